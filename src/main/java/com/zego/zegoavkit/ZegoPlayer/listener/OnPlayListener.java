package com.zego.zegoavkit.ZegoPlayer.listener;

import android.media.MediaPlayer;

/**
 * 描述：播放监听器
 */

public interface OnPlayListener {

    /**
     * 媒体准备工作完成（可播放）
     * @param mp 媒体播放器实例
     */
    void onPrepared(MediaPlayer mp);

    /**
     * 发生错误
     * @param mp 媒体播放器实例
     * @param what 错误码
     * @param extra 错误扩展
     * @return 错误是否可处理
     */
    boolean onError(MediaPlayer mp, int what, int extra);

    /**
     * 播放完毕
     * @param mp 媒体播放器实例
     */
    void onCompletion(MediaPlayer mp);

}
