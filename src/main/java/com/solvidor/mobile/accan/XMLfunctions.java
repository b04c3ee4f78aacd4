/*
 * Provides a blocking HTTP GET that never throws, a DOM parse that turns bad input into an empty
 * document, and a lookup of one tag's text. Callers chain getXML into XMLfromString and then
 * getValue, and at each step a failure gives an empty string or document instead of an exception.
 */
package com.solvidor.mobile.accan;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fetches the web service's XML feeds and reads values out of them.
 */
public class XMLfunctions {

	static final String TAG = "com.bizarmobile.XMLfunctions";

	/**
	 * The body of the URL as UTF-8 text, or "" when the request fails.
	 */
	public static String getXML(String url) {
		try {
			// Any failure from here on, including a malformed URL or a timeout, lands in the outer
			// catch and becomes "".
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try {
				// A non-200 status gives "", the same as a network failure; a 200 reply with an
				// empty body cannot be told apart from either.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "";
				}
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = is.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				is.close();
				return out.toString("UTF-8");
			} finally {
				// Runs on both the early return and the normal one.
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.d(TAG, "Cannot fetch " + url, e);
			return "";
		}
	}

	/**
	 * Parses the text; empty or malformed text gives an empty Document, never null.
	 */
	public static Document XMLfromString(String xml) {
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// Text before an XML declaration makes the parser reject the document, so the text is
			// trimmed first; null, blank and unparsable text all fall through to a new empty
			// Document.
			if (xml != null && xml.trim().length() > 0) {
				try {
					return db.parse(new InputSource(new StringReader(xml.trim())));
				} catch (Exception e) {
					Log.d(TAG, "Malformed XML", e);
				}
			}
			return db.newDocument();
		} catch (Exception e) {
			// Only reached when no DocumentBuilder can be configured, which no input text can
			// cause.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The text of the first element with this tag under item, CDATA included, or "" when there is
	 * none.
	 */
	public static String getValue(Element item, String tag) {
		// getElementsByTagName searches all descendants in document order, so a deeper element
		// with this tag still matches.
		NodeList nodes = item.getElementsByTagName(tag);
		if (nodes.getLength() == 0) {
			return "";
		}
		StringBuilder value = new StringBuilder();
		// Only direct text and CDATA children are joined and text inside nested elements is
		// skipped, so <a>x<b>y</b>z</a> gives "xz".
		for (Node child = nodes.item(0).getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				value.append(child.getNodeValue());
			}
		}
		return value.toString();
	}
}
