package com.zego.zegoavkit.ZegoPlayer.listener;

/**
 * 描述：播放出错的监听器
 */

public interface OnErrorListener {

    /**
     * 获取错误的消息
     * @param code 错误码
     * @param msg 错误消息
     */
    void onError(int code, String msg);

}
