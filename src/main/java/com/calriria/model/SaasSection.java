package com.calriria.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrefen.constant.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Section node. parse fills its own fields, an optional nested SaasResource and a list of
 * SaasKonwledge children.
 */
public class SaasSection implements Serializable {

	private long id;
	private long course_syllabus_id;
	private String name;
	/**
	 * parse does not read either bound, so both stay 0 unless set.
	 */
	private long right;
	private long left;
	private int depth;
	private long parent_id;
	private long item_id;
	private long resource_id;
	private List<SaasKonwledge> children;
	private boolean selected;
	private boolean downloader;
	private SaasResource resource;
	private SaasChapter parentChapter;
	private boolean is_audition;

	public SaasSection() {

	}

	/**
	 * Same contract as SaasResource: parse errors are swallowed, printed only in debug mode, and
	 * can leave a partly filled section.
	 */
	public SaasSection(JSONObject obj) {
		try {
			this.parse(obj);
		} catch (Exception e) {
			if (AppConfig.IS_DEBUGMODE) {
				e.printStackTrace();
			}
		}
	}

	private void parse(JSONObject secObj) throws JSONException {
		if (secObj != null) {
			if (secObj.containsKey("id")) {
				this.setId(secObj.getLongValue("id"));
			}

			if (secObj.containsKey("name")) {
				this.setName(secObj.getString("name"));
			}
			if (secObj.containsKey("course_syllabus_id")) {
				this.setCourse_syllabus_id(secObj.getLongValue("course_syllabus_id"));
			}

			if (secObj.containsKey("depth")) {
				// getIntValue returns 0 for a missing or null value instead of failing.
				this.setDepth(secObj.getIntValue("depth"));
			}

			if (secObj.containsKey("parent_id")) {
				this.setParent_id(secObj.getLongValue("parent_id"));
			}

			if (secObj.containsKey("audition")) {
				// Only the value 1 counts as true, and any other integer gives false. A JSON null
				// here reads as 0 and gives false.
				this.setIs_audition(secObj.getIntValue("audition") == 1 ? true : false);
			}
			// setItem_id and setResource_id take Long, so a JSON null becomes 0 instead of
			// failing.
			if (secObj.containsKey("item_id")) {
				this.setItem_id(secObj.getLong("item_id"));
			}

			if (secObj.containsKey("resource_id")) {
				this.setResource_id(secObj.getLong("resource_id"));
			}

			if (secObj.containsKey("selected")) {
				this.setSelected(secObj.getBoolean("selected"));
			}

			if (secObj.containsKey("resource")) {
				// The nested constructor swallows its own errors, so a malformed resource gives a
				// partly filled SaasResource without stopping this parse. A JSON null gives a
				// resource with all defaults.
				SaasResource resource = new SaasResource(secObj.getJSONObject("resource"));
				this.setResource(resource);
			}

			// Read without a containsKey check; getJSONArray returns null when the key is absent.
			// A missing or empty array leaves children null, not an empty list.
			JSONArray sectionsArray = secObj.getJSONArray("children");
			if (sectionsArray != null && sectionsArray.size() > 0) {
				List<SaasKonwledge> konwledges = new ArrayList<SaasKonwledge>();
				for (int i = 0; i < sectionsArray.size(); i++) {
					JSONObject knowledgeObj = sectionsArray.getJSONObject(i);
					SaasKonwledge knowledge = new SaasKonwledge(knowledgeObj);
					konwledges.add(knowledge);
				}
				this.setChildren(konwledges);
			}
		}
	}

	/**
	 * @return the parentChapter
	 */
	public SaasChapter getParentChapter() {
		return parentChapter;
	}

	/**
	 * @param parentChapter
	 *            the parentChapter to set
	 */
	public void setParentChapter(SaasChapter parentChapter) {
		this.parentChapter = parentChapter;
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

	public long getCourse_syllabus_id() {
		return course_syllabus_id;
	}

	public void setCourse_syllabus_id(long course_syllabus_id) {
		this.course_syllabus_id = course_syllabus_id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the right
	 */
	public long getRight() {
		return right;
	}

	/**
	 * @param right
	 *            the right to set
	 */
	public void setRight(long right) {
		this.right = right;
	}

	/**
	 * @return the left
	 */
	public long getLeft() {
		return left;
	}

	/**
	 * @param left
	 *            the left to set
	 */
	public void setLeft(long left) {
		this.left = left;
	}

	/**
	 * @return the depth
	 */
	public int getDepth() {
		return depth;
	}

	/**
	 * @param depth
	 *            the depth to set
	 */
	public void setDepth(int depth) {
		this.depth = depth;
	}

	/**
	 * @return the parent_id
	 */
	public long getParent_id() {
		return parent_id;
	}

	/**
	 * @param parent_id
	 *            the parent_id to set
	 */
	public void setParent_id(long parent_id) {
		this.parent_id = parent_id;
	}

	/**
	 * @return the item_id
	 */
	public long getItem_id() {
		return item_id;
	}

	/**
	 * @param item_id
	 *            the item_id to set
	 */
	public void setItem_id(Long item_id) {
		// A null is stored as 0, so 0 also means the value was absent.
		this.item_id = (item_id != null) ? item_id : 0L;
	}

	/**
	 * @return the resource_id
	 */
	public long getResource_id() {
		return resource_id;
	}

	/**
	 * @param resource_id
	 *            the resource_id to set
	 */
	public void setResource_id(Long resource_id) {
		this.resource_id = (resource_id != null) ? resource_id : 0L;
	}

	/**
	 * @return the children
	 */
	public List<SaasKonwledge> getChildren() {
		return children;
	}

	/**
	 * @param children
	 *            the children to set
	 */
	public void setChildren(List<SaasKonwledge> children) {
		this.children = children;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isDownloader() {
		return downloader;
	}

	public void setDownloader(boolean downloader) {
		this.downloader = downloader;
	}

	/**
	 * @return the resource
	 */
	public SaasResource getResource() {
		return resource;
	}

	/**
	 * @param resource
	 *            the resource to set
	 */
	public void setResource(SaasResource resource) {
		this.resource = resource;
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

}
