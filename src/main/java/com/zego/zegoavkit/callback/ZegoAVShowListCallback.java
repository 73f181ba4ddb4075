package com.zego.zegoavkit.callback;

import com.zego.zegoavkit.ZegoAVRoomInfo;

/**
 * 描述：获取视频分享列表回调
 */

public interface ZegoAVShowListCallback {

    /**
     * 获取视频列表回调
     * @param errorCode             错误码
     * @param totalCount            数据总数
     * @param startIndex            起始索引
     * @param showList              (展示中)视频列表
     */
    public void onGetShowList( int errorCode,
                               int totalCount,
                               int startIndex,
                               ZegoAVRoomInfo[] showList
    );
}
