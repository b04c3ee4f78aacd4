/*
 * Drives the app's content screens under Robolectric against the local feed server that Feeds
 * starts before each test and stops after it. Most tests write feed XML, run the app's update so
 * the feeds are stored, build a list screen and wait for its adapter, then click a row and open
 * the intent it started to check what the next screen shows. The static helpers row, click, open
 * and page are also used by ReceptionScreensTest. Feeds keeps its server and folder in static
 * fields, so every test relies on setUp having called serve first.
 */
package com.solvidor.mobile.accan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.keyes.youtube.OpenYouTubePlayerActivity;
import com.solvidor.mobile.utility.XMLList;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

	@Before
	public void setUp() throws Exception {
		// Each test gets a new temporary folder and server, so feeds written by one test never
		// reach another.
		Feeds.serve();
	}

	@After
	public void tearDown() {
		Feeds.stop();
	}

	/**
	 * Builds a new row view with no view to reuse and reads one TextView from it, which is what
	 * the adapter would show at that position.
	 */
	static String row(ListView list, int position, int textId) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	/**
	 * The list's context must be an Activity. getNextStartedActivity takes the intent off the
	 * queue, so each started screen can be read once, and null means the tap started nothing.
	 */
	static Intent click(ListView list, int position) {
		shadowOf(list).performItemClick(position);
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	/**
	 * setup() takes the screen through create, start and resume, so views and any content loaded
	 * on start are ready to inspect.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Reads the HTML last passed to loadDataWithBaseURL, not a loaded URL; the content screens
	 * tested here show their feed text that way.
	 */
	static String page(Activity screen, int webViewId) {
		return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void rightsListOpensTheContentOfTheTappedRight() throws Exception {
		// Two items in feed order; the second one is tapped below, so its position is 1.
		Feeds.write(XMLList.YOURRIGHT, new String[] { "heading", "Refunds", "content", "<p>Ask for a refund.</p>" },
				new String[] { "heading", "Contracts", "content", "<p>Read before you sign.</p>" });
		// Without this update the list shows only the unavailable row, as
		// missingFeedGivesTheUnavailableRow checks.
		Feeds.update();
		ProblemsActivity rights = Robolectric.buildActivity(ProblemsActivity.class).setup().get();
		// Runs the work the screen posted to the main looper while starting, so the adapter is
		// filled before it is read.
		Feeds.idle();
		ListView list = rights.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Contracts", row(list, 1, R.id.lblTitle));

		// The tapped row's intent carries both the heading and the content: the heading becomes
		// the title and the HTML becomes the page data.
		RightsContentActivity content = open(RightsContentActivity.class, click(list, 1));
		assertEquals("Contracts", ((TextView) content.findViewById(R.id.lblTip)).getText().toString());
		assertEquals("<p>Read before you sign.</p>", page(content, R.id.content_webview));
	}

	@Test
	public void tipsListOpensTheTappedTipAndWarnsOfEmptyContent() throws Exception {
		// The second tip's content is just "x", and the list treats that as empty when the row is
		// tapped below.
		Feeds.write(XMLList.TIPS, new String[] { "heading", "Data limits", "content", "<p>Watch your usage.</p>" },
				new String[] { "heading", "Empty tip", "content", "x" });
		Feeds.update();
		final TipsListActivity tips = Robolectric.buildActivity(TipsListActivity.class).setup().get();
		// The tips adapter is set only after background work, so the test polls instead of idling
		// once.
		Feeds.idleUntil(() -> tips.getListAdapter() != null);
		ListView list = tips.getListView();
		assertEquals("Data limits", row(list, 0, R.id.lblTitle));

		TipDetailsActivity details = open(TipDetailsActivity.class, click(list, 0));
		assertEquals("Data limits", ((TextView) details.findViewById(R.id.lblTip)).getText().toString());
		assertEquals("<p>Watch your usage.</p>", page(details, R.id.s170_content_webview));

		// Tapping the "x" row starts no screen and shows a toast instead.
		assertNull(click(list, 1));
		assertEquals("No content to show!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingFeedGivesTheUnavailableRow() throws Exception {
		// No feed was written or updated, so the list holds one row with the unavailable text
		// instead of items.
		final TipsListActivity tips = Robolectric.buildActivity(TipsListActivity.class).setup().get();
		Feeds.idleUntil(() -> tips.getListAdapter() != null);
		assertEquals(1, tips.getListView().getAdapter().getCount());
		assertEquals("Connection to Phone Rights webservice is unavailable.", row(tips.getListView(), 0, R.id.lblTitle));
	}

	@Test
	public void feedsWithoutItemsShowNoRowsOrTheUnavailableText() throws Exception {
		String unavailable = "Connection to Phone Rights webservice is unavailable.";
		AboutandFeedBack about = Robolectric.buildActivity(AboutandFeedBack.class).setup().get();
		// Before any update, all three about buttons still start a screen, passing the unavailable
		// text in the "data" extra.
		for (int button : new int[] { R.id.button_about_app, R.id.button_about_accan, R.id.button_statement }) {
			about.findViewById(button).performClick();
			assertEquals(unavailable, shadowOf(about).getNextStartedActivity().getStringExtra("data"));
		}
		for (String name : new String[] { XMLList.TIPS, XMLList.VIDEO, XMLList.TIODATA, XMLList.ABOUTACCAN }) {
			// Each of these feeds has a root element but no items element, unlike what Feeds.write
			// produces.
			Files.write(new File(Feeds.dir, name + ".xml").toPath(), "<root></root>".getBytes("UTF-8"));
		}
		Feeds.update();
		final TipsListActivity tips = Robolectric.buildActivity(TipsListActivity.class).setup().get();
		final VideoTipsActivity videos = Robolectric.buildActivity(VideoTipsActivity.class).setup().get();
		Feeds.idleUntil(() -> tips.getListAdapter() != null && videos.getListAdapter() != null);
		// An empty feed gives zero rows, while a missing feed gives the single unavailable row.
		assertEquals(0, tips.getListAdapter().getCount());
		assertEquals(0, videos.getListAdapter().getCount());
		ContactTIOActivity tio = Robolectric.buildActivity(ContactTIOActivity.class).setup().get();
		tio.findViewById(R.id.s200_online_complain_form_button).performClick();
		// With no usable feed, the complaint form button starts nothing.
		assertNull(shadowOf(tio).getNextStartedActivity());
		about = Robolectric.buildActivity(AboutandFeedBack.class).setup().get();
		about.findViewById(R.id.button_statement).performClick();
		assertEquals(unavailable, shadowOf(about).getNextStartedActivity().getStringExtra("data"));

		// Called with no items, this writes an items element with no item in it, and the about
		// text is still reported as unavailable.
		Feeds.write(XMLList.ABOUTACCAN);
		Feeds.update();
		about = Robolectric.buildActivity(AboutandFeedBack.class).setup().get();
		about.findViewById(R.id.button_about_accan).performClick();
		assertEquals(unavailable, shadowOf(about).getNextStartedActivity().getStringExtra("data"));
		ProceedActivity proceed = Robolectric.buildActivity(ProceedActivity.class).setup().get();
		proceed.findViewById(R.id.proceed_button).performClick();
		// The proceed button closes its screen even when there are no instructions to show.
		assertTrue(proceed.isFinishing());
	}

	@Test
	public void videoListStartsThePlayerWithTheVideoId() throws Exception {
		// A single video whose address ends in the id that the player must receive.
		Feeds.write(XMLList.VIDEO, new String[] { "video_title", "Complaining well", "url", "http://www.youtube.example/watch/Zq9v" });
		Feeds.update();
		final VideoTipsActivity videos = Robolectric.buildActivity(VideoTipsActivity.class).setup().get();
		Feeds.idleUntil(() -> videos.getListAdapter() != null);
		ListView list = videos.getListView();
		View row = list.getAdapter().getView(0, null, list);
		// Lets work posted while the row was built finish before the thumbnail's visibility is
		// read.
		Feeds.idle();
		assertEquals("Complaining well", ((TextView) row.findViewById(R.id.lblVideoTitle)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.ivThumb).getVisibility());

		Intent play = click(list, 0);
		// The last path segment of the watch address becomes the id in a ytv URI, and the player
		// screen uses that id as its title.
		assertEquals("ytv://Zq9v", play.getDataString());
		assertEquals("Zq9v", open(OpenYouTubePlayerActivity.class, play).getTitle().toString());
	}

	@Test
	public void videoPlayHandsTheAddressToTheVideoView() {
		String address = "http://www.videos.example/guide.mp4";
		VideoPlayActivity player = open(VideoPlayActivity.class,
				new Intent().putExtra(VideoPlayActivity.WEBADDRESS, address));
		// The address in the WEBADDRESS extra is handed unchanged to the VideoView as its path.
		assertEquals(address, shadowOf((VideoView) player.findViewById(R.id.content_video_view)).getVideoPath());
	}

	@Test
	public void contentLinksCallOrOpenTheWebPage() {
		// The title and content are placeholders; only the page's link handling is tested.
		RightsContentActivity content = open(RightsContentActivity.class,
				new Intent().putExtra(ProblemsActivity.TITLE, "t").putExtra(ProblemsActivity.CONTENT, "c"));
		WebView web = content.findViewById(R.id.content_webview);
		android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();

		// A result of true means the client handled the link itself: a tel link starts ACTION_CALL
		// with the same URI.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:1800000444"));
		Intent call = shadowOf(content).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:1800000444", call.getDataString());

		// An http link opens WebViewActivity, which loads that URL instead of HTML data.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.hotel.example/a"));
		WebViewActivity page = open(WebViewActivity.class, shadowOf(content).getNextStartedActivity());
		assertEquals("http://www.hotel.example/a", shadowOf((WebView) page.findViewById(R.id.content_webview)).getLastLoadedUrl());
	}

	@Test
	public void mailLinksAreAddressedToTheMailAddress() {
		// Both screens take "title" and "data" extras and must handle mail links the same way.
		for (Class<? extends Activity> screen : new Class[] { MiniWebViewActivity.class, AboutAccanWebView.class }) {
			Activity page = open(screen, new Intent().putExtra("title", "About").putExtra("data", "<p>x</p>"));
			WebView web = page.findViewById(R.id.content_webview);
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:info@advocate.example"));
			// The started intent wraps the mail intent under EXTRA_INTENT, as a chooser does. The
			// wrapped URI has the @ percent-encoded and empty subject and body parameters
			// appended.
			Intent mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("mailto:info%40advocate.example?subject=&body=", mail.getDataString());
		}
	}

	@Test
	public void aboutButtonsShowTheirPagesAndFeedbackOpensShare() throws Exception {
		// One item holds all three pages, in the fields about_app, about_accan and content, which
		// match the three buttons in order.
		Feeds.write(XMLList.ABOUTACCAN, new String[] { "about_app", "<p>app</p>", "about_accan", "<p>us</p>", "content", "<p>privacy</p>" });
		Feeds.update();
		AboutandFeedBack about = Robolectric.buildActivity(AboutandFeedBack.class).setup().get();
		int[] buttons = { R.id.button_about_app, R.id.button_about_accan, R.id.button_statement };
		String[] pages = { "<p>app</p>", "<p>us</p>", "<p>privacy</p>" };
		for (int i = 0; i < 3; i++) {
			TextView button = about.findViewById(buttons[i]);
			button.performClick();
			MiniWebViewActivity page = open(MiniWebViewActivity.class, shadowOf(about).getNextStartedActivity());
			// Each page is titled with the label of the button that opened it.
			assertEquals(button.getText().toString(), ((TextView) page.findViewById(R.id.web_view_title)).getText().toString());
			assertEquals(pages[i], page(page, R.id.content_webview));
		}
		about.findViewById(R.id.button1).performClick();
		assertEquals(ShareActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

		// AboutAccanWebView is opened here directly with extras, not through a button.
		AboutAccanWebView accan = open(AboutAccanWebView.class, new Intent().putExtra("title", "Us").putExtra("data", "<p>us</p>"));
		assertEquals("Us", ((TextView) accan.findViewById(R.id.web_view_title)).getText().toString());
		assertEquals("<p>us</p>", page(accan, R.id.content_webview));
	}

	@Test
	public void sharedStoryIsStoredAndThanked() throws Exception {
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// The values are given in the same order as fields below. They include & and ?, so the
		// stored text must keep them exactly as typed.
		String[] values = { "Ann Lee", "ann@mail.example", "0400 000 000", "Billing & me", "Charged twice?" };
		int[] fields = { R.id.txtName, R.id.txtEmail, R.id.txtPhoneNo, R.id.txtTitle, R.id.txtStory };
		for (int i = 0; i < fields.length; i++) {
			((EditText) share.findViewById(fields[i])).setText(values[i]);
		}
		share.findViewById(R.id.btnSubmit).performClick();
		// The submission reaches the local server, which stores it in stories.txt in the feed
		// folder, read below.
		Feeds.idle();

		String stored = new String(Files.readAllBytes(new File(Feeds.dir, "stories.txt").toPath()), "UTF-8");
		for (String value : values) {
			assertTrue(stored, stored.contains(value));
		}
		// After a successful send, the thanks label is shown and the back button closes the
		// screen.
		assertTrue(share.findViewById(R.id.lblThanks).isShown());
		share.findViewById(R.id.btnBack).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void storyThatCannotBeSentKeepsTheForm() throws Exception {
		// With the server down, the submission fails.
		Feeds.stop();
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		share.findViewById(R.id.btnSubmit).performClick();
		Feeds.idle();
		// Restarted so that tearDown's stop has a running server. This gives a new folder and a
		// new port.
		Feeds.serve();

		assertEquals("Your story could not be sent, please try again later.", ShadowToast.getTextOfLatestToast());
		// The form stays on screen so the story can be sent again.
		assertTrue(share.findViewById(R.id.btnSubmit).isShown());
	}
}
