/*
 * A Robolectric shadow that replaces ZegoAVKitJNI's native methods with plain Java that keeps its
 * state in memory. Each call returns at once, and a call that produces a result delivers it by
 * calling the real object's on* callbacks synchronously, before it returns. The fields split into
 * settings and per-session state, and empty(), which initAVKit and unInitAVKit both run, resets
 * only the per-session part, so stream ids restart at 1. Calls that act in a room need
 * getInChatRoom first; otherwise they return 1 and fire no callback. A stream stays in the list
 * after publishing stops but is marked not live, so the show list reports live streams and the
 * replay list reports finished ones, with URLs built from the test host and port.
 */
package com.zego.zegoavkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native live-streaming engine behind ZegoAVKitJNI (camera, encoder, renderer and
 * the streaming service), which can't be had here. A Robolectric shadow: each native call answers
 * at once, in memory, and reports back through ZegoAVKitJNI's own on* events, as the native library
 * does. Settings survive initAVKit; rooms, streams and players don't.
 */
@Implements(ZegoAVKitJNI.class)
public class ShadowZegoAVKitJNI {

    static class Stream {
        long id;
        String title, alias, userId, userName;
        int roomKey, roomId, width, height, beginTime, endTime, players;
        boolean live = true;
    }

    @RealObject
    private ZegoAVKitJNI realObject;

    // Settings the engine holds.
    int logLevel, fps, bitrate, localViewMode, rotation;
    String logPath, testHost = "localhost", testReportUrl;
    int testPort = 1935;
    int width = ZegoAvConfig.VIDEO_RESOLUTIONS[ZegoAvConfig.GENERIC_LEVEL][0];
    int height = ZegoAvConfig.VIDEO_RESOLUTIONS[ZegoAvConfig.GENERIC_LEVEL][1];
    View localView;
    final Map<Integer, View> remoteViews = new HashMap<Integer, View>();
    final Map<Integer, Integer> remoteViewModes = new HashMap<Integer, Integer>();
    boolean frontCam, mic, torch, speaker, builtInSpeaker;

    // What the engine holds while it runs.
    int appId, roomKey, roomId, netType;
    String userId, userName;
    boolean inRoom, preview;
    long nextStreamId;
    Stream publishing;
    final List<Stream> streams = new ArrayList<Stream>();
    final Map<Integer, Stream> playing = new HashMap<Integer, Stream>();
    final Map<Integer, Integer> counters = new LinkedHashMap<Integer, Integer>();
    final Map<String, Object[]> customData = new LinkedHashMap<String, Object[]>();

    private void empty() {
        inRoom = preview = false;
        nextStreamId = 1;
        publishing = null;
        streams.clear();
        playing.clear();
        counters.clear();
        customData.clear();
    }

    @Implementation
    protected int initAVKit(int appid, byte[] byteSign, Context context) {
        empty();
        appId = appid;
        return 0;
    }

    @Implementation
    protected int unInitAVKit() {
        empty();
        return 0;
    }

    @Implementation
    protected int setLogLevel(int level, String path) {
        logLevel = level;
        logPath = path;
        return 0;
    }

    @Implementation
    protected int log(String s) {
        if (logPath == null) {
            return 1;
        }
        try (FileWriter writer = new FileWriter(logPath, true)) {
            writer.write(s + "\n");
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }

    @Implementation protected int setVideoFPS(int value) { fps = value; return 0; }
    @Implementation protected int setVideoBitrate(int value) { bitrate = value; return 0; }
    @Implementation protected int setVideoResolution(int w, int h) { width = w; height = h; return 0; }
    @Implementation protected int setLocalView(View v) { localView = v; return 0; }
    @Implementation protected int setLocalViewMode(int mode) { localViewMode = mode; return 0; }
    @Implementation protected int setRemoteView(int index, View v) { remoteViews.put(index, v); return 0; }
    @Implementation protected int setRemoteViewMode(int index, int mode) { remoteViewModes.put(index, mode); return 0; }
    @Implementation protected int setFrontCam(boolean on) { frontCam = on; return 0; }
    @Implementation protected int setCaptureRotation(int value) { rotation = value; return 0; }
    @Implementation protected int enableMic(boolean on) { mic = on; return 0; }
    @Implementation protected int enableTorch(boolean on) { torch = on; return 0; }
    @Implementation protected int enableSpeaker(boolean on) { speaker = on; return 0; }
    @Implementation protected int setBuiltInSpeakerOn(boolean on) { builtInSpeaker = on; return 0; }
    @Implementation protected int startPreview() { preview = true; return 0; }
    @Implementation protected int stopPreview() { preview = false; return 0; }

    @Implementation
    protected int setTestServer(String host, int port, String reportUrl) {
        testHost = host;
        testPort = port;
        testReportUrl = reportUrl;
        return 0;
    }

    private String address(String scheme, String path) {
        return scheme + "://" + testHost + ":" + testPort + "/" + path;
    }

    @Implementation
    protected int getInChatRoom(String userId, String userName, int chatRoomKey, int requestId, int nType) {
        this.userId = userId;
        this.userName = userName;
        roomKey = chatRoomKey;
        roomId = requestId;
        netType = nType;
        inRoom = true;
        counters.clear();
        customData.clear();
        realObject.onGetInRoom(0, roomKey, roomId);
        ZegoUser user = new ZegoUser();
        user.id = userId;
        user.name = userName;
        realObject.onRoomUserUpdate(new ZegoUser[]{user}, 0);
        return 0;
    }

    @Implementation
    protected int leaveChatRoom() {
        if (!inRoom) {
            return 1;
        }
        endPublish();
        playing.clear();
        inRoom = false;
        realObject.onLeaveRoomResult(roomId);
        return 0;
    }

    @Implementation
    protected int setPublishExtraData(int type, String key, byte[] data, String filePath) {
        if (!inRoom) {
            return 1;
        }
        int err = 0;
        if (type == ZegoAVKitCommon.ZegoCustomDataType.File.code) {
            try {
                data = Files.readAllBytes(Paths.get(filePath));
            } catch (IOException | NullPointerException e) {
                err = 1;
            }
        }
        if (err == 0) {
            customData.put(key, new Object[]{type, data});
        }
        realObject.onSetCustomData(err, key, roomKey, roomId);
        return 0;
    }

    @Implementation
    protected int startPublishInChatRoom(String title) {
        if (!inRoom || publishing != null) {
            return 1;
        }
        Stream stream = new Stream();
        stream.id = nextStreamId++;
        stream.title = title;
        stream.alias = "s" + appId + "_" + stream.id;
        stream.userId = userId;
        stream.userName = userName;
        stream.roomKey = roomKey;
        stream.roomId = roomId;
        stream.width = width;
        stream.height = height;
        stream.beginTime = now();
        streams.add(stream);
        publishing = stream;
        realObject.onPublishStateUpdate(0, roomId, roomKey);
        realObject.onStreamListUpdate(new ZegoStreamInfo[]{info(stream)}, 1);
        return 0;
    }

    @Implementation
    protected int stopPublishInChatRoom() {
        Stream stream = publishing;
        if (!inRoom || stream == null) {
            return 1;
        }
        endPublish();
        realObject.onPublishStateUpdate(1, roomId, roomKey);
        realObject.onStreamListUpdate(new ZegoStreamInfo[]{info(stream)}, 2);
        return 0;
    }

    private void endPublish() {
        if (publishing != null) {
            publishing.live = false;
            publishing.endTime = now();
            publishing = null;
        }
    }

    @Implementation
    protected long getCurrentPublishStreamID() {
        return publishing == null ? 0 : publishing.id;
    }

    @Implementation
    protected String getCurrentPublishStreamURL() {
        return publishing == null ? null : rtmpUrl(publishing);
    }

    @Implementation
    protected String getCurrentPublishStreamAlias() {
        return publishing == null ? null : publishing.alias;
    }

    @Implementation
    protected int getPlayerCount() {
        return publishing == null ? 0 : publishing.players;
    }

    @Implementation
    protected int startPlayInChatRoom(int viewIndex, long streamId) {
        if (!inRoom) {
            return 1;
        }
        Stream stream = find(streamId);
        if (stream == null || !stream.live) {
            realObject.onPlayStateUpdate(2, roomId, roomKey, streamId);
            return 0;
        }
        playing.put(viewIndex, stream);
        stream.players++;
        realObject.onPlayStateUpdate(0, roomId, roomKey, streamId);
        realObject.onVideoSizeChanged(streamId, stream.width, stream.height);
        realObject.onUserCountUpdate(stream.players);
        return 0;
    }

    @Implementation
    protected int stopPlayInChatRoom(long streamId) {
        if (!inRoom) {
            return 1;
        }
        for (Map.Entry<Integer, Stream> entry : playing.entrySet()) {
            if (entry.getValue().id == streamId) {
                playing.remove(entry.getKey()).players--;
                realObject.onPlayStateUpdate(1, roomId, roomKey, streamId);
                return 0;
            }
        }
        return 1;
    }

    @Implementation
    protected int takeLocalViewSnapshot() {
        if (!preview) {
            return 1;
        }
        realObject.onPreviewSnapshot(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        return 0;
    }

    @Implementation
    protected int takeRemoteViewSnapshot(int viewIndex) {
        Stream stream = playing.get(viewIndex);
        if (stream == null) {
            return 1;
        }
        realObject.onRenderSnapshot(Bitmap.createBitmap(stream.width, stream.height, Bitmap.Config.ARGB_8888), viewIndex);
        return 0;
    }

    @Implementation
    protected int sendBroadcastTextMsg(String msg) {
        if (!inRoom) {
            return 1;
        }
        realObject.onReceiveBroadcastTextMsg(userId, userName, now(), msg);
        return 0;
    }

    @Implementation
    protected int sendBroadcastCustomMsg(int[] types, int[] values, byte[] data) {
        if (!inRoom) {
            return 1;
        }
        for (int i = 0; types != null && values != null && i < types.length && i < values.length; i++) {
            counters.put(types[i], values[i]);
        }
        realObject.onReceiveBroadcastCustomMsg(userId, userName, now(), types, values, data == null ? new byte[0] : data);
        return 0;
    }

    @Implementation
    protected int getShowList(int beginIndex, int count) {
        List<ZegoAVRoomInfo> rooms = rooms(true);
        realObject.onGetRoomInfoResult(0, beginIndex, page(rooms, beginIndex, count), rooms.size());
        return 0;
    }

    @Implementation
    protected int refreshShowList() {
        return getShowList(0, Integer.MAX_VALUE);
    }

    @Implementation
    protected int getReplayList(int beginIndex, int count) {
        List<ZegoAVRoomInfo> rooms = rooms(false);
        realObject.onGetReplayInfoResult(0, rooms.size(), page(rooms, beginIndex, count), beginIndex);
        return 0;
    }

    @Implementation
    protected int refreshReplayShowList() {
        return getReplayList(0, Integer.MAX_VALUE);
    }

    /** One room for each live stream, or for each finished one. */
    private List<ZegoAVRoomInfo> rooms(boolean live) {
        List<ZegoAVRoomInfo> rooms = new ArrayList<ZegoAVRoomInfo>();
        for (Stream stream : streams) {
            if (stream.live != live) {
                continue;
            }
            ZegoAVRoomInfo room = new ZegoAVRoomInfo();
            room.zegoId = stream.roomId;
            room.zegoToken = stream.roomKey;
            room.createdTime = stream.beginTime;
            room.addStreamInfo(stream.id, stream.title, stream.userId, stream.userName, address("http", "shot/" + stream.alias + ".jpg"));
            if (live) {
                for (Map.Entry<Integer, Integer> counter : counters.entrySet()) {
                    room.addCustomCounter(counter.getKey(), counter.getValue());
                }
                room.setCustomDataSize(customData.size());
                int idx = 0;
                for (Map.Entry<String, Object[]> entry : customData.entrySet()) {
                    room.addCustomData((Integer) entry.getValue()[0], entry.getKey(), (byte[]) entry.getValue()[1], idx++);
                }
            } else {
                room.addStreamReplayInfo(stream.id, stream.beginTime, stream.endTime, new String[]{rtmpUrl(stream)});
            }
            rooms.add(room);
        }
        return rooms;
    }

    private static ZegoAVRoomInfo[] page(List<ZegoAVRoomInfo> rooms, int begin, int count) {
        int from = Math.max(0, Math.min(begin, rooms.size()));
        int to = (int) Math.min((long) from + Math.max(0, count), rooms.size());
        return rooms.subList(from, to).toArray(new ZegoAVRoomInfo[0]);
    }

    @Implementation
    protected int getStringPlayUrl(String streamAlias) {
        Stream stream = findAlias(streamAlias);
        if (stream == null) {
            realObject.onGetStreamPlayUrl(1, streamAlias, null, null);
        } else {
            realObject.onGetStreamPlayUrl(0, streamAlias, rtmpUrl(stream), address("http", "live/" + stream.alias + ".m3u8"));
        }
        return 0;
    }

    @Implementation
    protected int getStringShareUrl(String originPlayUrl, String streamAlias, String shareTitle) {
        if (findAlias(streamAlias) == null) {
            realObject.onGetStreamShareUrl(1, streamAlias, null);
        } else {
            realObject.onGetStreamShareUrl(0, streamAlias,
                    originPlayUrl + "?stream=" + Uri.encode(streamAlias) + "&title=" + Uri.encode(shareTitle));
        }
        return 0;
    }

    private String rtmpUrl(Stream stream) {
        return address("rtmp", "live/" + stream.alias);
    }

    private Stream find(long streamId) {
        for (Stream stream : streams) {
            if (stream.id == streamId) {
                return stream;
            }
        }
        return null;
    }

    private Stream findAlias(String alias) {
        for (Stream stream : streams) {
            if (stream.alias.equals(alias)) {
                return stream;
            }
        }
        return null;
    }

    private static ZegoStreamInfo info(Stream stream) {
        ZegoStreamInfo info = new ZegoStreamInfo();
        info.streamID = stream.id;
        info.streamTitle = stream.title;
        info.userID = stream.userId;
        info.userName = stream.userName;
        return info;
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
