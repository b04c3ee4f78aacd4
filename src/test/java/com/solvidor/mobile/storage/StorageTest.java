/*
 * Checks two storage paths under Robolectric. Cursors returned by DBAdapter and ACCANDBAdapter
 * must still read rows when the result is too large for one cursor window.
 * StorageManager.saveExternalStorageFile must write every byte of a stream made of several parts.
 */
package com.solvidor.mobile.storage;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.solvidor.mobile.accan.ACCANDBAdapter;
import com.solvidor.mobile.utility.Complaint;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	@Test
	public void returnedCursorsReadRowsBeyondTheirFirstWindow() {
		Context app = RuntimeEnvironment.getApplication();
		// Each row holds 900000 one-byte characters, so four rows (about 3.6 MB) exceed Android's
		// default 2 MB cursor window.
		char[] text = new char[900000];
		Arrays.fill(text, 'x');
		DBAdapter dictionary = new DBAdapter(app);
		ACCANDBAdapter complaints = new ACCANDBAdapter(app);
		for (int i = 0; i < 4; i++) {
			// The third argument is read back from column 2 below, so the last row must give 3.
			dictionary.insetRow(new String(text), "word", i);
			Complaint c = new Complaint();
			c.setType("Billing");
			// Appending i makes each row's notes distinct, so the last row's value can be told
			// from the others.
			c.setNotes(new String(text) + i);
			complaints.insetRow(c);
		}
		Cursor words = dictionary.getAllRows(0);
		// Moving to the last row forces the cursor to fill a window beyond its first.
		words.moveToLast();
		assertEquals(3, words.getInt(2));
		Cursor stored = complaints.getAllCursorComplaint();
		stored.moveToLast();
		assertEquals(new String(text) + 3, stored.getString(stored.getColumnIndex(ACCANDBAdapter.COMPLAINT_NOTES)));
	}

	@Test
	public void savedFileHoldsTheWholeStream() throws Exception {
		StorageManager storage = new StorageManager(RuntimeEnvironment.getApplication(), "test");
		// SequenceInputStream.read(byte[]) returns at most what is left of its current part, so a
		// save that stops after one read would write only "first part, ".
		SequenceInputStream stream = new SequenceInputStream(new ByteArrayInputStream("first part, ".getBytes("UTF-8")),
				new ByteArrayInputStream("second part".getBytes("UTF-8")));
		storage.saveExternalStorageFile("logs", "log.txt", stream);
		// Used only to get the path; the test relies on it naming the same file the save wrote.
		File saved = storage.createExternalStoragePrivateFile("logs", "log.txt");
		assertEquals("first part, second part", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}
}
