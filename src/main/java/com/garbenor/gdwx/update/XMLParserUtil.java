/*
 * Turns the version XML stream into a VersionInfo by walking pull-parser events and copying the
 * text of four known elements into it. Any other element is passed over. Parser errors are wrapped
 * in IOException, so callers handle a single exception type.
 */
package com.garbenor.gdwx.update;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads Version.xml: the elements versionCode, displayMessage, apkName and downloadURL, wherever
 * they stand; unknown elements are skipped.
 */
public class XMLParserUtil {

	public static VersionInfo getDownloadInfo(InputStream in) throws IOException {
		VersionInfo info = new VersionInfo();
		try {
			parse(Xml.newPullParser(), in, info);
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		}
		return info;
	}

	private static void parse(XmlPullParser parser, InputStream in, VersionInfo info)
			throws XmlPullParserException, IOException {
		// The stream is always decoded as UTF-8.
		parser.setInput(in, "UTF-8");
		// nextText leaves the parser on the element's end tag, so next() resumes after it; if an
		// element occurs twice, the last one wins.
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if ("versionCode".equals(tag)) {
				// Text such as " 12 " becomes 12; non-numeric text throws NumberFormatException,
				// which is not caught here.
				info.setVersionCode(Integer.parseInt(parser.nextText().trim()));
			} else if ("displayMessage".equals(tag)) {
				// Left untrimmed so the message keeps its spacing and line breaks.
				info.setDisplayMessage(parser.nextText());
			} else if ("apkName".equals(tag)) {
				info.setApkName(parser.nextText().trim());
			} else if ("downloadURL".equals(tag)) {
				info.setDownloadURL(parser.nextText().trim());
			}
		}
	}
}
