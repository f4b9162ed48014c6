/*
 * Fetches the server configuration XML and copies the application's uri, host and port, plus the
 * module URIs, into the shared MeetingInfo. getParams prepares the request URL and cookies before
 * the fetch. parse then reads the response with a DOM parser that has external entities and
 * external DTD loading switched off. Parse errors are swallowed and parse always returns true, so
 * fields not yet assigned keep their earlier values.
 */
package com.belrefen.zhibo.bbb.client1;

import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.bbb.librtmp.RtmpController;
import com.belrefen.zhibo.bbb.model.MeetingInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ServConfigTask extends AbsNetTask {
	private MeetingInfo info;

	public ServConfigTask(INetEventListener l, MeetingInfo infoMeeting) {
		super(l, RtmpController.TASK_SERVCONFIG);
		this.info = infoMeeting;
		this.dataType = 1;
	}

	@Override
    protected final Map<String,String> getParams() {
		// Appending the current millisecond time makes each request URL distinct.
		this.url = info.urlServConfig + System.currentTimeMillis();
		if (Macro.IS_DEBUG) {
			System.err.println("ServConfigTask :: " + this.url);
		}
		this.cookies = info.cookies;
        // No parameters are returned; the request is described by url and cookies alone.
        return null;
	}

	@Override
    protected final boolean parse(byte[] data) throws Exception {
		if (Macro.IS_DEBUG) {
			System.err.println("ServConfigTask :: " + (data == null));
		}
		// A null response still counts as handled, and info is left unchanged.
		if (data == null) {
			return true;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Each feature is set only if the parser supports it; an unsupported one is logged in
			// debug mode and skipped rather than failing the parse.
			setFeatureIfSupported(factory,
					"http://xml.org/sax/features/external-general-entities", false);
			setFeatureIfSupported(factory,
					"http://xml.org/sax/features/external-parameter-entities", false);
			setFeatureIfSupported(factory,
					"http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();

			InputStream is = new ByteArrayInputStream(data);
			Document doc = builder.parse(is);
			NodeList items = doc.getElementsByTagName("application");
			// Only the first application element is read. If there is none, item is null and the
			// resulting exception is caught below, leaving the app fields unchanged.
			Node item = items.item(0);
			NamedNodeMap map = item.getAttributes();

			Node attr = map.getNamedItem("uri");
			info.appuri = attr.getNodeValue();
			attr = map.getNamedItem("host");
			info.apphost = attr.getNodeValue();
			if (Macro.IS_DEBUG) {
				System.err.println("APPURI :: \n" + info.appuri + "\n"
						+ info.apphost);
			}
			attr = map.getNamedItem("port");
			// Without a port attribute, the default depends on isNewLink: "1935" for new links,
			// otherwise "443".
			if (attr == null) {
				if (info.isNewLink) {
					info.appport = "1935";
				} else {
					info.appport = "443";
				}
			} else {
				info.appport = attr.getNodeValue();
			}

			if (Macro.IS_DEBUG) {
				System.err.println("ServConfigTask\n" + info.appuri + "\n"
						+ info.apphost + "\n" + info.appport);
			}

			// With no module elements, lens is 0 and setUri receives an array of nulls.
			if (doc.getElementsByTagName("modules") != null) {
				items = doc.getElementsByTagName("module");
				int lens = items.getLength();
				// MOD_ATTRS is read as pairs: an even index holds a module name and the next index
				// the attribute to read. The result goes into uris at j/2, so the pair at indexes
				// 4 and 5 fills uris[2].
				int count = MeetingInfo.MOD_ATTRS.length;
				String[] uris = new String[count >> 1];
				String name;
				for (int i = 0; i < lens; i++) {
					item = items.item(i);
					map = item.getAttributes();
					attr = map.getNamedItem("name");
					if (attr != null) {
						name = attr.getNodeValue();
					} else {
						name = null;
					}
					String value = null;
					if (name != null) {
						for (int j = 0; j < count; j += 2) {
							if (name.equals(MeetingInfo.MOD_ATTRS[j])) {
								attr = map
										.getNamedItem(MeetingInfo.MOD_ATTRS[j + 1]);
								if (attr != null) {
									value = attr.getNodeValue();
								}
								// A matching module without that attribute writes null, and a
								// later module with the same name overwrites an earlier one.
								uris[j >> 1] = value;
							}
						}
					}
				}
				info.setUri(uris);
			}

		} catch (Exception e) {
			if (Macro.IS_DEBUG) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Only ParserConfigurationException is caught; it is printed in debug mode.
	 */
	private static void setFeatureIfSupported(DocumentBuilderFactory factory,
			String feature, boolean value) {
		try {
			factory.setFeature(feature, value);
		} catch (ParserConfigurationException e) {
			if (Macro.IS_DEBUG) {
				e.printStackTrace();
			}
		}
	}

}
