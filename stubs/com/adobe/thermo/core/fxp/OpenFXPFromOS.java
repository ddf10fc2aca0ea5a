// Stand-in for the host application's opener of files sent by the OS: reads the file's size and says so.
package com.adobe.thermo.core.fxp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class OpenFXPFromOS {

	private static final OpenFXPFromOS instance = new OpenFXPFromOS();

	public static OpenFXPFromOS getInstance() {
		return instance;
	}

	public void openFileFromOS(File file) throws IOException {
		long size = Files.size(file.toPath());
		System.out.println("Opened " + file.getPath() + " (" + size + " bytes)");
	}

}
