/*
 * Checks the home screen's first start: it fetches every feed, stores each one together with a
 * version preference, and opens the proceed screen until that screen's button has been pressed
 * once. setUp gives every feed one item, then rewrites ABOUTACCAN with the instructions that the
 * proceed screen loads.
 */
package com.solvidor.mobile.accan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.solvidor.mobile.utility.AUtility;
import com.solvidor.mobile.utility.XMLList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Before
	public void setUp() throws Exception {
		Feeds.serve();
		for (String name : XMLList.xmlList) {
			// Each heading is named after its feed, so every stored file holds at least one item.
			Feeds.write(name, new String[] { "heading", name + " first" });
		}
		// Written after the loop, so this is the ABOUTACCAN content every test reads.
		Feeds.write(XMLList.ABOUTACCAN, new String[] { "instructions", "<p>Read your rights first.</p>" });
	}

	@After
	public void tearDown() {
		Feeds.stop();
	}

	/**
	 * Returns the screen that home started, or null if it started none. No Feeds.update runs
	 * before this, so home's own start does the fetch.
	 */
	private Intent startHome() throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals("Your Rights", ((Button) home.findViewById(R.id.home_Problems)).getText().toString());
		Feeds.idle();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void startStoresEachFeedWithItsVersionAndOpensProceed() throws Exception {
		Intent opened = startHome();

		assertEquals(ProceedActivity.class.getName(), opened.getComponent().getClassName());
		for (String name : XMLList.xmlList) {
			// After home starts, both the stored copy and the preference for each feed must exist.
			assertTrue(name, XMLList.loadXMLFile(RuntimeEnvironment.getApplication(), name).contains("<item>"));
			assertTrue(name, !AUtility.loadPreference(RuntimeEnvironment.getApplication(), name).isEmpty());
		}
	}

	@Test
	public void changedFeedIsFetchedAgainOnTheNextUpdate() throws Exception {
		Feeds.update();
		String version = AUtility.loadPreference(RuntimeEnvironment.getApplication(), XMLList.TIPS);
		Feeds.write(XMLList.TIPS, new String[] { "heading", "second" });
		// The second update must notice the changed file, replace the stored copy and write a new
		// preference value.
		Feeds.update();

		assertTrue(!version.equals(AUtility.loadPreference(RuntimeEnvironment.getApplication(), XMLList.TIPS)));
		assertTrue(XMLList.loadXMLFile(RuntimeEnvironment.getApplication(), XMLList.TIPS).contains("second"));
	}

	@Test
	public void proceedShowsInstructionsAndIsNotOpenedAfterItIsPressed() throws Exception {
		Feeds.update();
		ProceedActivity proceed = Robolectric.buildActivity(ProceedActivity.class).setup().get();
		WebView page = proceed.findViewById(R.id.procced_web_view);
		assertEquals("<p>Read your rights first.</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);

		proceed.findViewById(R.id.proceed_button).performClick();

		assertTrue(proceed.isFinishing());
		// Once proceed has been pressed, home no longer opens the proceed screen.
		assertNull(startHome());
	}
}
