package com.zego.zegoavkit.callback;

/**
 * 描述：视频分享的jni接口回调
 */

public interface ZegoStreamShareCallback_Jni {

    /**
     * 获取流分享地址的回调
     * @param errorCode 错误码
     * @param streamAlias 流的别名
     * @param shareUrl 分享的视频流
     */
    void onGetStreamShareUrl(int errorCode, String streamAlias, String shareUrl);

    /**
     * 获取流播放地址的回调
     * @param errorCode 错误码
     * @param streamAlias 流的别名
     * @param videoRtmpUrl 视频的rtmp链接
     * @param videoHlsUrl 视频的hls链接
     */
    void onGetStreamPlayUrl(int errorCode, String streamAlias, String videoRtmpUrl, String videoHlsUrl);

}
