/*
 * Callback contract for receiving a file the operating system asks to open.
 */
package com.ixvorix.thermo.core.osx.startup;

import java.io.File;

public interface IFileEventListener {

	void fileOpened(File file);

}
