// 回放地址：网页回放(http 地址)原样返回，其他为视频资源id，由原生播放器播放
function generateReplayUrl(sourceId, meetingId, meetingName) {
    return String(sourceId);
}
