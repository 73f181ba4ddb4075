/*
 * Turns native share-url and play-url results into success flags and string maps for an app-level
 * listener. The constructor registers this object as the stream-share listener on the ZegoAVKitJNI
 * singleton, so the most recently constructed instance is the one that receives results. The
 * request methods only report whether the native call accepted the request (return code 0); the
 * urls arrive later through the onGetStream... methods, which forward them to the listener set
 * with setZegoStreamShareCallback.
 */
package com.zego.zegoavkit;

import android.text.TextUtils;

import com.zego.zegoavkit.callback.ZegoStreamShareCallback;
import com.zego.zegoavkit.callback.ZegoStreamShareCallback_Jni;

import java.util.HashMap;
import java.util.Map;

public class ZegoShareApi implements ZegoStreamShareCallback_Jni{

    public static final String KEY_STREAM_ALIAS = "stream_alias";
    public static final String KEY_SHARE_URL = "share_url";
    public static final String KEY_RTMP_URL = "rtmp_url";
    public static final String KEY_HLS_URL = "hls_url";

    private ZegoAVKitJNI mZegoAVKitJNI;

    public ZegoShareApi(){
        mZegoAVKitJNI = ZegoAVKitJNI.getInstance();
        mZegoAVKitJNI.setStreamShareCallback(this);
    }

    public void clearCallback(){
        // Clears the singleton's share listener even when a newer ZegoShareApi has registered
        // itself since this one.
        mZegoAVKitJNI.setStreamShareCallback(null);
    }

    @Override
    public void onGetStreamShareUrl(int nErrCode, String szStreamAlias, String szShareUrl) {
        // A nonzero error code yields false with an empty map; on success, empty or null strings
        // are left out, so a missing key means no value.
        boolean bSucc = (nErrCode == 0);
        Map<String,String> streamInfo = new HashMap<String,String>();
        if (bSucc){
            if (!TextUtils.isEmpty(szStreamAlias)) {
                streamInfo.put(KEY_STREAM_ALIAS, szStreamAlias);
            }
            if (!TextUtils.isEmpty(szShareUrl)) {
                streamInfo.put(KEY_SHARE_URL, szShareUrl);
            }
        }
        if (mZegoStreamShareCallback != null){
            mZegoStreamShareCallback.onGetStreamShareUrl(bSucc, streamInfo);
        }
    }

    @Override
    public void onGetStreamPlayUrl(int nErrCode, String szStreamAlias, String szRtmpUrl, String szHlsUrl) {
        // Same rules as the share url: success only for error code 0, and each of alias, rtmp and
        // hls is put in the map only when it is non-empty.
        boolean bSucc = (nErrCode == 0);
        Map<String,String> streamInfo = new HashMap<String,String>();
        if (bSucc){
            if (!TextUtils.isEmpty(szStreamAlias)) {
                streamInfo.put(KEY_STREAM_ALIAS, szStreamAlias);
            }
            if (!TextUtils.isEmpty(szRtmpUrl)) {
                streamInfo.put(KEY_RTMP_URL, szRtmpUrl);
            }
            if (!TextUtils.isEmpty(szHlsUrl)) {
                streamInfo.put(KEY_HLS_URL, szHlsUrl);
            }
        }
        if (mZegoStreamShareCallback != null){
            mZegoStreamShareCallback.onGetStreamPlayUrl(bSucc, streamInfo);
        }
    }

    private ZegoStreamShareCallback mZegoStreamShareCallback;

    public void setZegoStreamShareCallback(ZegoStreamShareCallback zegoStreamShareCallback) {
        this.mZegoStreamShareCallback = zegoStreamShareCallback;
    }
    
    /**
     * 根据流的流名获取播放地址，获取到rtmp和hls地址
     * @param streamAlias  流的别名
     * @return  是否有效
     */
    public boolean getStreamPlayUrl(String streamAlias){
        // An empty alias fails here without calling native code, so no callback will follow.
        if (TextUtils.isEmpty(streamAlias)){
            return false;
        }
        return mZegoAVKitJNI.getStringPlayUrl(streamAlias) == 0;

    }

    /**
     * 获取直播页面的分享链接
     * @param originPlayUrl  导航页路径
     * @param streamAlias  流的别名
     * @param shareTitle  分享链接的标题
     * @return  是否有效
     */
    public boolean getStreamShareUrl(String originPlayUrl,  String streamAlias, String shareTitle){
        // Each of the three strings must be non-empty; otherwise false is returned and no native
        // request is made.
        if (TextUtils.isEmpty(originPlayUrl) || TextUtils.isEmpty(streamAlias) || TextUtils.isEmpty(shareTitle)){
            return false;
        }
        return mZegoAVKitJNI.getStringShareUrl(originPlayUrl, streamAlias, shareTitle) == 0;
    }
}
