/*
 * Drives the reception test screen, its phone state listener, the coverage log and the log forms
 * under Robolectric. setUp prepares a ready SIM, an enabled GPS provider, a last known location
 * and a shadowed geocoder. It sets the AsyncTask executor right after serve so that it replaces
 * the inline one serve installs. Because work then runs on pool threads, results are awaited by
 * polling the main looper until the signal gauge shows or an alert appears. Signal readings are
 * GSM SignalStrength objects, so each expected score out of 10 can be traced back from its rssi
 * value.
 */
package com.solvidor.mobile.accan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.solvidor.mobile.utility.BizarPhoneStateListener;
import com.solvidor.mobile.utility.ReceptionLogIssue;
import com.solvidor.mobile.utility.XMLList;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReceptionScreensTest.GeocoderAnswer.class)
public class ReceptionScreensTest {

	/** The phone's geocoder, answering with the address lines of the last location given. */
	@Implements(Geocoder.class)
	public static class GeocoderAnswer {
		/**
		 * Must be set before any lookup, because the answer is built from it. setUp sets it, and
		 * tests change it to simulate a new place.
		 */
		static String[] lines;

		/**
		 * Ignores the coordinates and the limit, and always returns exactly one address whose
		 * lines are lines, in order.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address a = new Address(Locale.getDefault());
			for (int i = 0; i < lines.length; i++) {
				a.setAddressLine(i, lines[i]);
			}
			return Arrays.asList(a);
		}
	}

	TelephonyManager phone;
	LocationManager gps;

	@Before
	public void setUp() throws Exception {
		Feeds.serve();
		// The test's work runs on a background thread, as on a phone.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// info is the page that the information button opens, as informationOpensTheFeedsInfo
		// checks.
		Feeds.write(XMLList.ABOUTACCAN, new String[] { "info", "<p>How the test works</p>", "android_mult", "1",
				"samsung_ss_instructions", "Restart" });
		// Stored before any screen is built, so the information page is available.
		Feeds.update();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(phone).setNetworkOperatorName("Northwind");
		gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Only GPS is enabled, and it is the provider whose location requests are inspected below.
		shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// This fix is what the synchronous address lookup uses, as
		// addressLookupsLeaveOutTheCountryAndBearLocationOff shows.
		shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(-37.8, 144.9));
		GeocoderAnswer.lines = new String[] { "12 Smith St", "Fitzroy VIC 3065", "Australia" };
	}

	@After
	public void tearDown() {
		Feeds.stop();
	}

	static Location location(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/**
	 * For GSM, rssi in dBm is 2 * asu - 113, so gsm(-93) is asu 10 and gsm(-105) is asu 4.
	 */
	static SignalStrength gsm(int rssi) {
		return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
				Arrays.asList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssi).build())).build();
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(android.app.Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the drawable resource the background was created from, so icons can be compared as
	 * R.drawable ids.
	 */
	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Starts the test screen; the phone reports the signal, if any, while the test runs. */
	TestResultUpdateActivity runTest(int networkType, SignalStrength strength) throws Exception {
		// Set before the screen is built, so the type is in place when the test starts.
		shadowOf(phone).setNetworkType(networkType);
		TestResultUpdateActivity test = Robolectric.buildActivity(TestResultUpdateActivity.class).setup().get();
		if (strength != null) {
			// Given to the screen's own TelephonyManager after setup, so the listener registered
			// during start receives it as a change.
			shadowOf((TelephonyManager) test.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(strength);
		}
		waitForResult(test);
		return test;
	}

	static void waitForResult(final TestResultUpdateActivity test) throws Exception {
		// Either outcome ends the wait: a reading shows the gauge, while a SIM that is not ready
		// raises an alert instead.
		Feeds.idleUntil(() -> test.findViewById(R.id.s150_reception_guage_fix).getVisibility() == View.VISIBLE
				|| ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	@Test
	public void testShowsTheReadingsAndRunsAgainWithNewOnes() throws Exception {
		TestResultUpdateActivity test = runTest(TelephonyManager.NETWORK_TYPE_HSPA, gsm(-93));
		// Today's date in day-month-year form is computed, not fixed, so the check holds on any
		// day.
		assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date()), text(test, R.id.s150_date_number));
		assertEquals("Northwind", text(test, R.id.s150_carrier_number));
		// rssi -93 is asu 10; it scores 8, and the raw asu is kept in brackets.
		assertEquals("8 out of 10 (10)", text(test, R.id.s150_singal_strength_number));
		assertEquals(R.drawable.signal8, background(test.findViewById(R.id.s150_reception_guage_fix)));
		assertEquals(R.drawable.network3g, background(test.findViewById(R.id.s150_reception_network_type)));
		// The house number is dropped and the country line is left out; each kept line ends with a
		// newline.
		assertEquals("Smith St \nFitzroy VIC 3065\n", text(test, R.id.s150_location_address));
		assertTrue(text(test, R.id.s150_phone_details_text).endsWith("App version: 1.0"));
		// The waiting image is hidden once a result shows, and it reappears on the rerun below.
		assertEquals(View.GONE, test.findViewById(R.id.s150_reception_guage_image).getVisibility());

		// New readings for the rerun: asu 4, and a new geocoder answer for the moved location.
		shadowOf((TelephonyManager) test.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(gsm(-105));
		GeocoderAnswer.lines = new String[] { "3 High St", "Kew VIC 3101", "Australia" };
		// A move of about 330 m, which the phone passes on only to a request asking for less.
		assertTrue(shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getMinUpdateDistanceMeters() < 330);
		// Latitude changes by 0.003 degrees; the screen's location listener updates the address
		// once the looper runs.
		shadowOf(gps).simulateLocation(location(-37.803, 144.9));
		Feeds.idle();
		assertEquals("High St \nKew VIC 3101\n", text(test, R.id.s150_location_address));
		test.findViewById(R.id.s150_test_agian_button).performClick();
		assertEquals(View.VISIBLE, test.findViewById(R.id.s150_reception_guage_image).getVisibility());
		// The rerun reads the current signal and keeps the address set by the move.
		waitForResult(test);
		// asu 4 scores 2 and selects the signal2 gauge.
		assertEquals("2 out of 10 (4)", text(test, R.id.s150_singal_strength_number));
		assertEquals(R.drawable.signal2, background(test.findViewById(R.id.s150_reception_guage_fix)));
		assertEquals("High St \nKew VIC 3101\n", text(test, R.id.s150_location_address));
	}

	@Test
	public void logStoresTheResultAndOpensTheCoverageLog() throws Exception {
		TestResultUpdateActivity test = runTest(TelephonyManager.NETWORK_TYPE_HSPA, gsm(-93));
		test.findViewById(R.id.s150_log_test_button).performClick();

		assertEquals(CoverageLogListActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
		ReceptionLogIssue issue = new ACCANDBAdapter(test).getAllRowsLogReception().get(0);
		assertEquals("Northwind", issue.getProvider());
		assertEquals("Reception issue", issue.getType());
		assertTrue(issue.getDetails(), issue.getDetails().contains("8 out of 10 (10)"));
		// The carrier line joins the operator name with the network generation, which is 3G for
		// HSPA.
		assertTrue(issue.getDetails(), issue.getDetails().contains("Carrier  :   Northwind(3G)"));
		assertTrue(issue.getDetails(), issue.getDetails().contains("Fitzroy VIC 3065"));
	}

	@Test
	public void networkIconFollowsTheNetworkType() throws Exception {
		int[][] cases = { { TelephonyManager.NETWORK_TYPE_GPRS, R.drawable.network2g }, { TelephonyManager.NETWORK_TYPE_EDGE, R.drawable.network2g },
				{ TelephonyManager.NETWORK_TYPE_UMTS, R.drawable.network3g }, { TelephonyManager.NETWORK_TYPE_HSPAP, R.drawable.network3g },
				{ TelephonyManager.NETWORK_TYPE_LTE, R.drawable.network4g } };
		// Each case builds a new screen, because runTest sets the network type before the screen
		// starts.
		for (int[] c : cases) {
			TestResultUpdateActivity test = runTest(c[0], gsm(-93));
			assertEquals("type " + c[0], c[1], background(test.findViewById(R.id.s150_reception_network_type)));
		}
	}

	@Test
	public void signalIsScaledFromZeroToTen() {
		// Pairs of asu and score: asu 0 and 2 score 0, asu 12 and 31 score 10, and asu 3, 8 and 11
		// score asu minus 2.
		int[][] asuToScale = { { 0, 0 }, { 2, 0 }, { 3, 1 }, { 8, 6 }, { 11, 9 }, { 12, 10 }, { 31, 10 } };
		for (int[] c : asuToScale) {
			// A new listener for each case, so no earlier reading carries over.
			BizarPhoneStateListener listener = new BizarPhoneStateListener(RuntimeEnvironment.getApplication(), 1);
			// Each asu is turned back into rssi; for example, asu 8 gives 2 * 8 - 113 = -97.
			listener.onSignalStrengthsChanged(gsm(2 * c[0] - 113));
			assertEquals("asu " + c[0], String.valueOf(c[1]), listener.getSingalStrength());
		}
	}

	@Test
	public void simThatIsNotReadyGivesItsNotice() throws Exception {
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// A reading is still supplied, but the absent SIM ends the run with an alert instead.
		runTest(TelephonyManager.NETWORK_TYPE_HSPA, gsm(-93));
		assertEquals("SIM card is not ready for testing", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void addressDialogEditsTheAddressBothWays() throws Exception {
		TestResultUpdateActivity test = runTest(TelephonyManager.NETWORK_TYPE_HSPA, gsm(-93));
		test.findViewById(R.id.s150_test_change_address).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The street without its number appears as the field's hint, not its text. The second
		// geocoder line is split into suburb, state and postcode.
		assertEquals("Smith St", ((TextView) dialog.findViewById(R.id.s150_edit_location_address)).getHint().toString());
		assertEquals("Fitzroy", text(dialog, R.id.s150_edit_location_suburb));
		assertEquals("VIC", text(dialog, R.id.s150_edit_location_state));
		assertEquals("3065", text(dialog, R.id.s150_edit_location_postcode));
		((TextView) dialog.findViewById(R.id.s150_edit_location_address)).setText("1 Main Rd");
		((TextView) dialog.findViewById(R.id.s150_edit_location_suburb)).setText("Carlton");
		// Confirming writes the street on one line, then suburb, state and postcode on the next,
		// with no trailing newline, unlike the geocoder form.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Feeds.idle();
		assertEquals("1 Main Rd\nCarlton VIC 3065", text(test, R.id.s150_location_address));

		test.findViewById(R.id.s150_test_change_address).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The edited street is now the hint and the edited suburb is kept, so only the postcode
		// changes on this second pass.
		assertEquals("1 Main Rd", ((TextView) dialog.findViewById(R.id.s150_edit_location_address)).getHint().toString());
		assertEquals("Carlton", text(dialog, R.id.s150_edit_location_suburb));
		((TextView) dialog.findViewById(R.id.s150_edit_location_postcode)).setText("3053");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Feeds.idle();
		assertEquals("1 Main Rd\nCarlton VIC 3053", text(test, R.id.s150_location_address));
	}

	@Test
	public void addressLookupsLeaveOutTheCountryAndBearLocationOff() throws Exception {
		// A bare Activity hosts the listener, so no reception test runs alongside it.
		android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		BizarPhoneStateListener listener = new BizarPhoneStateListener(screen, 1);
		GeocoderAnswer.lines = new String[] { "5 Lygon St", "Carlton VIC 3053", "Australia" };
		// A synchronous lookup from the last known GPS fix through the shadowed geocoder.
		assertEquals("Lygon St \nCarlton VIC 3053\n", listener.getAddress());

		// The network provider was already off in setUp, so all three providers are now disabled.
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(gps).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
		// With no provider enabled, the address is empty, and the lookup that takes a listener
		// raises a dialog titled Notice.
		assertEquals("", listener.getAddress());
		listener.getAddress(new android.location.LocationListener() {
			public void onLocationChanged(Location location) {
			}
		});
		assertEquals("Notice", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void informationOpensTheFeedsInfo() throws Exception {
		TestResultUpdateActivity test = runTest(TelephonyManager.NETWORK_TYPE_HSPA, gsm(-93));
		test.findViewById(R.id.s150_information_button).performClick();
		// The information button opens MiniWebViewActivity titled Information, with the feed's
		// info field as its page data.
		MiniWebViewActivity info = ContentScreensTest.open(MiniWebViewActivity.class, shadowOf(test).getNextStartedActivity());
		assertEquals("Information", text(info, R.id.web_view_title));
		assertEquals("<p>How the test works</p>", ContentScreensTest.page(info, R.id.content_webview));
	}

	/**
	 * Replaces the notes, saves, and returns the screen the form started; it also asserts that the
	 * form closes on save.
	 */
	private static Intent save(LogIssueUpdateActivity form, String details) {
		((TextView) form.findViewById(R.id.s070_notes_text)).setText(details);
		form.findViewById(R.id.btnSave).performClick();
		assertTrue(form.isFinishing());
		return shadowOf(form).getNextStartedActivity();
	}

	@Test
	public void coverageLogListsEditsDeletesAndEmailsIssues() throws Exception {
		for (String provider : new String[] { "Northwind", "Southern" }) {
			// The accan.notes and accan.provider extras prefill the form fields checked below.
			LogIssueUpdateActivity form = ContentScreensTest.open(LogIssueUpdateActivity.class,
					new Intent().putExtra("accan.notes", "Weak signal").putExtra("accan.provider", provider));
			assertEquals(provider, text(form, R.id.s070_provider_name));
			assertEquals("Weak signal", text(form, R.id.s070_notes_text));
			assertEquals(CoverageLogListActivity.class.getName(), save(form, "No bars at " + provider).getComponent().getClassName());
		}
		ACCANDBAdapter db = new ACCANDBAdapter(RuntimeEnvironment.getApplication());
		// The stored time begins with today's date in day-month-year form.
		assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date()), db.getAllRowsLogReception().get(0).getTime().substring(0, 10));

		CoverageLogListActivity log = Robolectric.buildActivity(CoverageLogListActivity.class).setup().get();
		android.widget.ListView list = log.findViewById(R.id.listview1);
		assertEquals("Coverage Log", text(log, R.id.texthead));
		// Rows appear in the order in which the issues were saved.
		assertEquals("Southern", ContentScreensTest.row(list, 1, R.id.s080_carrier));
		Intent open = ContentScreensTest.click(list, 0);
		LogIssueUpdateActivity edit = ContentScreensTest.open(LogIssueUpdateActivity.class, open);
		assertEquals("No bars at Northwind", text(edit, R.id.s070_notes_text));
		// Saving an opened row updates that row instead of adding a new one, so the count stays 2.
		save(edit, "Calls drop at home");
		assertEquals("Calls drop at home", db.getAllRowsLogReception().get(0).getDetails());
		assertEquals(2, db.getAllRowsLogReception().size());

		// This button switches the list into and out of edit mode with checkboxes.
		log.findViewById(R.id.s080_message_button).performClick();
		// When a row view is reused for another position, the check from the first row does not
		// carry over.
		assertFalse(checkedOnReuse(list, check(list, 1), 0));
		log.findViewById(R.id.s080_message_button).performClick();
		// Leaving and re-entering edit mode drops the earlier check on row 1, so the label shows
		// no count.
		log.findViewById(R.id.s080_message_button).performClick();
		assertEquals("Delete Selected", text(log, R.id.s80_edit_menu_delete_all));
		check(list, 0);
		// The label counts the checked rows and starts with a space.
		assertEquals(" Delete (1)", text(log, R.id.s80_edit_menu_delete_all));
		log.findViewById(R.id.s80_edit_menu_delete_all).performClick();
		// Row 0 is removed from both the database and the list, leaving the second provider's
		// issue.
		assertEquals(1, db.getAllRowsLogReception().size());
		assertEquals(1, list.getAdapter().getCount());

		log.findViewById(R.id.s080_message_button).performClick();
		check(list, 0);
		log.findViewById(R.id.s80_edit_menu_email_all).performClick();
		// Emailing starts a chooser around a mail intent; its attached report, read through
		// ComplaintScreensTest.pdfText, covers only the checked issue.
		Intent mail = shadowOf(log).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String report = ComplaintScreensTest.pdfText(mail);
		assertTrue(report, report.contains("Phone Rights Issue Report"));
		assertTrue(report, report.contains("Provider: Southern"));
		assertTrue(report, report.contains("Details: No bars at Southern"));
	}

	/**
	 * Builds a new row view and ticks its box, returning the view so it can be passed to
	 * checkedOnReuse.
	 */
	static View check(android.widget.ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		((android.widget.CheckBox) row.findViewById(R.id.s080_check)).setChecked(true);
		return row;
	}

	/** Whether the row's box shows checked once the view is reused for another row. */
	static boolean checkedOnReuse(android.widget.ListView list, View row, int position) {
		// Passes row as the view to reuse for position, so the adapter has to rebind its checkbox.
		return ((android.widget.CheckBox) list.getAdapter().getView(position, row, list).findViewById(R.id.s080_check)).isChecked();
	}

	@Test
	public void logComplainPickersFillTheReminderAndSaveCloses() {
		LogComplainActivity form = Robolectric.buildActivity(LogComplainActivity.class).setup().get();
		form.findViewById(R.id.s070_set_reminder_date).performClick();
		android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The picker counts months from zero, so month index 2 is shown as 3; day, month and year
		// are separated by spaces.
		date.updateDate(2027, 2, 5);
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Feeds.idle();
		assertEquals("5 3 2027", text(form, R.id.s070_set_reminder_date));

		form.findViewById(R.id.s070_set_reminder_time).performClick();
		android.app.TimePickerDialog time = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		time.updateTime(9, 5);
		time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Feeds.idle();
		// Minutes are shown without a leading zero.
		assertEquals("9:5", text(form, R.id.s070_set_reminder_time));

		form.findViewById(R.id.btnSave).performClick();
		// Saving confirms with a toast and closes the form.
		assertEquals("Log information has been saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
	}
}
