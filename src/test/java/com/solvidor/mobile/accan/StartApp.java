/*
 * Runs HomeActivity under Robolectric as a walk-through rather than a check. It copies every file
 * in stubs/data into the folder that Feeds.serve returns, then starts the home screen and lets
 * Feeds settle. It prints the home buttons, each feed's stored version and length, and the page of
 * any screen the home screen opened. It asserts nothing, so it fails only when a step throws.
 */
package com.solvidor.mobile.accan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvidor.mobile.utility.AUtility;
import com.solvidor.mobile.utility.XMLList;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (mvn -B test -Dtest=StartApp): HomeActivity under Robolectric against the
 * stand-in content service serving stubs/data, printing what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		File dir = Feeds.serve();
		for (File feed : new File("stubs/data").listFiles()) {
			// Files.copy without options throws if the target already exists, so the served folder
			// must not already hold these names.
			Files.copy(feed.toPath(), new File(dir, feed.getName()).toPath());
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Feeds.idle();

		System.out.println("== Home screen: " + home.getTitle());
		// Takes the parent of the home_Problems view as the container of all home buttons, and
		// casts every child in it to TextView.
		ViewGroup buttons = (ViewGroup) home.findViewById(R.id.home_Problems).getParent();
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View v = buttons.getChildAt(i);
			System.out.println("  [" + ((TextView) v).getText() + "]");
		}
		System.out.println("== Feeds stored by the update (version, size):");
		for (String name : XMLList.xmlList) {
			System.out.println("  " + name + ": " + AUtility.loadPreference(home, name) + ", "
					+ XMLList.loadXMLFile(home, name).length() + " chars");
		}
		// Takes the next Intent the home screen started, and removes it from the queue; gives null
		// when it started nothing.
		Intent opened = shadowOf(home).getNextStartedActivity();
		System.out.println("== Opened: " + (opened == null ? "nothing" : opened.getComponent().getShortClassName()));
		if (opened != null) {
			ProceedActivity proceed = Robolectric.buildActivity(ProceedActivity.class, opened).setup().get();
			// Reads the HTML last handed to loadDataWithBaseURL on the page's WebView.
			System.out.println("  page: " + shadowOf((android.webkit.WebView) proceed.findViewById(R.id.procced_web_view))
					.getLastLoadDataWithBaseURL().data);
		}
		Feeds.stop();
	}
}
