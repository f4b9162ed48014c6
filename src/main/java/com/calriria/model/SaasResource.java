package com.calriria.model;

import com.alibaba.fastjson.JSONObject;
import com.belrefen.constant.AppConfig;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;

/**
 * Resource of a course, built from a fastjson object through the constructor or from an org.json
 * object through parseObj. The two paths read different key sets, so one path may fill a field
 * that the other leaves at its default.
 */
public class SaasResource implements Serializable {

	/**
	 * reference
	 */
	public final static String RESOURCE_POSITION_VIDEO = "video";
	public final static String RESOURCE_POSITION_LIVE = "legacy_live";
	public final static String RESOURCE_POSITION_LECTURE = "lecture_note";
	public final static String RESOURCE_POSITION_PAPER = "paper";
	public final static String RESOURCE_POSITION_EXERCISE = "paper/exercise";
	public final static String RESOURCE_POSITION_REPORT = "paper/report";

	private long id;
	private String title;
	private String description;
	private String discriminator;
	private long partner_id;
	private int creator;
	private int references;
	private String uri;
	private long cs_item_id;
	private long course_id;
	private List<SaasTag> tag;
	private long duration;
	private String video_id;
	private String cc;
	/**
	 * Neither parse path writes this field. The "sewise" object is unpacked into video_id and
	 * enctype instead.
	 */
	private String sewisw;
	private long paper_id;
	private long syllabus_id;
	private long live_id;
	private String extension;
	private String mine_type;
	private String path;
	private int enctype;
	/**
	 * The parent links and parentName are never filled from JSON. They stay null until a caller
	 * sets them.
	 */
	private SaasKonwledge parentKnowledge;
	private SaasSection parentSection;
	private String parentName;
	private int progress;
	private long part_id;
	private long starttime;
	/**
	 * Neither parse path reads this flag, so it stays false unless set. SaasSection reads its own
	 * flag from the "audition" key.
	 */
	private boolean is_audition;
	private String project_id;
	private String subject_id;
	private long gradation_id;

	public SaasResource() {

	}

	/**
	 * Any exception from parse is swallowed and printed only in debug mode. Fields assigned before
	 * the failure keep their values and the rest keep their defaults, so a half-filled object can
	 * come back.
	 */
	public SaasResource(JSONObject obj) {
		try {
			this.parse(obj);
		} catch (Exception e) {
			if (AppConfig.IS_DEBUGMODE) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null object leaves every field at its default, and a missing key leaves its field
	 * untouched. A key that is present with a JSON null fails when its boxed value is unboxed for
	 * a primitive setter, and the parse stops at that key.
	 */
	private void parse(JSONObject resObj) throws JSONException {
		if (resObj != null) {
			if (resObj.containsKey("id")) {
				this.setId(resObj.getLong("id"));
			}
			if (resObj.containsKey("title")) {
				this.setTitle(resObj.getString("title"));
			}
			if (resObj.containsKey("description")) {
				this.setDescription(resObj.getString("description"));
			}
			if (resObj.containsKey("discriminator")) {
				this.setDiscriminator(resObj.getString("discriminator"));
			}

			if (resObj.containsKey("partner_id")) {
				this.setPartner_id(resObj.getLong("partner_id"));
			}

			if (resObj.containsKey("uri")) {
				this.setUri(resObj.getString("uri"));
			}

			if (resObj.containsKey("references")) {
				this.setReferences(resObj.getInteger("references"));
			}

			if (resObj.containsKey("creator")) {
				this.setCreator(resObj.getInteger("creator"));
			}
			// The JSON key is "item_id", but the value is stored as cs_item_id.
			if (resObj.containsKey("item_id")) {
				this.setCs_item_id(resObj.getLong("item_id"));
			}

			if (resObj.containsKey("live_id")) {
				this.setLive_id(resObj.getLong("live_id"));
			}

			if (resObj.containsKey("cc")) {
				this.setCc(resObj.getString("cc"));
			}

			if (resObj.containsKey("course_id")) {
				this.setCourse_id(resObj.getLong("course_id"));
			}

			if (resObj.containsKey("duration")) {
				this.setDuration(resObj.getLong("duration"));
			}

			if (resObj.containsKey("video_id")) {
				this.setVideo_id(resObj.getString("video_id"));
			}

			if (resObj.containsKey("paper_id")) {
				this.setPaper_id(resObj.getLong("paper_id"));
			}
			if (resObj.containsKey("syllabus_id")) {
				this.setSyllabus_id(resObj.getLong("syllabus_id"));
			}

			if (resObj.containsKey("mine_type")) {
				this.setMine_type(resObj.getString("mine_type"));
			}
			if (resObj.containsKey("extension")) {
				this.setExtension(resObj.getString("extension"));
			}

			if (resObj.containsKey("path")) {
				this.setPath(resObj.getString("path"));
			}
			if (resObj.containsKey("part_id")) {
				this.setPart_id(resObj.getLong("part_id"));
			}
			// "study.progress" may overwrite this below. It is read later, so it takes precedence.
			if (resObj.containsKey("progress")) {
				this.setProgress(resObj.getInteger("progress"));
			}
			if (resObj.containsKey("starttime")) {
				this.setStarttime(resObj.getLong("starttime"));
			}

			// This runs after "video_id" is read, so when "sewise" is present its source_id
			// replaces video_id. A missing encrypt_type gives a null Integer that fails on
			// unboxing. Then enctype, video_id and every later key (study, the assigned ids,
			// gradation_id) are skipped.
			if (resObj.containsKey("sewise")) {
				JSONObject seJson = resObj.getJSONObject("sewise");
				if (seJson != null) {
					String sourceid = seJson.getString("source_id");
					int encrypttype = seJson.getInteger("encrypt_type");
					this.setEnctype(encrypttype);
					this.setVideo_id(sourceid);
				}
			}
			if (resObj.containsKey("study")) {
				JSONObject seJson = resObj.getJSONObject("study");
				if (seJson != null) {
					// A missing "progress" inside "study" fails on unboxing and ends the parse
					// before the assigned ids and gradation_id.
					int progress = seJson.getInteger("progress");
					this.setProgress(progress);
				}
			}
			// Stored as a string, unlike the numeric ids above. The JSON key carries an
			// "assigned_" prefix that the field name drops.
			if (resObj.containsKey("assigned_project_id")) {
				this.setProject_id(resObj.getString("assigned_project_id"));
			}
			if (resObj.containsKey("assigned_subject_id")) {
				this.setSubject_id(resObj.getString("assigned_subject_id"));
			}
			if (resObj.containsKey("gradation_id")) {
				this.setGradation_id(resObj.getLong("gradation_id"));
			}
		}
	}

	/**
	 * org.json variant of parse, reading a smaller key set. It does not read references, creator,
	 * item_id, course_id, part_id, progress, starttime, study or the assigned ids. The object must
	 * not be null. A JSONException from a getter propagates to the caller, and fields set before
	 * it keep their values.
	 */
	public void parseObj(org.json.JSONObject resObj) throws JSONException {
		if (resObj.has("id")) {
			this.setId(resObj.getLong("id"));
		}
		if (resObj.has("title")) {
			this.setTitle(resObj.getString("title"));
		}
		if (resObj.has("description")) {
			this.setDescription(resObj.getString("description"));
		}
		if (resObj.has("discriminator")) {
			this.setDiscriminator(resObj.getString("discriminator"));
		}

		if (resObj.has("partner_id")) {
			this.setPartner_id(resObj.getLong("partner_id"));
		}

		if (resObj.has("uri")) {
			this.setUri(resObj.getString("uri"));
		}
		if (resObj.has("live_id")) {
			this.setLive_id(resObj.getLong("live_id"));
		}

		if (resObj.has("cc")) {
			this.setCc(resObj.getString("cc"));
		}

		if (resObj.has("duration")) {
			this.setDuration(resObj.getLong("duration"));
		}

		if (resObj.has("video_id")) {
			this.setVideo_id(resObj.getString("video_id"));
		}

		if (resObj.has("paper_id")) {
			this.setPaper_id(resObj.getLong("paper_id"));
		}
		if (resObj.has("mine_type")) {
			this.setMine_type(resObj.getString("mine_type"));
		}
		if (resObj.has("extension")) {
			this.setExtension(resObj.getString("extension"));
		}

		if (resObj.has("path")) {
			this.setPath(resObj.getString("path"));
		}
		if (resObj.has("syllabus_id")) {
			this.setSyllabus_id(resObj.getLong("syllabus_id"));
		}
		// As in parse, source_id replaces any video_id read above. org.json getters throw when
		// source_id or encrypt_type is absent, so once "sewise" exists both must be present.
		if (resObj.has("sewise")) {
			org.json.JSONObject seJson = resObj.getJSONObject("sewise");
			if (seJson != null) {
				String sourceid = seJson.getString("source_id");
				int encrypttype = seJson.getInt("encrypt_type");
				this.setEnctype(encrypttype);
				this.setVideo_id(sourceid);
			}
		}
		if (resObj.has("gradation_id")) {
			this.setGradation_id(resObj.getLong("gradation_id"));
		}
	}

	/**
	 * @return the parentName
	 */
	public String getParentName() {
		return parentName;
	}

	/**
	 * @param parentName
	 *            the parentName to set
	 */
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the extension
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * @param extension
	 *            the extension to set
	 */
	public void setExtension(String extension) {
		this.extension = extension;
	}

	/**
	 * @return the mine_type
	 */
	public String getMine_type() {
		return mine_type;
	}

	/**
	 * @param mine_type
	 *            the mine_type to set
	 */
	public void setMine_type(String mine_type) {
		this.mine_type = mine_type;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the discriminator
	 */
	public String getDiscriminator() {
		return discriminator;
	}

	/**
	 * @param discriminator
	 *            the discriminator to set
	 */
	public void setDiscriminator(String discriminator) {
		this.discriminator = discriminator;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the tag
	 */
	public List<SaasTag> getTag() {
		return tag;
	}

	/**
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(List<SaasTag> tag) {
		this.tag = tag;
	}

	/**
	 * @return the partner_id
	 */
	public long getPartner_id() {
		return partner_id;
	}

	/**
	 * @param partner_id
	 *            the partner_id to set
	 */
	public void setPartner_id(long partner_id) {
		this.partner_id = partner_id;
	}

	/**
	 * @return the uri
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * @param uri
	 *            the uri to set
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * @return the references
	 */
	public int getReferences() {
		return references;
	}

	/**
	 * @param references
	 *            the references to set
	 */
	public void setReferences(int references) {
		this.references = references;
	}

	/**
	 * @return the creator
	 */
	public int getCreator() {
		return creator;
	}

	/**
	 * @param creator
	 *            the creator to set
	 */
	public void setCreator(int creator) {
		this.creator = creator;
	}

	/**
	 * @return the cc
	 */
	public String getCc() {
		return cc;
	}

	/**
	 * @param cc
	 *            the cc to set
	 */
	public void setCc(String cc) {
		this.cc = cc;
	}

	/**
	 * @return the sewisw
	 */
	public String getSewisw() {
		return sewisw;
	}

	/**
	 * @param sewisw
	 *            the sewisw to set
	 */
	public void setSewisw(String sewisw) {
		this.sewisw = sewisw;
	}

	/**
	 * @return the video_id
	 */
	public String getVideo_id() {
		return video_id;
	}

	/**
	 * @param video_id
	 *            the video_id to set
	 */
	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	/**
	 * @return the duration
	 */
	public long getDuration() {
		return duration;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * @return the paper_id
	 */
	public long getPaper_id() {
		return paper_id;
	}

	/**
	 * @param paper_id
	 *            the paper_id to set
	 */
	public void setPaper_id(long paper_id) {
		this.paper_id = paper_id;
	}

	/**
	 * @return the enctype
	 */
	public int getEnctype() {
		return enctype;
	}

	/**
	 * @param enctype
	 *            the enctype to set
	 */
	public void setEnctype(int enctype) {
		this.enctype = enctype;
	}

	/**
	 * @return the live_id
	 */
	public long getLive_id() {
		return live_id;
	}

	/**
	 * @param live_id
	 *            the live_id to set
	 */
	public void setLive_id(long live_id) {
		this.live_id = live_id;
	}

	/**
	 * @return the syllabus_id
	 */
	public long getSyllabus_id() {
		return syllabus_id;
	}

	/**
	 * @param syllabus_id
	 *            the syllabus_id to set
	 */
	public void setSyllabus_id(long syllabus_id) {
		this.syllabus_id = syllabus_id;
	}

	/**
	 * @return the cs_item_id
	 */
	public long getCs_item_id() {
		return cs_item_id;
	}

	/**
	 * @param cs_item_id
	 *            the cs_item_id to set
	 */
	public void setCs_item_id(long cs_item_id) {
		this.cs_item_id = cs_item_id;
	}

	/**
	 * @return the parentKnowledge
	 */
	public SaasKonwledge getParentKnowledge() {
		return parentKnowledge;
	}

	/**
	 * @param parentKnowledge
	 *            the parentKnowledge to set
	 */
	public void setParentKnowledge(SaasKonwledge parentKnowledge) {
		this.parentKnowledge = parentKnowledge;
	}

	public SaasSection getParentSection() {
		return parentSection;
	}

	public void setParentSection(SaasSection parentSection) {
		this.parentSection = parentSection;
	}

	public long getCourse_id() {
		return course_id;
	}

	public void setCourse_id(long course_id) {
		this.course_id = course_id;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * @return the project_id
	 */
	public String getProject_id() {
		return project_id;
	}

	/**
	 * @param project_id
	 *            the project_id to set
	 */
	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	/**
	 * @return the subject_id
	 */
	public String getSubject_id() {
		return subject_id;
	}

	/**
	 * @param subject_id
	 *            the subject_id to set
	 */
	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	/**
	 * @return the part_id
	 */
	public long getPart_id() {
		return part_id;
	}

	/**
	 * @param part_id
	 *            the part_id to set
	 */
	public void setPart_id(long part_id) {
		this.part_id = part_id;
	}

	/**
	 * @return the starttime
	 */
	public long getStarttime() {
		return starttime;
	}

	/**
	 * @param starttime
	 *            the starttime to set
	 */
	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	/**
	 * @return the is_audition
	 */
	public boolean isIs_audition() {
		return is_audition;
	}

	/**
	 * @param is_audition
	 *            the is_audition to set
	 */
	public void setIs_audition(boolean is_audition) {
		this.is_audition = is_audition;
	}

	/**
	 * @return the gradation_id
	 */
	public long getGradation_id() {
		return gradation_id;
	}

	/**
	 * @param gradation_id
	 *            the gradation_id to set
	 */
	public void setGradation_id(long gradation_id) {
		this.gradation_id = gradation_id;
	}

}
