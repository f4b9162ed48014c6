// 直播环节的状态和操作：开始前可请假/取消请假，开始前15分钟到结束可去上课，结束后有回放可看回放
function generateGLiveActionForLive(start, end, now, hasReplay, isLeave) {
    var ready = 15 * 60 * 1000;
    if (now < start - ready) {
        if (isLeave) {
            return {timeStatusText: "已请假", actions: [{key: "CANCEL_LEAVE", text: "取消请假"}]};
        }
        return {timeStatusText: "未开始", actions: [{key: "ASK_FOR_LEAVE", text: "请假"}]};
    }
    if (now <= end) {
        return {timeStatusText: now < start ? "即将开始" : "直播中", actions: [{key: "GO_TO_CLASS", text: "去上课"}]};
    }
    if (hasReplay) {
        return {timeStatusText: "已结束", actions: [{key: "VIEW_REPLAY", text: "看回放"}]};
    }
    return {timeStatusText: "已结束", actions: []};
}
