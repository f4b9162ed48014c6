/*
 * Fetches all notes of a course and groups them. data.gradation becomes a list of NoteGradation,
 * then each entry in data.notes is added to the notes list of every gradation whose id equals its
 * gradation_id. getGradationList returns the result.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.ep.model.NoteGradation;
import com.belrefen.ep.model.Notes;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpAllNoteReq extends AbsOkHttpReq {

    /**
     * Stays null unless parse finds a non-empty gradation array, so callers must handle null.
     */
    private List<NoteGradation> gradationList;

    /**
     * @param listener 网络通信回调
     * @param tag      请求码
     * @param ctx
     */
    public EpAllNoteReq(INetEventListener listener, short tag, Context ctx, long course_id) {
        super(listener, tag, ctx);
        url = URLSet.URL_BASE_EP;
        map.put("course_id", String.valueOf(course_id));

        URLSet.setEpArg(map, "notes");
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result.toString());
        }
        JSONObject object = result.optJSONObject("data");
        if (object.has("gradation")) {
            JSONArray graArr = object.optJSONArray("gradation");
            if (graArr != null && graArr.length() > 0) {
                gradationList = new ArrayList<>();
                for (int i = 0; i < graArr.length(); i++) {
                    // The cast expects every array element to be a JSON object; any other type
                    // throws ClassCastException and ends parsing.
                    JSONObject dataObj = (JSONObject) graArr.get(i);
                    NoteGradation gradation = new NoteGradation();
                    gradation.parseNotGradation(dataObj);
                    gradationList.add(gradation);
                }
            }
        }
        // notes are grouped under their gradation, so there is nothing to attach them to without one
        if (object.has("notes") && gradationList != null) {
            JSONArray noteArr = object.optJSONArray("notes");
            if (noteArr != null && noteArr.length() > 0) {
                for (int i = 0; i < noteArr.length(); i++) {
                    JSONObject dataObj = (JSONObject) noteArr.get(i);
                    Notes notes = new Notes();
                    notes.parse(dataObj);
                    // Each note is checked against every gradation. A note whose gradation_id
                    // matches none is not kept, and gradations sharing an id each receive the
                    // note.
                    for (int j = 0; j < gradationList.size(); j++) {
                        NoteGradation noteGradation = gradationList.get(j);
                        if (notes.getGradation_id() == noteGradation.getId()) {
                            noteGradation.getNotesList().add(notes);
                        }
                    }
                }
            }
        }
    }

    public List<NoteGradation> getGradationList() {
        return gradationList;
    }
}
