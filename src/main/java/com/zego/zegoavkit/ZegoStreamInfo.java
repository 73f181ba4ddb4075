/*
 * Plain holder for one stream's user, id, title and screenshot url, plus replay times and urls
 * once attached.
 */
package com.zego.zegoavkit;

public class ZegoStreamInfo {

	public String userID;
	public String userName;
	public long streamID;
	public String streamTitle;
	public String screenShotUrl;

    public static class ReplayInfo{
        public int beginTime;
        public int endTime;
        public String[] urlList;
    }

    public ReplayInfo replayInfo;
	
}
