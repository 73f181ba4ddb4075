/*
 * Wraps a Player and checks a local file path or a URI before passing it on. Input or playback
 * problems go to an optional OnErrorListener with fixed codes from ErrorCode and ErrorMsg. The
 * constructor registers this object as the Player's OnPlayListener, so prepared, error and
 * completion events come back here. mPath and mUri are set only when a source passes its check,
 * and start refuses to run while both are null. mTotalProgress caches the Player's total length
 * and is the upper bound that setProgress clamps seeks to.
 */
package com.zego.zegoavkit.ZegoPlayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zego.zegoavkit.ZegoPlayer.listener.OnCompletionListener;
import com.zego.zegoavkit.ZegoPlayer.listener.OnErrorListener;
import com.zego.zegoavkit.ZegoPlayer.listener.OnPlayListener;
import com.zego.zegoavkit.ZegoPlayer.player.Player;

import java.io.File;
import java.util.Map;

import static com.zego.zegoavkit.ZegoPlayer.constant.ErrorCode.CODE_HAVE_NOT_SET_PATH_OR_URI;
import static com.zego.zegoavkit.ZegoPlayer.constant.ErrorCode.CODE_UNKOWN_ERROR;
import static com.zego.zegoavkit.ZegoPlayer.constant.ErrorCode.CODE_VIDEO_PATH_ERROR;
import static com.zego.zegoavkit.ZegoPlayer.constant.ErrorCode.CODE_VIDEO_URI_ERROR;
import static com.zego.zegoavkit.ZegoPlayer.constant.ErrorMsg.MSG_HAVE_NOT_SET_PATH_OR_URI;
import static com.zego.zegoavkit.ZegoPlayer.constant.ErrorMsg.MSG_UNKOWN_ERROR;
import static com.zego.zegoavkit.ZegoPlayer.constant.ErrorMsg.MSG_VIDEO_PATH_ERROR;
import static com.zego.zegoavkit.ZegoPlayer.constant.ErrorMsg.MSG_VIDEO_URI_ERROR;

/**
 * 描述：视频播放器
 */

public class ZegoVideoPlayer implements OnPlayListener{

    /**
     * Set once in the constructor and never null after it; every playback call is delegated to it.
     */
    private Player mPlayer;
    private String mPath;// 本地视频地址
    private Uri mUri;// url及Uri地址
    /**
     * Holds 0 until start, getTotalProgress or onPrepared reads the total from the Player.
     */
    private int mTotalProgress;// 视频总长
    /**
     * May be null; each use checks it first.
     */
    private OnCompletionListener mCompletionListener;
    /**
     * May be null; if it is, input errors are dropped silently.
     */
    private OnErrorListener mErrorListener;

    /**
     * Both listeners end up null through the constructor chain.
     */
    public ZegoVideoPlayer(Player player){
        this(player, null);
    }

    public ZegoVideoPlayer(Player player, OnCompletionListener completionListener){
        this(player, completionListener, null);
    }

    public ZegoVideoPlayer(Player player, OnCompletionListener completionListener, OnErrorListener errorListener){
        if(player == null){
            throw new RuntimeException("必须设置播放器实例!");
        }
        this.mPlayer = player;
        // Without this registration, onPrepared would never run and the cached total would stay 0
        // until start or getTotalProgress is called.
        this.mPlayer.setPlayListener(this);
        this.mCompletionListener = completionListener;
        this.mErrorListener = errorListener;
    }

    public void setVideoPath(String path){
        // A null or empty path reports CODE_VIDEO_PATH_ERROR and keeps any earlier mPath.
        if(TextUtils.isEmpty(path)){
            if(mErrorListener != null){
                mErrorListener.onError(CODE_VIDEO_PATH_ERROR, MSG_VIDEO_PATH_ERROR);
            }
            return;
        }
        // The path is trimmed before the existence check, so " /sdcard/a.mp4 " is tested and
        // stored as "/sdcard/a.mp4".
        File file = new File(path.trim());
        if(!file.exists()){
            if(mErrorListener != null){
                mErrorListener.onError(CODE_VIDEO_PATH_ERROR, MSG_VIDEO_PATH_ERROR);
            }
            return;
        }
        this.mPath = file.getAbsolutePath();
        mPlayer.setVideoPath(mPath);
    }

    public void setVideoUri(String url){
        if(TextUtils.isEmpty(url)){
            if(mErrorListener != null){
                mErrorListener.onError(CODE_VIDEO_URI_ERROR, MSG_VIDEO_URI_ERROR);
            }
            return;
        }
        // Only emptiness is checked here; Uri.parse accepts any text.
        mUri = Uri.parse(url);
        mPlayer.setVideoUri(mUri);
    }

    public void setVideoUri(String url, Map<String, String> headers){
        // Below API 21 the call returns without an error callback and without storing mUri.
        if(Build.VERSION.SDK_INT < 21){
            return;
        }
        if(TextUtils.isEmpty(url)){
            if(mErrorListener != null){
                mErrorListener.onError(CODE_VIDEO_URI_ERROR, MSG_VIDEO_URI_ERROR);
            }
            return;
        }
        mUri = Uri.parse(url);
        mPlayer.setVideoUri(mUri, headers);
    }

    public int start(){
        // A source must have been accepted first. Otherwise this reports
        // CODE_HAVE_NOT_SET_PATH_OR_URI and returns 0.
        if(mPath == null && mUri == null){
            if(mErrorListener != null){
                mErrorListener.onError(CODE_HAVE_NOT_SET_PATH_OR_URI, MSG_HAVE_NOT_SET_PATH_OR_URI);
            }
            return 0;
        }
        mPlayer.start();
        // Returns whatever total the Player reports at this moment, and refreshes the cached bound
        // as well.
        return getTotalProgress();
    }

    public void pause(){
        // Calls pause only while playback is running.
        if(mPlayer.isPlaying()){
            mPlayer.pause();
        }
    }

    public void continueToPlay(){
        // Unlike start, this does not check that a path or URI was set.
        mPlayer.start();
    }

    public void stop(){
        mPlayer.stop();
    }

    public void replay(){
        mPlayer.restart();
    }

    public boolean isPlaying(){
        return mPlayer.isPlaying();
    }

    public int getTotalProgress(){
        mTotalProgress = mPlayer.getTotalProgress();
        return mTotalProgress;
    }

    public int getCurrentProcess(){
        return mPlayer.getCurrentProgress();
    }

    /**
     * Clamps to [0, mTotalProgress]. With a cached total of 60000, 75000 becomes 60000 and -5
     * becomes 0. The total is refreshed by start, getTotalProgress and onPrepared, and it is 0
     * until one of them runs.
     */
    public void setProgress(int progress){
        if(progress < 0){
            progress = 0;
        }
        if(progress > mTotalProgress){
            progress = mTotalProgress;
        }
        mPlayer.setProgress(progress);
    }

    public void onPrepared(MediaPlayer mp) {
        // Refreshes the cached total once the media is ready, so later setProgress calls clamp
        // against the real length.
        getTotalProgress();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Runs only when an error listener exists. It pauses, seeks to 0 and reports
        // CODE_UNKOWN_ERROR. The what and extra values are not passed on.
        if(mErrorListener != null){
            mPlayer.pause();
            mPlayer.setProgress(0);
            mErrorListener.onError(CODE_UNKOWN_ERROR, MSG_UNKOWN_ERROR);
        }
        // VideoViewPlayer discards this return value.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With no completion listener, nothing is reset and the position stays at the end.
        if(mCompletionListener != null){
            mPlayer.pause();
            mPlayer.setProgress(0);
            mCompletionListener.onCompletion();
        }
    }

}
