/*
 * Subscribes on application start to files the operating system asks to open and hands each one to
 * OpenFXPFromOS, logging any exception so that it does not propagate back into the native event
 * handler.
 */
package com.ixvorix.thermo.core.osx.startup;

import com.adobe.flexbuilder.util.logging.GlobalLog;
import com.adobe.thermo.application.IThermoStartupHook;
import com.adobe.thermo.core.fxp.OpenFXPFromOS;

import java.io.File;

public class ThermoStartupHook implements IThermoStartupHook, IFileEventListener {

	@Override
	public void appStarted() {
		SWTInternalUtils.addLoadFileListener(this);
	}
	
	@Override
	public void fileOpened(File file) {
		try {
			OpenFXPFromOS.getInstance().openFileFromOS(file);
		} catch (Exception e) {
			GlobalLog.log("Error opening file", e);
		}
	}

}
