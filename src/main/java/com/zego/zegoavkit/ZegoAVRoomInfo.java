/*
 * Holds one room record: its ids and creation time, up to three stream entries, optional replay
 * data per stream, integer counters keyed by type, and a fixed-size array of custom data entries.
 * Streams must be added with addStreamInfo before addStreamReplayInfo can attach replay data to
 * them by stream id. Custom data needs setCustomDataSize first, because addCustomData ignores
 * writes when no array exists or the index is beyond it.
 */
package com.zego.zegoavkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZegoAVRoomInfo {

	public int zegoId;
	public int zegoToken;
	public int createdTime;

    public class CustomData{
        public int type;
        public String key;
        public byte[] data;
    }

	@SuppressWarnings("unused")
	public void addStreamInfo(long streamId, String title, String userId, String userName, String screenShot){
        ZegoStreamInfo info = new ZegoStreamInfo();
        info.streamID = streamId;
        info.streamTitle = title;
        info.userID = userId;
        info.userName = userName;
        info.screenShotUrl = screenShot;
        // The cap is MaxStreamCount (3); a fourth or later stream is dropped silently, after its
        // ZegoStreamInfo has already been built.
        if(streamCount >= MaxStreamCount){
            return;
        }
        streamInfoArray[streamCount] = info;
        streamCount++;
	}

    @SuppressWarnings("unused")
	public ArrayList<ZegoStreamInfo> getStreamInfoList(){
        // The list is built once, on the first call, from the array and then cached, so streams
        // added after that first call do not appear in the returned list.
        if(streamInfoList == null){
            streamInfoList = new ArrayList<ZegoStreamInfo>();
            for(int i=0; i<streamCount;i++){
                streamInfoList.add(streamInfoArray[i]);
            }
        }
        return streamInfoList;
    }

    @SuppressWarnings("unused")
    public void addStreamReplayInfo(long streamId, int startTime, int endTime, String[] urls){
        // Only the first stream with a matching id gets the replay info; if no stream matches, the
        // call does nothing. The url array is copied, so later changes to the caller's array do
        // not affect it.
        for(int i=0;i<streamCount;i++){
            ZegoStreamInfo info = streamInfoArray[i];
            if(info.streamID == streamId){
                info.replayInfo = new ZegoStreamInfo.ReplayInfo();
                info.replayInfo.beginTime = startTime;
                info.replayInfo.endTime = endTime;

                info.replayInfo.urlList = new String[urls.length];
                System.arraycopy(urls, 0, info.replayInfo.urlList, 0, urls.length);
                break;
            }
        }
    }

    public void addCustomCounter(int type, int value){
        // Uses a map, so adding the same type twice keeps only the latest value.
        customCounterList.put(type, value);
    }

    public Map<Integer, Integer> getCustomCounterList(){
        return customCounterList;
    }

    public void setCustomDataSize(int count){
        // Replaces any earlier array, dropping entries already added; slots stay null until
        // addCustomData fills them.
        customDataList = new CustomData[count];
    }

    public void addCustomData(int type, String key, byte[] data, int idx){
        if(customDataList == null ||
           idx >= customDataList.length){
            return;
        }
        CustomData customData = new CustomData();
        customData.type = type;
        customData.key = key;
        customData.data = data;
        customDataList[idx] = customData;
    }

    public CustomData[] getCustomDataList(){
        return customDataList;
    }

    public ZegoAVRoomInfo(){
        streamInfoArray = new ZegoStreamInfo[MaxStreamCount];
        customCounterList = new HashMap<Integer, Integer>();
        streamCount = 0;
    }

	private ArrayList<ZegoStreamInfo> streamInfoList = null;
    private ZegoStreamInfo[] streamInfoArray;
    private int streamCount;
    private Map<Integer, Integer> customCounterList = null;
    public CustomData[] customDataList = null;
    private final int MaxStreamCount = 3;
}
