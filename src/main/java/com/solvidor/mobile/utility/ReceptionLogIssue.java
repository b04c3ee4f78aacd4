/*
 * Holds one reception test result's fields and renders them as report text.
 */
package com.solvidor.mobile.utility;

/**
 * One reception test result as stored in the reception log table.
 */
public class ReceptionLogIssue {

	int id;
	String provider;
	String notes;
	String type;
	String details;
	String time;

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

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * The issue as report text, one "Label: value" line each, then the test details.
	 */
	public String toEmail() {
		// notes is left out of the report; null fields print as "null", and the last line has no
		// trailing newline.
		return "Logged: " + time + "\n"
				+ "Provider: " + provider + "\n"
				+ "Type: " + type + "\n"
				+ "Details: " + details;
	}
}
