package com.zego.zegoavkit.callback;

/**
 * 描述：视频分享的jni接口回调
 */

public interface ZegoStreamShareCallback_Jni {

    /**
     * 获取流分享地址的回调
     * @param errorCode 错误码
     * @param streamID 流id
     * @param shareUrl 分享的视频流
     */
    void onGetStreamShareUrl(int errorCode, String streamID, String shareUrl);

    /**
     * 获取流播放地址的回调
     * @param errorCode 错误码
     * @param streamID 流id
     * @param videoHttpFlvUrl 视频的http链接
     * @param videoRtmpUrl 视频的rtmp链接
     */
    void onGetStreamPlayUrl(int errorCode, String streamID, String videoHttpFlvUrl, String videoRtmpUrl);

}
