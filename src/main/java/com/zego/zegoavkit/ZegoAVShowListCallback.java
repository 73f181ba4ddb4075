/*
 * Empty implementation of both the show-list and replay-list listener interfaces, so a subclass
 * overrides only the result it needs.
 */
package com.zego.zegoavkit;

public class ZegoAVShowListCallback implements com.zego.zegoavkit.callback.ZegoAVShowListCallback,
        com.zego.zegoavkit.callback.ZegoAVReplayListCallback {
	public void onGetShowList(int errCode, int totalCount, int beginIndex, ZegoAVRoomInfo[] roomList){}

    public void onGetReplayList(int errCode, int totalCount, int beginIndex, ZegoAVRoomInfo[] roomList){}
}
