package com.zego.zegoavkit.ZegoPlayer.listener;

/**
 * 描述：播放完毕监听器
 */

public interface OnCompletionListener {

    /**
     * 播放完毕的回调
     */
    void onCompletion();

}
