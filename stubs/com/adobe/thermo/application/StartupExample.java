// Example that does the host application's part: starts the hook, then has Mac OS X open each argument.
package com.adobe.thermo.application;

import com.ixvorix.thermo.core.osx.startup.ThermoStartupHook;

import org.eclipse.swt.internal.carbon.OS;

public class StartupExample {

	public static void main(String[] args) throws Exception {
		new ThermoStartupHook().appStarted();
		for(String arg : args) {
			OS.sendOpenDocuments(arg);
		}
	}

}
