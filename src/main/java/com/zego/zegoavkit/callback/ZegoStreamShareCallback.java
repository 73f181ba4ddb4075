package com.zego.zegoavkit.callback;

import java.util.Map;

/**
 * 描述：流播放回调
 */

public interface ZegoStreamShareCallback {

    /**
     * 获取流分享地址的回调
     * @param bSucc 结果标志
     * @param listStreamUrl 流分享信息
     */
    void onGetStreamShareUrl(boolean bSucc, Map<String, String> listStreamUrl);

    /**
     * 获取流播放地址的回调
     * @param bSucc 结果标志
     * @param playUrlInfo 流播放信息
     */
    void onGetStreamPlayUrl(boolean bSucc, Map<String, String> playUrlInfo);
}
