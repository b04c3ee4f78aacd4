/*
 * Carries one complaint's fields between storage and the screens, and renders them as the report
 * text that toEmail returns.
 */
package com.solvidor.mobile.utility;

/**
 * One complaint as stored in the complaint table.
 */
public class Complaint {

	int id;
	String provider;
	String otherProvider;
	String notes;
	String type;
	String otherComplaints;
	String timeSpent;
	String timeReminder;
	String time;
	public String referenceNumber;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getOtherProvider() {
		return otherProvider;
	}

	public void setOtherProvider(String otherProvider) {
		this.otherProvider = otherProvider;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOtherComplaints() {
		return otherComplaints;
	}

	public void setOtherComplaints(String otherComplaints) {
		this.otherComplaints = otherComplaints;
	}

	public String getTimeSpent() {
		return timeSpent;
	}

	public void setTimeSpent(String timeSpent) {
		this.timeSpent = timeSpent;
	}

	public String getTimeReminder() {
		return timeReminder;
	}

	public void setTimeReminder(String timeReminder) {
		this.timeReminder = timeReminder;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	/**
	 * The complaint as report text, one "Label: value" line each; the free-text provider and type
	 * are shown only when "Other" was chosen.
	 */
	public String toEmail() {
		// Null fields print as "null" through string concatenation. The "Other" checks are
		// case-sensitive and null-safe: provider "Other" with otherProvider "Local" prints
		// "Provider: Local", while any other provider prints itself and otherProvider is ignored.
		// Lines keep a fixed order, date first and notes last, with no trailing newline.
		return "Date: " + time + "\n"
				+ "Provider: " + ("Other".equals(provider) ? otherProvider : provider) + "\n"
				+ "Complaint type: " + ("Other".equals(type) ? otherComplaints : type) + "\n"
				+ "Reference number: " + referenceNumber + "\n"
				+ "Time spent: " + timeSpent + "\n"
				+ "Reminder: " + timeReminder + "\n"
				+ "Notes: " + notes;
	}
}
