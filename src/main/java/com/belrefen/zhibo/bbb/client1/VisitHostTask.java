/*
 * Fetches the meeting configuration from info.apphost and copies it into the shared MeetingInfo.
 * The request is sent with the meeting's stored cookies. getParams sets only the url and cookies
 * and returns null, so no form parameters are sent. parse receives the raw reply bytes, reads them
 * as XML and passes setMeetValue one value per MeetingInfo.MEET_KEY entry, in MEET_KEY order.
 */
package com.belrefen.zhibo.bbb.client1;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.bbb.librtmp.RtmpController;
import com.belrefen.zhibo.bbb.model.MeetingInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class VisitHostTask extends AbsNetTask {

    private MeetingInfo info;

    public VisitHostTask(INetEventListener listener, MeetingInfo info) {
        super(listener, RtmpController.TASK_VISITHOST);
        this.info = info;
        this.dataType = 1;
    }

    @Override
    protected final Map<String, String> getParams() {
        this.url = this.info.apphost;
        this.cookies = this.info.cookies;
        return null;
    }

    @Override
    protected final boolean parse(byte[] data) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            System.err.println("VisitHostTask\n" + this.info.apphost);
        }

        if (data != null) {
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory
                        .newInstance();
                try {
                    // External entity resolution is turned off for this parse; if the platform
                    // parser rejects either feature, the exception is swallowed and parsing goes
                    // on with its defaults.
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception ignored) {
                    // the platform parser may not support these features
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputStream is = new ByteArrayInputStream(data);
                Document doc = db.parse(is);
                int lens = MeetingInfo.MEET_KEY.length;
                String[] keys = new String[lens];
                NodeList items;
                Node item;
                // Only the first element with each key's tag name is read; a key with no such
                // element leaves null in that slot, so keys stays index-aligned with MEET_KEY.
                for (int k = 0; k < lens; k++) {
                    items = doc
                            .getElementsByTagName(MeetingInfo.MEET_KEY[k]);
                    if (items != null && items.getLength() > 0) {
                        item = items.item(0);
                        keys[k] = item.getTextContent();
                    }
                }

                this.info.setMeetValue(keys);
            } catch (Exception e) {
                if (AppConfig.IS_DEBUGMODE) {
                    e.printStackTrace();
                }
            }
        }

        // Returns true whether the data was null, parsed or failed.
        return true;
    }

}
