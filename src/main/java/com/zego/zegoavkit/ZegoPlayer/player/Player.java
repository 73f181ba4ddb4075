package com.zego.zegoavkit.ZegoPlayer.player;

import android.net.Uri;

import com.zego.zegoavkit.ZegoPlayer.listener.OnPlayListener;

import java.util.Map;

/**
 * 描述：播放器接口
 */

public interface Player {

    /**
     * 设置播放的路径
     * @param path 本地视频的路径
     */
    void setVideoPath(String path);

    /**
     * 设置播放的Uri
     * @param uri Uri数据包
     */
    void setVideoUri(Uri uri);

    /**
     * 设置播放的Uri
     * @param uri Uri数据包
     * @param headers 请求头
     */
    void setVideoUri(Uri uri, Map<String, String> headers);

    /**
     * 开始播放
     */
    void start();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 停止播放
     */
    void stop();

    /**
     * 重新开始播放
     */
    void restart();

    /**
     * 获取当前的播放量
     * @return 当前的播放量
     */
    int getCurrentProgress();

    /**
     * 设置播放的位置
     * @param progress 播放的位置
     */
    void setProgress(int progress);

    /**
     * 获取总播放量
     * @return 总播放量
     */
    int getTotalProgress();

    /**
     * 检测是否在播放
     * @return true 在播放
     */
    boolean isPlaying();

    /**
     * 设置播放监听器
     * @param playerListener 播放监听器实例
     */
    void setPlayListener(OnPlayListener playerListener);

}
