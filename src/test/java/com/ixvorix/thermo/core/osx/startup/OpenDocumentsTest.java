/*
 * Checks that Mac OS X open-documents events reach the application. After the start-up hook has
 * run, a sent path must reach the host's opener or a registered load-file listener, and opening
 * errors must be printed rather than returned. Standard output and error are captured for each
 * test so that printed messages can be checked.
 */
package com.ixvorix.thermo.core.osx.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.internal.carbon.OS;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The handler and the listeners are static: each test holds whatever ran before it.
public class OpenDocumentsTest {

	/**
	 * Kept so restore can put the real streams back; without this, later tests would write into
	 * this buffer.
	 */
	private final PrintStream out = System.out, err = System.err;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void capture() {
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
	}

	@After
	public void restore() {
		System.setOut(out);
		System.setErr(err);
	}

	@Test
	public void startedHookHandsOpenedFileToHost() throws Exception {
		new ThermoStartupHook().appStarted();
		File file = File.createTempFile("doc", ".fxp");
		file.deleteOnExit();
		// noErr shows that the handler answered the event; the opener's printed message must then
		// name the path.
		assertEquals(OS.noErr, OS.sendOpenDocuments(file.getPath()));
		assertTrue(printed.toString().contains("Opened " + file.getPath()));
	}

	@Test
	public void listenerGetsFirstFileAsFSRefElseAsTextOfAnyLengthAndNothingWithoutFiles() throws Exception {
		List<File> files = new ArrayList<>();
		SWTInternalUtils.addLoadFileListener(files::add);
		// Only the first path of each event is expected. pom.xml exists, so it arrives as an
		// absolute file, and second.fxp is dropped.
		OS.sendOpenDocuments("pom.xml", "second.fxp");
		OS.sendOpenDocuments("no/such.fxp");
		// A missing file cannot be passed as an FSRef, so it must arrive as text; this
		// 97-character path checks that long text still arrives whole.
		String longPath = "no/" + "x".repeat(90) + ".fxp";
		OS.sendOpenDocuments(longPath);
		// An event with no files must still answer noErr and add nothing to the list.
		assertEquals(OS.noErr, OS.sendOpenDocuments());
		assertEquals(List.of(new File("pom.xml").getAbsoluteFile(), new File("no/such.fxp"), new File(longPath)), files);
	}

	@Test
	public void hostErrorIsLoggedAndEventStillAnswered() throws Exception {
		new ThermoStartupHook().appStarted();
		// The opener fails on a missing file, yet the event must still answer noErr and the
		// failure must be printed.
		assertEquals(OS.noErr, OS.sendOpenDocuments("no/such.fxp"));
		assertTrue(printed.toString().contains("Error opening file"));
	}

}
