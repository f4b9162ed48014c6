// 录播环节的状态和操作：开始后可看视频
function generateGLiveActionForRecord(start, end, now) {
    if (now < start) {
        return {timeStatusText: "未开始", actions: []};
    }
    return {timeStatusText: "", actions: [{key: "WATCH_VIDEO", text: "看视频"}]};
}
