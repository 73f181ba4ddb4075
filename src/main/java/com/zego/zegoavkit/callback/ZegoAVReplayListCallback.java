package com.zego.zegoavkit.callback;

import com.zego.zegoavkit.ZegoAVRoomInfo;

/**
 * 描述：获取视频回看列表回调
 */

public interface ZegoAVReplayListCallback {

    /**
     * 获取视频列表回调
     * @param errorCode             错误码
     * @param totalCount            数据总数
     * @param startIndex            起始索引
     * @param replayList            视频回看列表
     */
    public void onGetReplayList( int errorCode,
                                 int totalCount,
                                 int startIndex,
                                 ZegoAVRoomInfo[] replayList
    );
}
