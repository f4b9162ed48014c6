// 面授环节的状态和操作：签到前可请假/取消请假，开始前30分钟到结束可签到，结束后未评价可评价
function generateGLiveActionForFacing(start, end, now, hasFeedback, isLeave) {
    var signBefore = 30 * 60 * 1000;
    if (now < start - signBefore) {
        if (isLeave) {
            return {timeStatusText: "已请假", actions: [{key: "CANCEL_LEAVE", text: "取消请假"}]};
        }
        return {timeStatusText: "未开始", actions: [{key: "ASK_FOR_LEAVE", text: "请假"}]};
    }
    if (now <= end) {
        if (isLeave) {
            return {timeStatusText: "已请假", actions: []};
        }
        return {timeStatusText: now < start ? "即将开始" : "上课中", actions: [{key: "SHOW_QR", text: "签到"}]};
    }
    if (hasFeedback) {
        return {timeStatusText: "课程已结束", actions: []};
    }
    return {timeStatusText: "课程已结束", actions: [{key: "REVIEW_CLASS", text: "评价"}]};
}
