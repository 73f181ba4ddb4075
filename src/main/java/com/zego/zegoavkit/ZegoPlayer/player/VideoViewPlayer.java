/*
 * Adapts a VideoView to the Player interface by passing each call straight through. The
 * VideoView's prepared, error and completion callbacks are relayed to a single OnPlayListener
 * supplied later. Stop is built from pause plus a seek to 0, and restart from a seek to 0 plus
 * start.
 */
package com.zego.zegoavkit.ZegoPlayer.player;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.widget.VideoView;

import com.zego.zegoavkit.ZegoPlayer.listener.OnPlayListener;

import java.util.Map;

/**
 * 描述：播放器视频实现类
 */

public class VideoViewPlayer implements Player{

    private VideoView mVideoView;
    /**
     * Null until setPlayListener is called. Callbacks that fire before then are dropped.
     */
    private OnPlayListener mPlayListener;

    public VideoViewPlayer(VideoView videoView) {
        if(videoView == null){
            throw new RuntimeException("必须设置VideoView的实例用于播放视频!");
        }
        mVideoView = videoView;
        // The listeners are attached once, here, and read mPlayListener at the moment each event
        // fires.
        initListener();
    }

    private void initListener(){
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                if(mPlayListener != null){
                    mPlayListener.onPrepared(mp);
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if(mPlayListener != null){
                    mPlayListener.onError(mp, what, extra);
                }
                // Returns false whatever the relayed listener returns, so the listener's answer
                // never reaches the VideoView.
                return false;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if(mPlayListener != null){
                    mPlayListener.onCompletion(mp);
                }
            }
        });
    }

    public void setVideoPath(String path) {
        mVideoView.setVideoPath(path);
    }

    public void setVideoUri(Uri uri) {
        mVideoView.setVideoURI(uri);
    }

    public void setVideoUri(Uri uri, Map<String, String> headers) {
        // Below API 21 the call does nothing, matching the same check in ZegoVideoPlayer.
        if(Build.VERSION.SDK_INT >= 21){
            mVideoView.setVideoURI(uri, headers);
        }
    }

    public void start() {
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }

    public void stop() {
        // Keeps the loaded media, so a later start plays it again from the beginning.
        mVideoView.pause();
        mVideoView.seekTo(0);
    }

    public void restart() {
        // Seeking before start makes playback begin at 0 rather than at the old position.
        mVideoView.seekTo(0);
        mVideoView.start();
    }

    public int getCurrentProgress() {
        return mVideoView.getCurrentPosition();
    }

    public void setProgress(int progress) {
        // VideoView positions are in milliseconds; ZegoVideoPlayer has already clamped this value
        // to the cached total.
        mVideoView.seekTo(progress);
    }

    public int getTotalProgress() {
        return mVideoView.getDuration();
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public void setPlayListener(OnPlayListener playerListener) {
        this.mPlayListener = playerListener;
    }
}
