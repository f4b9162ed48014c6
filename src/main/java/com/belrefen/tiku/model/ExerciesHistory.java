package com.belrefen.tiku.model;

/**
 * 历史做题记录
 */
public final class ExerciesHistory {

	/**
	 * 提交时间
	 */
	private String subTime;
	/**
	 * 试卷id
	 */
	private String id;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 0未做完<br>
	 * ；1已完成
	 */
	private String status;
	/**
	 * 当前科目
	 */
	private String subject_id;
	/**
	 * 班级id
	 */
	private String project_id;
	/**
	 * 做题方式
	 */
	private String type;
	/**
	 * 做对的题数量
	 */
	private int trueNum;
	/**
	 * 这张试卷的题数量
	 */
	private int itemNum;

	/**
	 * trueNum and itemNum are not constructor arguments and stay 0 until their setters run.
	 */
	public ExerciesHistory(String id, String title, String status,
			String subject_id, String project_id, String subTime, String type) {
		this.id = id;
		this.title = title;
		this.status = status;
		this.subject_id = subject_id;
		this.project_id = project_id;
		this.type = type;
		this.subTime = subTime;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the subTime
	 */
	public String getSubTime() {
		return subTime;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @return the subject_id
	 */
	public String getSubject_id() {
		return subject_id;
	}

	/**
	 * @return the project_id
	 */
	public String getProject_id() {
		return project_id;
	}

	/**
	 * 找到所属的区间, type 为空时为 3
	 * 
	 * @return
	 */
	public final int getEType() {
		// Only a null type maps to 3; "1" gives 1, while an empty or non-numeric type throws
		// NumberFormatException.
		return type == null ? 3 : Integer.parseInt(type);
	}

	/**
	 * @return the trueNum
	 */
	public int getTrueNum() {
		return trueNum;
	}

	/**
	 * @param trueNum
	 *            the trueNum to set
	 */
	public void setTrueNum(int trueNum) {
		this.trueNum = trueNum;
	}

	/**
	 * @return the itemNum
	 */
	public int getItemNum() {
		return itemNum;
	}

	/**
	 * @param itemNum
	 *            the itemNum to set
	 */
	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}

}
