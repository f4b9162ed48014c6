// 考试环节的状态和操作：考试时间内去考试，结束后已考可查看或再考，未考可补考
function generateGLiveActionForTest(start, end, now, hasResult) {
    if (now < start) {
        return {timeStatusText: "未开始", actions: []};
    }
    if (now <= end) {
        return {timeStatusText: "考试中", actions: [{key: "GO_TO_EXAM", text: "去考试"}]};
    }
    if (hasResult) {
        return {timeStatusText: "已结束", actions: [{key: "REVIEW_EXAM", text: "查看考试"}, {key: "GO_TO_EXAM_AGAIN", text: "再考一次"}]};
    }
    return {timeStatusText: "已结束", actions: [{key: "MAKE_UP_EXAM", text: "补考"}]};
}
