/*
 * Starts the local content server over a temporary feed folder so that the app's own update code
 * fetches whatever a test writes there. serve must come first, because write, update and stop all
 * use the static dir and server that it sets. update makes the app store the written feeds. idle
 * and idleUntil then drain the main looper so posted results reach the screens.
 */
package com.solvidor.mobile.accan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvidor.mobile.utility.XMLList;
import com.sun.net.httpserver.HttpServer;

import contentservice.ContentService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helper: the stand-in content service over a data folder that the test writes, reached
 * through the proxy settings as the app reaches it.
 */
class Feeds {

	static HttpServer server;
	static File dir;

	static File serve() throws Exception {
		dir = Files.createTempDirectory("feeds").toFile();
		// Port 0 lets the system choose a free port, which is read back below for the proxy port.
		server = ContentService.start(0, dir);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// AsyncTask work runs at once on the calling thread; its results still wait for the looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return dir;
	}

	static void stop() {
		server.stop(0);
	}

	/** Writes the feed NAME.xml; each item is given as tag, value, tag, value… */
	static void write(String name, String[]... items) throws Exception {
		// For example, write(TIPS, {"heading","A"}) gives one item whose heading element holds A
		// inside CDATA, so HTML values need no escaping.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><items>");
		for (String[] item : items) {
			xml.append("<item>");
			// Each item array needs an even length; an odd one reads past its end and throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < item.length; i += 2) {
				xml.append("<").append(item[i]).append("><![CDATA[").append(item[i + 1]).append("]]></").append(item[i]).append(">");
			}
			xml.append("</item>\n");
		}
		xml.append("</items></root>\n");
		// Replaces any earlier NAME.xml, so writing again changes what the next update fetches.
		Files.write(new File(dir, name + ".xml").toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the app's own update check, which stores the changed feeds. */
	static void update() {
		new XMLList(RuntimeEnvironment.getApplication()).checkUpdate();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		// At most 500 rounds with a 20 ms sleep each, about ten seconds, before the test fails.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met in time");
	}
}
