/*
 * Robolectric tests that drive the ZegoAVApi singleton end to end against the shadowed
 * ZegoAVKitJNI engine. setUp starts the SDK on a WiFi network and installs chat-room and video
 * callbacks. Each callback turns its event into a short string in events, or puts a custom message
 * whole into received, so a test asserts on the exact callback sequence. Settings are checked by
 * reading the engine shadow's fields directly. enterRoom and publish set up the room and stream
 * that most tests need; publish clears events afterwards so only later callbacks are compared.
 */
package com.zego.zegoavkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import com.zego.zegoavkit.ZegoAVKitCommon.ZegoCustomDataType;
import com.zego.zegoavkit.ZegoAVKitCommon.ZegoRemoteViewIndex;
import com.zego.zegoavkit.callback.ZegoStreamShareCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ZegoAVApiTest {
    /**
     * Each callback appends one space-separated line here, e.g. onGetInChatRoom(0, 100, 5) gives
     * "in 0 100 5". Tests compare the whole list, so order and count both matter.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * Custom broadcast maps arrive here unchanged, so a test can inspect their keys and byte
     * arrays.
     */
    private final List<Object> received = new ArrayList<Object>();
    private Application app;
    private ZegoAVApi api;
    /**
     * Shadow of the ZegoAVKitJNI singleton; its package-private fields show what the API passed
     * down, such as netType, logPath or the view settings.
     */
    private ShadowZegoAVKitJNI engine;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts on WiFi, which the engine receives as network code 2. The network is
        // looked up again at each getInChatRoom, as networkTypeCodes shows by changing it after
        // setUp.
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        api = ZegoAVApi.getAPI();
        assertEquals(0, api.initSDK(1234, new byte[]{1}, app));
        // Extracted after initSDK; the same JNI instance keeps serving the API even after
        // releaseAPI, as job1 relies on.
        engine = Shadow.extract(ZegoAVKitJNI.getInstance());
        api.setChatRoomCallback(new ZegoAVChatRoomCallback() {
            public void onGetInChatRoom(int errorCode, int token, int id) { events.add("in " + errorCode + " " + token + " " + id); }
            // Reads only users[0]; after enterRoom the list holds the joining user, giving "users
            // u1/Ann".
            public void onChatRoomUserUpdateAll(ZegoUser[] users) { events.add("users " + users[0].id + "/" + users[0].name); }
            public void onReceiveBroadcastTextMsg(ZegoUser user, int time, String text) { events.add("text " + user.id + "/" + user.name + " " + text); }
            public void onReceiveBroadcastCustomMsg(ZegoUser user, int time, Map<String, Object> msg) { received.add(msg); }
            public void onPlayListUpdate(ZegoAVKitCommon.ZegoPlayListUpdateFlag flag, ZegoStreamInfo[] streams) {
                events.add("list " + flag + " " + streams[0].streamID + " " + streams[0].streamTitle);
            }
        });
        api.setVideoCallback(new ZegoAVVideoCallback() {
            public void onPublishSucc(int token, int id) { events.add("publish " + token + " " + id); }
            public void onPublishStop(int type, int token, int id) { events.add("publishStop " + type + " " + token + " " + id); }
            public void onPlaySucc(long stream, int token, int id) { events.add("play " + stream + " " + token + " " + id); }
            public void onPlayStop(int type, long stream, int token, int id) { events.add("playStop " + type + " " + stream + " " + token + " " + id); }
            public void onPlayerCountUpdate(int count) { events.add("players " + count); }
            public void onSetPublishExtraData(int err, int token, int id, String key) { events.add("extra " + err + " " + token + " " + id + " " + key); }
            public void onVideoSizeChanged(long stream, int width, int height) { events.add("size " + stream + " " + width + "x" + height); }
            public void onTakeLocalViewSnapshot(Bitmap img) { events.add("local " + img.getWidth() + "x" + img.getHeight()); }
            public void onTakeRemoteViewSnapshot(Bitmap img, ZegoRemoteViewIndex index) { events.add("remote " + img.getWidth() + "x" + img.getHeight() + " " + index); }
        });
    }

    /**
     * Replaces Robolectric's active network with one connected network of the given type and
     * subtype; the subtype only matters for mobile, where LTE and EDGE give different codes.
     */
    private void setNetwork(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Joins as user u1/Ann with chat-room key 100 and request id 5; these come back as token 100
     * and id 5 in every room-scoped callback below.
     */
    private void enterRoom() {
        ZegoUser user = new ZegoUser();
        user.id = "u1";
        user.name = "Ann";
        assertEquals(0, api.getInChatRoom(user, 100, 5));
    }

    /**
     * Leaves the caller in a room with a live stream. As the first stream since initSDK it gets id
     * 1 and alias s1234_1, which later tests rely on; events are cleared so assertions start after
     * the publish callbacks.
     */
    private void publish(String title) {
        enterRoom();
        assertEquals(0, api.startPublishInChatRoom(title));
        events.clear();
    }

    @Test
    public void job1_startsAndStopsTheEngine() {
        assertSame(api, ZegoAVApi.getAPI());
        assertEquals(1234, engine.appId);
        publish("show");
        // unInitSDK drops the room, so a leave afterwards fails with a non-zero result.
        assertEquals(0, api.unInitSDK());
        assertNotEquals(0, api.leaveChatRoom());

        // After releaseAPI, getAPI builds a new object. Before its own initSDK, entering a room
        // reports network code 32, the same as having no active network. Only after initSDK(...,
        // app) does WiFi show as 2 again; a null signature is accepted.
        ZegoAVApi.releaseAPI();
        ZegoAVApi fresh = ZegoAVApi.getAPI();
        assertNotSame(api, fresh);
        fresh.getInChatRoom(new ZegoUser(), 1, 1);
        assertEquals(32, engine.netType);
        assertEquals(0, fresh.initSDK(1, null, app));
        fresh.getInChatRoom(new ZegoUser(), 1, 1);
        assertEquals(2, engine.netType);
    }

    @Test
    public void job2_writesTheEngineLogInAFolderNamedAfterThePackage() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        api.setLogLevel(app, ZegoAVApi.LOG_LEVEL_DEBUG, dir.getPath());
        File log1 = new File(new File(dir, app.getPackageName()), "ZegoAVLog1.txt");
        assertEquals(ZegoAVApi.LOG_LEVEL_DEBUG, engine.logLevel);
        assertEquals(log1.getPath(), engine.logPath);
        // An unknown stream-list reason such as 9 is written to the engine log, and the file then
        // holds exactly that one line.
        ZegoAVKitJNI.getInstance().onStreamListUpdate(new ZegoStreamInfo[0], 9);
        assertEquals(Arrays.asList("onStreamListUpdate, unknown flag"), Files.readAllLines(log1.toPath()));
    }

    @Test
    public void logFilesRotateAtThreeMegabytes() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        File folder = new File(dir, app.getPackageName());
        folder.mkdirs();
        File log1 = new File(folder, "ZegoAVLog1.txt"), log2 = new File(folder, "ZegoAVLog2.txt"), log3 = new File(folder, "ZegoAVLog3.txt");
        fill(log1);
        fill(log3);
        // Log1 and log3 full, log2 missing: the writer takes log2 and deletes log3.
        api.setLogLevel(app, 1, dir.getPath());
        assertEquals(log2.getPath(), engine.logPath);
        assertFalse(log3.exists());
        fill(log2);
        // Log1 and log2 full, log3 gone: the writer moves on to log3.
        api.setLogLevel(app, 1, dir.getPath());
        assertEquals(log3.getPath(), engine.logPath);
        fill(log3);
        // All three full: it wraps to log1, truncating it to 0 bytes, deletes log2 and keeps log3.
        api.setLogLevel(app, 1, dir.getPath());
        assertEquals(log1.getPath(), engine.logPath);
        assertEquals(0, log1.length());
        assertFalse(log2.exists());
        assertTrue(log3.exists());
    }

    /**
     * Creates the file if missing and sets it to exactly 3 MiB without writing any content.
     */
    private static void fill(File file) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(3 * 1024 * 1024);
        }
    }

    @Test
    public void job3_handsTheVideoQualityToTheEngine() {
        ZegoAvConfig config = new ZegoAvConfig();
        config.setResolution(1280, 720);
        config.setVideoFPS(99);
        config.setVideoBitrate(800000);
        assertEquals(0, api.setAVConfig(config));
        assertEquals(1280, engine.width);
        assertEquals(720, engine.height);
        assertEquals(15, engine.fps);
        assertEquals(800000, engine.bitrate);
    }

    @Test
    public void job4_theEngineHoldsCameraViewAndAudioSettings() {
        View local = new View(app), remote = new View(app);
        assertEquals(0, api.setLocalView(local));
        assertEquals(0, api.setLocalViewMode(ZegoAVKitCommon.ZegoVideoViewMode.ScaleToFill));
        assertEquals(0, api.setRemoteView(ZegoRemoteViewIndex.Second, remote));
        assertEquals(0, api.setRemoteViewMode(ZegoRemoteViewIndex.Second, ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill));
        assertEquals(0, api.setFrontCam(true));
        assertEquals(0, api.setCaptureRotation(ZegoAVKitCommon.ZegoCameraCaptureRotation.Rotate_270));
        assertEquals(0, api.enableTorch(true));
        assertEquals(0, api.enableMic(true));
        assertEquals(0, api.enableSpeaker(true));
        assertEquals(0, api.setBuildInSpeakerOn(true));
        assertEquals(0, api.startPreview());
        assertSame(local, engine.localView);
        assertEquals(2, engine.localViewMode);
        assertSame(remote, engine.remoteViews.get(1));
        assertEquals(Integer.valueOf(1), engine.remoteViewModes.get(1));
        assertEquals(270, engine.rotation);
        assertTrue(engine.frontCam && engine.torch && engine.mic && engine.speaker && engine.builtInSpeaker && engine.preview);
        assertEquals(0, api.stopPreview());
        assertFalse(engine.preview);
    }

    @Test
    public void job5_takesSnapshotsOfThePreviewAndAPlayingView() {
        ZegoAvConfig config = new ZegoAvConfig();
        config.setResolution(320, 240);
        api.setAVConfig(config);
        assertNotEquals(0, api.takeLocalViewSnapshot());
        api.startPreview();
        assertEquals(0, api.takeLocalViewSnapshot());
        publish("show");
        // Plays the test's own stream 1 into view Second only, leaving First empty.
        api.startPlayInChatRoom(ZegoRemoteViewIndex.Second, 1);
        assertNotEquals(0, api.takeRemoteViewSnapshot(ZegoRemoteViewIndex.First));
        assertEquals(0, api.takeRemoteViewSnapshot(ZegoRemoteViewIndex.Second));
        // The remote snapshot event names the view as the enum, so index 1 comes back as Second.
        assertEquals("remote 320x240 Second", events.get(events.size() - 1));
        api.stopPreview();
    }

    @Test
    public void job6_entersAndLeavesAChatRoom() {
        enterRoom();
        assertEquals(Arrays.asList("in 0 100 5", "users u1/Ann"), events);
        assertEquals(2, engine.netType);
        assertEquals(0, api.leaveChatRoom());
        assertNotEquals(0, api.leaveChatRoom());
    }

    @Test
    public void networkTypeCodes() {
        setNetwork(ConnectivityManager.TYPE_ETHERNET, 0);
        enterRoom();
        assertEquals(1, engine.netType);
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        enterRoom();
        assertEquals(5, engine.netType);
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        enterRoom();
        assertEquals(3, engine.netType);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        enterRoom();
        assertEquals(32, engine.netType);
    }

    @Test
    public void job7_publishesAStream() {
        enterRoom();
        events.clear();
        assertEquals(0, api.setPublishExtraData(ZegoCustomDataType.Data, "cover", new byte[]{1}, null));
        assertEquals(0, api.startPublishInChatRoom("show"));
        Map<String, Object> info = api.getCurrentPublishInfo();
        // The ID comes back boxed as a Long, hence 1L rather than 1.
        assertEquals(1L, info.get(ZegoAVApi.kZegoPublishStreamIDKey));
        assertEquals("s1234_1", info.get(ZegoAVApi.kZegoPublishStreamAliasKey));
        assertTrue(((String) info.get(ZegoAVApi.kZegoPublishStreamURLKey)).endsWith("/live/s1234_1"));
        assertEquals(0, api.stopPublishInChatRoom());
        assertEquals(Arrays.asList("extra 0 100 5 cover", "publish 100 5", "list Add 1 show",
                "publishStop 2 100 5", "list Remove 1 show"), events);
    }

    @Test
    public void streamListReasons() {
        ZegoStreamInfo[] streams = {new ZegoStreamInfo()};
        ZegoAVKitJNI jni = ZegoAVKitJNI.getInstance();
        for (int reason = 0; reason <= 4; reason++) {
            jni.onStreamListUpdate(streams, reason);
        }
        assertEquals(Arrays.asList("list Add 0 null", "list Remove 0 null", "list UpdateAll 0 null"), events);
    }

    @Test
    public void job8_playsAStream() {
        publish("show");
        assertEquals(0, api.startPlayInChatRoom(ZegoRemoteViewIndex.First, 1));
        assertEquals(1, api.getPlayerCount());
        assertEquals(0, api.stopPlayInChatRoom(1));
        assertEquals(0, api.getPlayerCount());
        api.startPlayInChatRoom(ZegoRemoteViewIndex.First, 42);
        assertEquals(Arrays.asList("play 1 100 5", "size 1 640x480", "players 1",
                "playStop 2 1 100 5", "playStop 1 42 100 5"), events);
    }

    @Test
    public void job9_broadcastsATextMessage() {
        enterRoom();
        events.clear();
        assertEquals(0, api.sendBroadcastTextMsgInChatRoom("hello"));
        assertEquals(Arrays.asList("text u1/Ann hello"), events);
    }

    @Test
    public void job10_broadcastsCountersAndData() {
        enterRoom();
        Map<String, Object> msg = new HashMap<String, Object>();
        msg.put(ZegoAVApi.SYNC_COUNT_7, 1);
        msg.put(ZegoAVApi.SYNC_COUNT_2, 5);
        msg.put(ZegoAVApi.CUSTOM_DATA, new byte[]{9, 8});
        assertEquals(0, api.sendBroadcastCustomMsgInChatRoom(msg));
        @SuppressWarnings("unchecked") Map<String, Object> got = (Map<String, Object>) received.get(0);
        assertEquals(3, got.size());
        assertEquals(1, got.get(ZegoAVApi.SYNC_COUNT_7));
        assertEquals(5, got.get(ZegoAVApi.SYNC_COUNT_2));
        assertArrayEquals(new byte[]{9, 8}, (byte[]) got.get(ZegoAVApi.CUSTOM_DATA));
    }

    @Test
    public void customMessageArraysFollowTheCounterIndex() {
        enterRoom();
        Map<String, Object> msg = new HashMap<String, Object>();
        msg.put(ZegoAVApi.SYNC_COUNT_7, 1);
        msg.put(ZegoAVApi.SYNC_COUNT_0, 3);
        msg.put(ZegoAVApi.SYNC_COUNT_2, 5);
        api.sendBroadcastCustomMsgInChatRoom(msg);
        assertEquals(Arrays.asList(0, 2, 7), new ArrayList<Integer>(engine.counters.keySet()));
        assertEquals(Arrays.asList(3, 5, 1), new ArrayList<Integer>(engine.counters.values()));
        // A data-only message carries no counters: the received keys are just CUSTOM_DATA, and the
        // engine's three stored counters stay as they were.
        msg.clear();
        msg.put(ZegoAVApi.CUSTOM_DATA, new byte[]{4});
        api.sendBroadcastCustomMsgInChatRoom(msg);
        assertEquals(msg.keySet(), ((Map<?, ?>) received.get(1)).keySet());
        assertEquals(3, engine.counters.size());
    }

    @Test
    public void job11_listsLiveShows() {
        publish("show");
        api.setPublishExtraData(ZegoCustomDataType.Data, "cover", new byte[]{7}, null);
        Map<String, Object> msg = new HashMap<String, Object>();
        msg.put(ZegoAVApi.SYNC_COUNT_1, 10);
        // The custom message goes to received, not events, so events only gains the extra-data
        // result.
        api.sendBroadcastCustomMsgInChatRoom(msg);
        final List<ZegoAVRoomInfo[]> lists = new ArrayList<ZegoAVRoomInfo[]>();
        api.setShowListCallback(new ZegoAVShowListCallback() {
            public void onGetShowList(int err, int total, int begin, ZegoAVRoomInfo[] rooms) {
                events.add("shows " + err + " " + total + " " + begin);
                lists.add(rooms);
            }
        });
        assertEquals(0, api.getShowList(0, 10));
        assertEquals(0, api.getShowList(1, 10));
        assertEquals(0, api.refreshShowList());
        assertEquals(Arrays.asList("extra 0 100 5 cover", "shows 0 1 0", "shows 0 1 1", "shows 0 1 0"), events);
        // The room carries request id 5 and chat-room key 100 from enterRoom; counters are keyed
        // by index, so SYNC_COUNT_1 is entry 1.
        ZegoAVRoomInfo room = lists.get(0)[0];
        assertEquals(0, lists.get(1).length);
        assertEquals(5, room.zegoId);
        assertEquals(100, room.zegoToken);
        ZegoStreamInfo stream = room.getStreamInfoList().get(0);
        assertEquals("show Ann", stream.streamTitle + " " + stream.userName);
        assertEquals(Integer.valueOf(10), room.getCustomCounterList().get(1));
        assertEquals("cover", room.getCustomDataList()[0].key);
        assertArrayEquals(new byte[]{7}, room.getCustomDataList()[0].data);
    }

    @Test
    public void job12_listsReplays() {
        publish("show");
        api.stopPublishInChatRoom();
        final List<ZegoAVRoomInfo[]> lists = new ArrayList<ZegoAVRoomInfo[]>();
        api.setReplayListCallback(new ZegoAVShowListCallback() {
            // Uses the same ZegoAVShowListCallback type as the show list, overriding only the
            // replay method.
            public void onGetReplayList(int err, int total, int begin, ZegoAVRoomInfo[] rooms) {
                events.add("replays " + err + " " + total + " " + begin);
                lists.add(rooms);
            }
        });
        events.clear();
        assertEquals(0, api.getReplayList(0, 10));
        assertEquals(0, api.refreshReplayList());
        assertEquals(Arrays.asList("replays 0 1 0", "replays 0 1 0"), events);
        ZegoStreamInfo.ReplayInfo replay = lists.get(0)[0].getStreamInfoList().get(0).replayInfo;
        // Times are whole seconds, so a stream stopped within the same second has equal begin and
        // end, hence <= rather than <.
        assertTrue(replay.beginTime <= replay.endTime);
        assertTrue(replay.urlList[0].endsWith("/live/s1234_1"));
    }

    /**
     * Records "share" or "urls" plus the success flag in events, and each info map in results, in
     * call order.
     */
    private ZegoShareApi shareApi(final List<Map<String, String>> results) {
        ZegoShareApi share = new ZegoShareApi();
        share.setZegoStreamShareCallback(new ZegoStreamShareCallback() {
            public void onGetStreamShareUrl(boolean ok, Map<String, String> info) { events.add("share " + ok); results.add(info); }
            public void onGetStreamPlayUrl(boolean ok, Map<String, String> info) { events.add("urls " + ok); results.add(info); }
        });
        return share;
    }

    @Test
    public void job13_getsAStreamsPlayAddresses() {
        publish("show");
        List<Map<String, String>> results = new ArrayList<Map<String, String>>();
        ZegoShareApi share = shareApi(results);
        assertFalse(share.getStreamPlayUrl(""));
        assertTrue(share.getStreamPlayUrl("s1234_1"));
        assertTrue(share.getStreamPlayUrl("nobody"));
        assertEquals(Arrays.asList("urls true", "urls false"), events);
        assertEquals("s1234_1", results.get(0).get(ZegoShareApi.KEY_STREAM_ALIAS));
        assertTrue(results.get(0).get(ZegoShareApi.KEY_RTMP_URL).startsWith("rtmp://"));
        assertTrue(results.get(0).get(ZegoShareApi.KEY_HLS_URL).endsWith("/live/s1234_1.m3u8"));
        assertTrue(results.get(1).isEmpty());
    }

    @Test
    public void job14_getsAShareLink() {
        publish("show");
        List<Map<String, String>> results = new ArrayList<Map<String, String>>();
        ZegoShareApi share = shareApi(results);
        assertFalse(share.getStreamShareUrl("http://localhost/watch", "s1234_1", ""));
        assertTrue(share.getStreamShareUrl("http://localhost/watch", "s1234_1", "My show"));
        assertEquals(Arrays.asList("share true"), events);
        assertEquals("s1234_1", results.get(0).get(ZegoShareApi.KEY_STREAM_ALIAS));
        assertEquals("http://localhost/watch?stream=s1234_1&title=My%20show", results.get(0).get(ZegoShareApi.KEY_SHARE_URL));
    }

    @Test
    public void job15_pointsTheEngineAtATestServer() {
        assertEquals(0, api.setTestServer("localhost", 8090, "http://localhost:8090/report"));
        publish("show");
        assertEquals("rtmp://localhost:8090/live/s1234_1", api.getCurrentPublishInfo().get(ZegoAVApi.kZegoPublishStreamURLKey));
    }
}
