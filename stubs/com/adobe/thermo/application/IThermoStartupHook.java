// Stand-in for the host application's start-up hook interface.
package com.adobe.thermo.application;

public interface IThermoStartupHook {

	void appStarted();

}
