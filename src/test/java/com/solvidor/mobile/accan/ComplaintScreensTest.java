/*
 * Robolectric tests that drive the complaint, provider and ombudsman screens end to end. setUp
 * writes provider, about and ombudsman feeds through Feeds and loads them. Each test builds real
 * activities, clicks views, and checks the intents started, the toasts shown and the complaint
 * rows that ACCANDBAdapter stores. Local helpers fill the new-complaint form and read stored rows
 * back, while helpers from the content and reception screen tests open activities from intents,
 * read list rows and tick rows. tearDown stops Feeds after each test.
 */
package com.solvidor.mobile.accan;

import static com.solvidor.mobile.accan.ContentScreensTest.open;
import static com.solvidor.mobile.accan.ContentScreensTest.row;
import static com.solvidor.mobile.accan.ReceptionScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.solvidor.mobile.utility.Complaint;
import com.solvidor.mobile.utility.XMLList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComplaintScreensTest {

	@Before
	public void setUp() throws Exception {
		Feeds.serve();
		// Each String array is one provider item, its strings alternating tag names and values.
		// The second provider's empty web site, email and facebook are what the details test
		// expects to be hidden.
		Feeds.write(XMLList.PROVIDER,
				new String[] { "provider_name", "Northwind", "contact_phone", "1300111", "web_site", "http://www.northwind.example",
						"contact_email", "care@northwind.example", "description", "<b>Mobiles</b>", "facebook", "http://fb.example/nw", "twitter", "" },
				new String[] { "provider_name", "Southern", "contact_phone", "1800222", "web_site", "", "contact_email", "",
						"description", "Lines", "facebook", "", "twitter", "http://tw.example/s" });
		// Two complaint types separated by a newline, which the new-complaint form offers as
		// separate choices.
		Feeds.write(XMLList.ABOUTACCAN, new String[] { "comp_type", "Billing\nFaults" });
		Feeds.write(XMLList.TIODATA, new String[] { "intro", "We settle disputes.", "nrs_text", "Call us", "nrs_ph", "1800444",
				"onlineform_text", "Complain online", "onlineform_url", "http://www.ombudsman.example/form", "tty_ph", "1800555",
				"address", "PO Box 1", "phone_text", "Relay", "phone_ph", "1800666" });
		Feeds.update();
	}

	@After
	public void tearDown() {
		Feeds.stop();
	}

	/**
	 * Returns the next intent started after the click, or null when the click started none.
	 */
	private static Intent clicked(android.app.Activity screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void homeAndMyComplaintsButtonsOpenTheirScreens() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Feeds.idle();
		// Drops whatever home started during setup, so the next check sees only the intent from
		// the btn1 click.
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.btn1).performClick();
		ShadowActivity.IntentForResult test = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(TestResultUpdateActivity.class.getName(), test.intent.getComponent().getClassName());
		assertEquals(HomeActivity.TEST_RECEPTION_ACTIVITY, test.requestCode);

		MyComplaintsActivity menu = Robolectric.buildActivity(MyComplaintsActivity.class).setup().get();
		assertEquals(CoverageLogListActivity.class.getName(), clicked(menu, R.id.btn2).getComponent().getClassName());
		assertEquals(ProvidersActivity.class.getName(), clicked(menu, R.id.btnProvider).getComponent().getClassName());
		assertEquals(ComplaintListUpdateActivity.class.getName(), clicked(menu, R.id.btnHistory).getComponent().getClassName());
		assertEquals(ContactTIOActivity.class.getName(), clicked(menu, R.id.contact_TIO).getComponent().getClassName());
		assertEquals(NewComplaintActivity.class.getName(), clicked(menu, R.id.new_complain).getComponent().getClassName());
	}

	@Test
	public void providersListOpensDetailsWithAButtonForEachContact() throws Exception {
		final ProvidersActivity providers = Robolectric.buildActivity(ProvidersActivity.class).setup().get();
		// The list's adapter is not set right away, so the test idles until it is before reading
		// rows.
		Feeds.idleUntil(() -> providers.getListAdapter() != null);
		ListView list = providers.getListView();
		// Rows follow feed order, so row 1 is the second provider.
		assertEquals("Southern", row(list, 1, R.id.lblTitle));

		shadowOf(list).performItemClick(0);
		ProviderDetailsActivity details = open(ProviderDetailsActivity.class, shadowOf(providers).getNextStartedActivity());
		assertEquals("Northwind", text(details, R.id.lblTitle));
		// The description feed holds markup, and the screen shows only its text.
		assertEquals("Mobiles", text(details, R.id.s60_provider_description));
		org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(details);
		assertTrue(details.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.menu_settings).getTitle().toString());
		Intent call = clicked(details, R.id.btnPhoneNo);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:1300111", call.getDataString());
		assertEquals("http://www.northwind.example", clicked(details, R.id.btnWebsite).getDataString());
		// The email button starts a chooser. The mail intent inside carries the address with @
		// escaped as %40 and an empty subject and body.
		Intent mail = clicked(details, R.id.btnEmail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:care%40northwind.example?subject=&body=", mail.getDataString());
		assertEquals("http://fb.example/nw", clicked(details, R.id.btnfacebook).getDataString());
		assertEquals(View.GONE, details.findViewById(R.id.btntwitter).getVisibility());

		shadowOf(list).performItemClick(1);
		ProviderDetailsActivity other = open(ProviderDetailsActivity.class, shadowOf(providers).getNextStartedActivity());
		assertEquals(View.GONE, other.findViewById(R.id.btnWebsite).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.btnEmail).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.btnfacebook).getVisibility());
		assertEquals("http://tw.example/s", clicked(other, R.id.btntwitter).getDataString());
	}

	@Test
	public void noProvidersGivesTheUnavailableRow() throws Exception {
		// A provider feed with no items leaves the list with only the unavailable message row.
		Feeds.write(XMLList.PROVIDER);
		Feeds.update();
		final ProvidersActivity providers = Robolectric.buildActivity(ProvidersActivity.class).setup().get();
		Feeds.idleUntil(() -> providers.getListAdapter() != null);
		assertEquals(1, providers.getListView().getAdapter().getCount());
		assertEquals("Connection to Phone Rights webservice is unavailable.", row(providers.getListView(), 0, R.id.lblTitle));
	}

	/**
	 * Selects the matching entry, or the last one if several match, then lets pending work run
	 * through Feeds.idle before the test goes on.
	 */
	private static void pick(NewComplaintActivity form, int spinner, String item) {
		Spinner s = form.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++) {
			if (s.getItemAtPosition(i).equals(item)) {
				s.setSelection(i);
			}
		}
		Feeds.idle();
	}

	private static void type(NewComplaintActivity form, int field, String value) {
		((EditText) form.findViewById(field)).setText(value);
	}

	private static NewComplaintActivity newComplaint(String provider, String type, String notes) {
		NewComplaintActivity form = Robolectric.buildActivity(NewComplaintActivity.class).setup().get();
		pick(form, R.id.s070_complain_providers_spinner, provider);
		pick(form, R.id.s070_complain_type, type);
		type(form, R.id.s070_log_issue_edit_notes, notes);
		return form;
	}

	private static ArrayList<Complaint> stored() {
		return new ACCANDBAdapter(RuntimeEnvironment.getApplication()).getAllRowsComplaint();
	}

	@Test
	public void newComplaintOffersFeedChoicesAndRequiresBoth() {
		NewComplaintActivity form = newComplaint("Select", "Faults", "n");
		Spinner providers = form.findViewById(R.id.s070_complain_providers_spinner);
		Spinner types = form.findViewById(R.id.s070_complain_type);
		// The feed's choices sit between a leading Select and a trailing Other.
		assertEquals("[Select, Northwind, Southern, Other]", items(providers));
		assertEquals("[Select, Billing, Faults, Other]", items(types));

		// Saving with Select as provider shows a toast and stores nothing; the provider is checked
		// before the type.
		form.findViewById(R.id.btnSave).performClick();
		assertEquals("Please choose your provider", ShadowToast.getTextOfLatestToast());
		pick(form, R.id.s070_complain_providers_spinner, "Southern");
		pick(form, R.id.s070_complain_type, "Select");
		form.findViewById(R.id.btnSave).performClick();
		assertEquals("Please choose your complaint type", ShadowToast.getTextOfLatestToast());
		assertTrue(stored().isEmpty());

		pick(form, R.id.s070_complain_type, "Billing");
		// A valid save opens the complaint history and stores the chosen texts, with a time
		// starting with today's dd-MM-yyyy date.
		Intent history = clicked(form, R.id.btnSave);
		assertEquals(ComplaintListUpdateActivity.class.getName(), history.getComponent().getClassName());
		Complaint saved = stored().get(0);
		assertEquals("Southern", saved.getProvider());
		assertEquals("Billing", saved.getType());
		assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), saved.getTime().substring(0, 10));
	}

	private static String items(Spinner s) {
		ArrayList<Object> items = new ArrayList<Object>();
		for (int i = 0; i < s.getCount(); i++) {
			items.add(s.getItemAtPosition(i));
		}
		return items.toString();
	}

	@Test
	public void otherFieldsShowWhileOtherIsPicked() {
		NewComplaintActivity form = newComplaint("Other", "Other", "n");
		assertEquals(View.VISIBLE, form.findViewById(R.id.s070_other_provider_name).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.s070_other_complaint_type).getVisibility());
		type(form, R.id.s070_other_provider_name, "Tiny Telco");
		type(form, R.id.s070_other_complaint_type, "Roaming");
		// Moving the provider off Other hides its field, and its typed text is not saved; the type
		// stays Other, so its text is saved.
		pick(form, R.id.s070_complain_providers_spinner, "Northwind");
		assertEquals(View.GONE, form.findViewById(R.id.s070_other_provider_name).getVisibility());

		form.findViewById(R.id.btnSave).performClick();
		Complaint saved = stored().get(0);
		assertNull(saved.getOtherProvider());
		assertEquals("Roaming", saved.getOtherComplaints());
	}

	@Test
	public void editingKeepsTheReminderAndUpdatesTheOtherType() {
		NewComplaintActivity form = newComplaint("Northwind", "Other", "first");
		type(form, R.id.s070_other_complaint_type, "Roaming");
		// The reminder date and time are stored together as one string, joined by a space.
		type(form, R.id.s070_set_reminder_date, "05 03 2027");
		type(form, R.id.s070_set_reminder_time, "09:05");
		form.findViewById(R.id.btnSave).performClick();
		int id = stored().get(0).getId();

		// An intent carrying the stored id, keyed by the Complaint class name, opens the form on
		// that row.
		NewComplaintActivity edit = open(NewComplaintActivity.class, new Intent().putExtra(Complaint.class.getName(), id));
		assertEquals("05 03 2027", text(edit, R.id.s070_set_reminder_date));
		assertEquals("09:05", text(edit, R.id.s070_set_reminder_time));
		assertEquals("Roaming", text(edit, R.id.s070_other_complaint_type));
		type(edit, R.id.s070_other_complaint_type, "Porting");
		type(edit, R.id.s070_log_issue_edit_notes, "second");
		edit.findViewById(R.id.btnSave).performClick();

		// Saving an edit changes the existing row instead of adding a second one.
		assertEquals(1, stored().size());
		Complaint saved = stored().get(0);
		assertEquals("second", saved.getNotes());
		assertEquals("Porting", saved.getOtherComplaints());
		assertEquals("05 03 2027 09:05", saved.getTimeReminder());
	}

	@Test
	public void adapterUpdatesAndDeletesOnlyTheRowItNames() {
		ACCANDBAdapter db = new ACCANDBAdapter(RuntimeEnvironment.getApplication());
		for (String notes : new String[] { "a", "b" }) {
			Complaint c = new Complaint();
			c.setType("Billing");
			c.setNotes(notes);
			assertTrue(db.insetRow(c));
		}
		Complaint second = stored().get(1);
		second.setNotes("b2");
		assertTrue(db.updateRow(second, second.getId()));
		// Id 999 matches neither stored row, so the update reports false.
		assertFalse(db.updateRow(second, 999));
		assertEquals("b2", db.getOneComplaint(second.getId()).getNotes());

		// Deleting the first row leaves only the updated second row, and deleting an id with no
		// row reports false.
		assertTrue(db.deleteOneRow(stored().get(0)));
		assertEquals(1, stored().size());
		assertEquals("b2", stored().get(0).getNotes());
		Complaint gone = new Complaint();
		gone.setId(999);
		assertFalse(db.deleteOneRow(gone));
	}

	/** The text of the PDF that the mail attaches. */
	static String pdfText(Intent mail) throws Exception {
		Uri pdf = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// Reads the PDF from the file path of the EXTRA_STREAM URI and extracts only page 1's
		// text.
		return new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
	}

	private static ListView shownHistory(ComplaintListUpdateActivity history) {
		return history.findViewById(R.id.listview1);
	}

	@Test
	public void historyListsOpensDeletesAndEmailsCheckedComplaints() throws Exception {
		newComplaint("Northwind", "Billing", "Charged twice").findViewById(R.id.btnSave).performClick();
		newComplaint("Southern", "Faults", "No dial tone").findViewById(R.id.btnSave).performClick();
		newComplaint("Southern", "Billing", "Late fee").findViewById(R.id.btnSave).performClick();
		ComplaintListUpdateActivity history = Robolectric.buildActivity(ComplaintListUpdateActivity.class).setup().get();
		ListView list = shownHistory(history);
		assertEquals(3, list.getAdapter().getCount());
		// Rows follow save order, so position 1 is the second complaint; its checkbox is hidden
		// outside edit mode.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("No dial tone", ((TextView) first.findViewById(R.id.s080_notes)).getText().toString());
		assertEquals(View.GONE, first.findViewById(R.id.s080_check).getVisibility());

		shadowOf(list).performItemClick(1);
		Intent edit = shadowOf(history).getNextStartedActivity();
		// Clicking a row opens the edit form with that complaint's id as the extra.
		assertEquals(stored().get(1).getId(), edit.getIntExtra(Complaint.class.getName(), -1));

		// The message button shows the edit footer with the delete and email buttons.
		history.findViewById(R.id.s080_message_button).performClick();
		assertEquals(View.VISIBLE, history.findViewById(R.id.footer_edit_menu).getVisibility());
		assertFalse(ReceptionScreensTest.checkedOnReuse(shownHistory(history), ReceptionScreensTest.check(shownHistory(history), 1), 0));
		history.findViewById(R.id.s080_message_button).performClick();
		history.findViewById(R.id.s080_message_button).performClick();
		// After two more presses, with nothing ticked, the delete button reads Delete Selected.
		assertEquals("Delete Selected", text(history, R.id.s80_edit_menu_delete_all));
		ReceptionScreensTest.check(shownHistory(history), 0);
		ReceptionScreensTest.check(shownHistory(history), 2);
		// With two rows ticked the label shows the count, with a leading space.
		assertEquals(" Delete(2)", text(history, R.id.s80_edit_menu_delete_all));
		// Deletes the first and third complaints from both the table and the shown list.
		history.findViewById(R.id.s80_edit_menu_delete_all).performClick();
		assertEquals(1, stored().size());
		assertEquals("No dial tone", stored().get(0).getNotes());
		assertEquals(1, shownHistory(history).getAdapter().getCount());

		history.findViewById(R.id.s080_message_button).performClick();
		ReceptionScreensTest.check(shownHistory(history), 0);
		assertEquals(" Email(1)", text(history, R.id.s80_edit_menu_email_all));
		// The email button starts a chooser whose inner mail intent attaches a PDF report of the
		// ticked complaint; afterwards the label returns to Email Selected.
		Intent chooser = clicked(history, R.id.s80_edit_menu_email_all);
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String report = pdfText(mail);
		assertTrue(report, report.contains("Phone Rights Complaint Report"));
		assertTrue(report, report.contains("Provider: Southern"));
		assertTrue(report, report.contains("Notes: No dial tone"));
		assertEquals("Email Selected", ((Button) history.findViewById(R.id.s80_edit_menu_email_all)).getText().toString());
	}

	@Test
	public void contactTheOmbudsmanShowsTheFeedAndCalls() {
		ContactTIOActivity tio = Robolectric.buildActivity(ContactTIOActivity.class).setup().get();
		// Texts come from the ombudsman feed written in setUp, and each call button dials its own
		// feed number.
		assertEquals("We settle disputes.", text(tio, R.id.s200_details));
		assertEquals("PO Box 1", text(tio, R.id.s200_address));
		assertEquals("Call us", text(tio, R.id.s200_call_tio_button));
		assertEquals("tel:1800444", clicked(tio, R.id.s200_call_tio_button).getDataString());
		assertEquals("tel:1800555", clicked(tio, R.id.s200_call_tty).getDataString());
		assertEquals("tel:1800666", clicked(tio, R.id.s200_nation_reply).getDataString());
		Intent form = clicked(tio, R.id.s200_online_complain_form_button);
		// The online form button opens the feed's URL with a view intent rather than a call.
		assertEquals(Intent.ACTION_VIEW, form.getAction());
		assertEquals("http://www.ombudsman.example/form", form.getDataString());
	}
}
