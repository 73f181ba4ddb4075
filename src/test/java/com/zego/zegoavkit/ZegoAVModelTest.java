/*
 * Plain JUnit checks that ZegoAvConfig falls back to generic defaults on rejected values, and that
 * ZegoAVRoomInfo caps and indexes what it stores.
 */
package com.zego.zegoavkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ZegoAVModelTest {
    @Test
    public void configFallsBackToTheGenericLevel() {
        ZegoAvConfig config = new ZegoAvConfig();
        config.setResolution(1920, 1080);
        config.setResolution(0, 1081);
        assertEquals(640, config.getVideoWidth());
        assertEquals(480, config.getVideoHeight());
        config.setResolution(0, 0);
        assertEquals(0, config.getVideoWidth());
        config.setVideoFPS(30);
        assertEquals(30, config.getVideoFPS());
        config.setVideoFPS(-1);
        assertEquals(15, config.getVideoFPS());
        config.setVideoBitrate(1000000);
        assertEquals(1000000, config.getVideoBitrate());
        config.setVideoBitrate(1000001);
        assertEquals(480000, config.getVideoBitrate());
    }

    @Test
    public void roomInfoKeepsThreeStreamsAndIndexedCustomData() {
        ZegoAVRoomInfo room = new ZegoAVRoomInfo();
        for (int i = 1; i <= 4; i++) {
            room.addStreamInfo(i, "t" + i, "u", "n", null);
        }
        assertEquals(3, room.getStreamInfoList().size());
        room.addStreamReplayInfo(2, 10, 20, new String[]{"url"});
        assertEquals(20, room.getStreamInfoList().get(1).replayInfo.endTime);
        assertNull(room.getStreamInfoList().get(0).replayInfo);

        room.addCustomData(1, "early", new byte[0], 0);
        assertNull(room.getCustomDataList());
        room.setCustomDataSize(2);
        room.addCustomData(1, "a", new byte[0], 1);
        room.addCustomData(1, "b", new byte[0], 2);
        assertNull(room.getCustomDataList()[0]);
        assertEquals("a", room.getCustomDataList()[1].key);
    }
}
