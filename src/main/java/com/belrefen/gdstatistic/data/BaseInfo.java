/*
 * Holds the shared fields of one statistics record: student, session, module, category, source,
 * action, start time and creation time. Fastjson reads and writes each field under a snake_case
 * key through annotated getter and setter pairs. isValid checks whether the record has the fields
 * it requires. OnlineData and VideoData each embed one instance and call isValid from their own
 * checks.
 */
package com.belrefen.gdstatistic.data;

import com.alibaba.fastjson.annotation.JSONField;

public class BaseInfo {
    /**
     * 学生id
     */
    private String studentId;
    /**
     * 会话id
     */
    private String sessionId;
    /**
     * 模块名称
     */
    private String modelName;
    /**
     * 分类
     */
    private String categoryName;
    /**
     * 来源
     */
    private String sourceName;
    /**
     * 行为
     */
    private String operation;
    /**
     * 开启时间
     */
    private long startTime;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * The same key sits on the getter and the setter, so reading and writing use one JSON name;
     * changing only one side would split them.
     */
    @JSONField(name = "student_id")
    public String getStudentId() {
        return studentId;
    }

    @JSONField(name = "student_id")
    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    @JSONField(name = "session_id")
    public String getSessionId() {
        return sessionId;
    }

    @JSONField(name = "session_id")
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @JSONField(name = "model_name")
    public String getModelName() {
        return modelName;
    }

    @JSONField(name = "model_name")
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    @JSONField(name = "category_name")
    public String getCategoryName() {
        return categoryName;
    }

    @JSONField(name = "category_name")
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @JSONField(name = "source_name")
    public String getSourceName() {
        return sourceName;
    }

    @JSONField(name = "source_name")
    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    @JSONField(name = "operation")
    public String getOperation() {
        return operation;
    }

    @JSONField(name = "operation")
    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * A primitive long, so a record without start_time reads as 0 rather than null.
     */
    @JSONField(name = "start_time")
    public long getStartTime() {
        return startTime;
    }

    @JSONField(name = "start_time")
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @JSONField(name = "create_time")
    public String getCreateTime() {
        return createTime;
    }

    @JSONField(name = "create_time")
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Requires non-empty student, session, module and category ids, and a student id that parses
     * to a number above zero. For example, "12" passes and "0" fails. "abc" makes Long.parseLong
     * throw NumberFormatException instead of returning false, and the isValid methods in
     * OnlineData and VideoData catch that. The && chain stops at the first false, so the parse
     * only runs once studentId is non-empty.
     */
    public boolean isValid() {
        return check(studentId) && check(sessionId) && check(modelName) && check(categoryName)
                && Long.parseLong(studentId) > 0;
    }

    /**
     * True for any string of length one or more, including whitespace; false for null or "".
     */
    private static boolean check(String data) {
        return null != data && data.length() > 0;
    }
}
