/*
 * Builds request URLs for the booking service by joining paths and query parameters onto
 * URLSet.URL_NEW_BOOKING, plus one upload URL on URLSet.getBaseCodeUrl(). Arguments are
 * concatenated as-is, with no encoding.
 */
package com.belrefen.constant;

/**
 * 预约功能相关URL
 */
public class PrivateConst {

    public static String getVersinSwitch() {
        return URLSet.URL_NEW_BOOKING + "/booking/vision?app_source=app";
    }

    public static String getEducationStudentId(String studentId) {
        return URLSet.URL_NEW_BOOKING + "/edsmember/" + studentId + "?app_source=app";
    }

    public static String checkEvaluate(String studentId, String proId) {
        return URLSet.URL_NEW_BOOKING + "/checkEvaluate/" + studentId + "?app_source=app&project_id=" + proId;
    }

    public static String getSubjects(String proId) {
        return URLSet.URL_NEW_BOOKING + "/getSubjects?app_source=app&project_id=" + proId;
    }

    public static String getSeat(String studentId, String proId, int subId) {
        return URLSet.URL_NEW_BOOKING + "/seats?app_source=app" + "&student_id=" + studentId +
                "&project_id=" + proId + "&subject_id=" + subId;
    }

    /**
     * page and per_page go straight into the query, so paging depends on what the server takes as
     * the first page number.
     */
    public static String getOrderRecord(String studentId, String proId, int page, int pageSize) {
        return URLSet.URL_NEW_BOOKING + "/bookings/" + studentId + "?app_source=app&project_id=" + proId
                + "&per_page=" + pageSize + "&page=" + page;
    }

    /**
     * Unlike the read endpoints, this and submitEvaluate add no app_source parameter.
     */
    public static String submitOrder(String studentId) {
        return URLSet.URL_NEW_BOOKING + "/booking/" + studentId;
    }

    public static String submitEvaluate(int id) {
        return URLSet.URL_NEW_BOOKING + "/booking/" + id + "/evaluate";
    }

    /*
    图片上传接口
     */
    public static String uploadImage() {
        // No slash is added, so the base URL must end in "/" for the path to join correctly.
        return URLSet.getBaseCodeUrl() + "base/v1/upload/upload";
    }

}
