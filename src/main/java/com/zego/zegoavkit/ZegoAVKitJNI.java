/*
 * Declares a process-wide singleton whose native methods drive the media engine (views, capture,
 * publish, play, room lists, chat room, messages, share urls) and whose public Java methods are
 * the entry points the native side calls back into. The static initializer loads both native
 * libraries before any of these methods can run. Each callback method checks whether a listener is
 * registered in its field and, if so, converts the raw native arguments (state codes, parallel
 * arrays, indexes) into that listener's calls; with no listener set, the event is dropped.
 * Listeners are stored through the setters, and only the stream-share listener is read and written
 * under a lock.
 */
package com.zego.zegoavkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.zego.zegoavkit.callback.ZegoAVReplayListCallback;
import com.zego.zegoavkit.callback.ZegoStreamShareCallback_Jni;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class ZegoAVKitJNI {
    public native int initAVKit(int appid, byte[] byteSign, Context context);
    public native int unInitAVKit();

    public native int setRemoteView(int remoteViewIndex, View v);
    public native int setRemoteViewMode(int remoteViewIndex, int viewMode);

    public native int setLocalView(View v);
    public native int setLocalViewMode(int viewMode);

    public native int setVideoBitrate(int bitrate);
    public native int setVideoFPS(int fps);
    public native int setVideoResolution(int width, int height);
    public native int startPreview();
    public native int stopPreview();
    public native int setFrontCam(boolean bFront);
    public native int setCaptureRotation(int rotation);
    public native int enableMic(boolean bEnable);
    public native int enableTorch(boolean bEnable);
    public native int enableSpeaker(boolean bEnable);
    public native int setBuiltInSpeakerOn(boolean bOn);

    public native int takeRemoteViewSnapshot(int remoteViewIndex);
    public native int takeLocalViewSnapshot();

    public native int getShowList(int beginIndex, int count);
    public native int refreshShowList();
    public native int getReplayList(int beginIndex, int count);
    public native int refreshReplayShowList();

    public native int getPlayerCount();
    public native int getInChatRoom(String userId, String userName, int chatRoomKey, int requestId, int nType);
    public native int leaveChatRoom();

    public native int setPublishExtraData(int dataType, String customKey, byte[] customData, String filePath);

    public native int startPublishInChatRoom(String streamTitle);
    public native int stopPublishInChatRoom();

    public native int startPlayInChatRoom(int remoteViewIndex, long streamId);
    public native int stopPlayInChatRoom(long streamID);

    public native long getCurrentPublishStreamID();
    public native String getCurrentPublishStreamURL();
    public native String getCurrentPublishStreamAlias();
    public native int sendBroadcastTextMsg(String msg);
    public native int sendBroadcastCustomMsg(int[] customType, int[] customValue, byte[] customData);

    public native int setTestServer(String serverHost, int serverPort, String reportURL);

    public native int log(String s);
    public native int setLogLevel(int logLevel, String logFilePath);

    public native int getStringPlayUrl(String streamAlias);

    public native int getStringShareUrl(String originPlayUrl,  String streamAlias, String shareTitle);

    private static volatile ZegoAVKitJNI sInstance;

    private ZegoAVKitJNI(){

    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * constructed instance, and the second check inside the lock stops two racing threads from
     * each creating one.
     */
    public static ZegoAVKitJNI getInstance(){
        if(sInstance == null){
            synchronized (ZegoAVKitJNI.class){
                if(sInstance == null){
                    sInstance = new ZegoAVKitJNI();
                }
            }
        }

        return sInstance;
    }

    static {
        // Runs once, when the class is initialized, so both libraries are loaded before
        // getInstance returns and before any native method is called.
        System.loadLibrary("zegoavkit");
        System.loadLibrary("zegoavkit_jni");
    }

	/**
	 * Native order is (error, tune count, requestId), and the listener gets them in that order.
	 */
	public void onGetInRoom(int nErrCode, int nQualityTuneCount, int requestId){
		if(_chatCB!=null){
			_chatCB.onGetInChatRoom(nErrCode, nQualityTuneCount, requestId);
		}
	}

	/**
	 * The native side passes (errCode, beginIndex, roomInfos, totalCount); the listener takes
	 * (errCode, totalCount, beginIndex, roomInfos), so the order is rearranged here.
	 */
	public void onGetRoomInfoResult(int errCode, int beginIndex, ZegoAVRoomInfo[] roomInfos, int totalCount){
		if(_showCB!=null){
			_showCB.onGetShowList(errCode, totalCount, beginIndex, roomInfos);
		}
	}

	/**
	 * The native argument order differs from the show-list result (totalCount second, beginIndex
	 * last), but the listener gets the same (errCode, totalCount, beginIndex, roomInfos) order.
	 */
	public void onGetReplayInfoResult(int errCode, int totalCount, ZegoAVRoomInfo[] roomInfos, int beginIndex){
        if(_replayCB!=null){
            _replayCB.onGetReplayList(errCode, totalCount, beginIndex, roomInfos);
        }
    }

	/**
	 * State 0 becomes onPublishSucc, 1 becomes onPublishStop with NormalStop, and every other
	 * value, for example 5, becomes onPublishStop with TempErr; zegoToken fills the first int slot
	 * after the stop type and zegoId the second.
	 */
	public void onPublishStateUpdate(int state, int zegoId, int zegoToken){
		if(_videoCB!=null){
            if(state==0){
                _videoCB.onPublishSucc(zegoToken, zegoId);
            }else if(state==1){
                _videoCB.onPublishStop(ZegoAVVideoCallback.NormalStop, zegoToken, zegoId);
            }else{
                _videoCB.onPublishStop(ZegoAVVideoCallback.TempErr, zegoToken, zegoId);
            }
		}
	}

    /**
     * Same state mapping as publishing (0 success, 1 NormalStop, anything else TempErr), with the
     * streamID passed through so the listener can tell which played stream changed.
     */
    public void onPlayStateUpdate(int state, int zegoId, int zegoToken, long streamID){
        if(_videoCB!=null){
            if(state==0){
                _videoCB.onPlaySucc(streamID, zegoToken, zegoId);
            }else if(state==1){
                _videoCB.onPlayStop(ZegoAVVideoCallback.NormalStop, streamID, zegoToken, zegoId);
            }else{
                _videoCB.onPlayStop(ZegoAVVideoCallback.TempErr, streamID, zegoToken, zegoId);
            }
        }
    }

    public void onVideoSizeChanged(long streamID, int width, int height){
        if(_videoCB != null) {
            _videoCB.onVideoSizeChanged(streamID, width, height);
        }
    }

	public void onLeaveRoomResult(int requestId){
	}

	/**
	 * Only the error code reaches the listener; the tune count and request id are not forwarded.
	 */
	public void onDisconnected(int nErrCode, int qualityTuneCount, int requestId){
		if(_chatCB!=null){
			_chatCB.onChatRoomDisconnected(nErrCode);
		}
	}

	public void onKickOut(int reason, String roomId){
		if(_chatCB!=null){
			_chatCB.onKickOut(reason, roomId);
		}
	}

	public void onReceiveBroadcastTextMsg(String senderId, String senderName, int sendTime, String content){
		if(_chatCB!=null){
			ZegoUser sender = new ZegoUser();
			sender.id = senderId;
			sender.name  = senderName;
			_chatCB.onReceiveBroadcastTextMsg(sender, sendTime, content);
		}
	}

	public void onReceiveBroadcastCustomMsg(String senderId, String senderName, int sendTime, int[] customTypes, int[] customValues, byte[] customData){
        if(_chatCB!=null){
            ZegoUser sender = new ZegoUser();
            sender.id = senderId;
            sender.name  = senderName;

            // Each type/value pair becomes a "SYNC_COUNT_<type>" key; types {3} with values {7}
            // yield "SYNC_COUNT_3" -> 7, and a repeated type keeps the last value.
            Map<String, Object> extraInfo = new HashMap<String, Object>();
            // Pairing only happens when both arrays exist and have equal length; otherwise no
            // counter keys are added, but the message is still delivered.
            if((customTypes != null) && (customValues != null) && (customTypes.length == customValues.length)) {
                for(int i = 0; i<customTypes.length; i++){
                    int type  = customTypes[i];
                    int value = customValues[i];
                    extraInfo.put(String.format("SYNC_COUNT_%d", type), value);
                }
            }
            // The raw bytes are added under ZegoAVApi.CUSTOM_DATA only when at least one byte was
            // sent.
            if(customData.length > 0){
                extraInfo.put(ZegoAVApi.CUSTOM_DATA, customData);
            }
            _chatCB.onReceiveBroadcastCustomMsg(sender, sendTime, extraInfo);
        }
    }

	public void onRoomUserUpdate(ZegoUser[] userlist, int updateType){
		if(_chatCB!=null){
			// Type 0 is a full user list, 1 passes the users as the first (added) argument, -1 as
			// the second (removed) argument; any other type calls nothing.
			if(updateType==0){
				_chatCB.onChatRoomUserUpdateAll(userlist);
			}else if(updateType==1){
				_chatCB.onChatRoomUserUpdate(userlist, null);
			}else if(updateType==-1){
				_chatCB.onChatRoomUserUpdate(null, userlist);
			}
		}
	}

    /**
     * The user count is delivered to the video listener, not the chat-room listener.
     */
    public void onUserCountUpdate(int userCount){
        if(_videoCB!=null){
            _videoCB.onPlayerCountUpdate(userCount);
        }
    }

	/**
	 * Reasons 1, 2 and 3 map to Add, Remove and UpdateAll. Any other reason is logged through the
	 * native log and the listener is not called.
	 */
	public void onStreamListUpdate(ZegoStreamInfo[] streamInfo, int updateReason){
        ZegoAVKitCommon.ZegoPlayListUpdateFlag flag = ZegoAVKitCommon.ZegoPlayListUpdateFlag.Add;
        if(updateReason == 1){
            flag = ZegoAVKitCommon.ZegoPlayListUpdateFlag.Add;
        }else if(updateReason == 2){
            flag = ZegoAVKitCommon.ZegoPlayListUpdateFlag.Remove;
        }else if(updateReason == 3){
            flag = ZegoAVKitCommon.ZegoPlayListUpdateFlag.UpdateAll;
        }else
        {
            log("onStreamListUpdate, unknown flag");
            return;
        }

		if(_chatCB!=null){
            _chatCB.onPlayListUpdate(flag,streamInfo);
		}
	}

    public void onSetCustomData(int nErrCode, String customKey, int qualityTuneCount, int requestId){
        if(_videoCB!=null){
            _videoCB.onSetPublishExtraData(nErrCode,qualityTuneCount,requestId,customKey);
        }
    }

    public void onPreviewSnapshot(Bitmap img){
        if(_videoCB!=null){
            _videoCB.onTakeLocalViewSnapshot(img);
        }
    }

    public void onRenderSnapshot(Bitmap img, int viewIndex){
        if(_videoCB!=null){
            // View index 0 maps to First and 1 to Second; any other index reaches the listener as
            // null.
            ZegoAVKitCommon.ZegoRemoteViewIndex index = null;
            if(viewIndex == 0){
                index = ZegoAVKitCommon.ZegoRemoteViewIndex.First;
            }else if(viewIndex == 1){
                index = ZegoAVKitCommon.ZegoRemoteViewIndex.Second;
            }

            _videoCB.onTakeRemoteViewSnapshot(img, index);

        }
    }

    public void onGetStreamShareUrl(int nErrCode, String szStreamAlias, String szShareUrl){
        // The lock is shared with setStreamShareCallback, so the listener cannot be swapped or
        // cleared while it is being called; the listener runs while the lock is held.
        synchronized (mLockShare) {
            if (mStreamShareCallback != null){
                mStreamShareCallback.onGetStreamShareUrl(nErrCode, szStreamAlias, szShareUrl);
            }
        }
    }    

    void onGetStreamPlayUrl(int nErrCode, String szStreamAlias, String szRtmpUrl, String szHlsUrl){
        synchronized (mLockShare) {
            if (mStreamShareCallback != null) {
                mStreamShareCallback.onGetStreamPlayUrl(nErrCode, szStreamAlias, szRtmpUrl, szHlsUrl);
            }
        }
    }

	public void setChatRoomCallback(ZegoAVChatRoomCallback cb){
		_chatCB = cb;
	}

	public void setVideoCallback(ZegoAVVideoCallback cb){
		_videoCB = cb;
	}

    /**
     * All listeners start as null, and a null listener means the matching native events are
     * ignored.
     */
    private ZegoAVChatRoomCallback _chatCB = null;
	private com.zego.zegoavkit.callback.ZegoAVShowListCallback _showCB = null;
    private ZegoAVReplayListCallback _replayCB = null;
	private ZegoAVVideoCallback _videoCB = null;
    private ZegoStreamShareCallback_Jni mStreamShareCallback = null;
    /**
     * Guards only mStreamShareCallback; the other listener fields are read and written without it.
     */
    private Object mLockShare = new Object();

	public void setShowListCallback(com.zego.zegoavkit.callback.ZegoAVShowListCallback showListCallback) {
		this._showCB = showListCallback;
	}

    public void setReplayListCallback(ZegoAVReplayListCallback replayListCallback){
        this._replayCB = replayListCallback;
    }

    public void setStreamShareCallback(ZegoStreamShareCallback_Jni streamShareCallback){
        synchronized (mLockShare) {
            this.mStreamShareCallback = streamShareCallback;
        }
    }
}
