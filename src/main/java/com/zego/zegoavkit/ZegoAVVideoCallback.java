/*
 * Base listener with empty methods for publish, play, video size, player count, extra-data and
 * snapshot events; ZegoAVKitJNI calls these and a subclass overrides only what it uses.
 */
package com.zego.zegoavkit;

import android.graphics.Bitmap;

public class ZegoAVVideoCallback {
    /**
     * These are the stopType values: ZegoAVKitJNI sends NormalStop for native state 1 and TempErr
     * for any state other than 0 or 1.
     */
    public final static int TempErr = 1;
    public final static int NormalStop = 2;

    public void onPublishSucc(int qualityTuneCount, int requestId){

    }

    public void onPublishStop(int stopType, int qualityTuneCount, int requestId){

    }

    public void onPlaySucc(long streamID, int qualityTuneCount, int requestId){

    }

    public void onPlayStop(int stopType, long streamID, int qualityTuneCount, int requestId){

    }

	public void onPlayerCountUpdate(int userCount) { }

    public void onSetPublishExtraData(int nErrCode, int qualityTuneCount, int requestId, String customKey){ }

    public void onVideoSizeChanged(long streamID, int width, int height) { }

	public void onTakeRemoteViewSnapshot(Bitmap img, ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex){ }

    public void onTakeLocalViewSnapshot(Bitmap img){ }
}
