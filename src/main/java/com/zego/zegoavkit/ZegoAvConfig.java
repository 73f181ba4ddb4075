/*
 * Keeps the video width, height, frame rate and bitrate for a session, starting from the
 * GENERIC_LEVEL entries of the preset tables. Each setter accepts a value inside its MIN/MAX range
 * and otherwise falls back to the generic preset rather than clamping to the nearest limit.
 */
package com.zego.zegoavkit;

public class ZegoAvConfig {

    /**
     * Number of presets; each of the three tables below has this many entries, indexed 0 to 5.
     */
    public static final int LEVEL_COUNT = 6;

    /**
     * Index into each preset table for the defaults: 640x480, 15 fps and 480000 bitrate.
     */
    public static final int GENERIC_LEVEL = 2;

    public static final int MIN_VIDEO_WIDTH = 0;
    public static final int MAX_VIDEO_WIDTH = 1920;

    public static final int MIN_VIDEO_HEIGHT = 0;
    public static final int MAX_VIDEO_HEIGHT = 1080;

    public static final int VIDEO_RESOLUTIONS[][] = new int[][]{
            {320, 240},
            {352, 288},
            {640, 480},
            {640, 480},
            {1280, 720},
            {1920, 1080}
    };

    public static final int MIN_VIDEO_FPS = 0;
    public static final int MAX_VIDEO_FPS = 30;

    public static final int VIDEO_FPSS[] = new int[]{5, 10, 15, 20, 25, 30};

    public static final int MIN_VIDEO_BITRATE = 0;
    public static final int MAX_VIDEO_BITRATE = 1000000;

    public static final int VIDEO_BITRATES[] = new int[]{
            250000,
            300000,
            480000,
            600000,
            800000,
            1000000
    };

    private int mVideoWidth = VIDEO_RESOLUTIONS[GENERIC_LEVEL][0];
    private int mVideoHeight = VIDEO_RESOLUTIONS[GENERIC_LEVEL][1];
    private int mVideoFPS = VIDEO_FPSS[GENERIC_LEVEL];
    private int mVideoBitrate = VIDEO_BITRATES[GENERIC_LEVEL];

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void setResolution(int width, int height) {
        // If either dimension is out of range, both are reset; setResolution(2000, 720) gives
        // 640x480, not 1920x720. Because both minimums are 0, zero is accepted.
        if (width < MIN_VIDEO_WIDTH || width > MAX_VIDEO_WIDTH
                || height < MIN_VIDEO_HEIGHT || height > MAX_VIDEO_HEIGHT) {
            mVideoWidth = VIDEO_RESOLUTIONS[GENERIC_LEVEL][0];
            mVideoHeight = VIDEO_RESOLUTIONS[GENERIC_LEVEL][1];
        } else {
            mVideoWidth = width;
            mVideoHeight = height;
        }
    }

    public int getVideoFPS() {
        return mVideoFPS;
    }

    public void setVideoFPS(int videoFPS) {
        // Example: setVideoFPS(60) is above 30, so the rate becomes VIDEO_FPSS[2] = 15; 0 through
        // 30 are kept as given.
        if (videoFPS < MIN_VIDEO_FPS || videoFPS > MAX_VIDEO_FPS) {
            mVideoFPS = VIDEO_FPSS[GENERIC_LEVEL];
        } else {
            mVideoFPS = videoFPS;
        }
    }

    public int getVideoBitrate() {
        return mVideoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        // Example: setVideoBitrate(2000000) is above 1000000, so the bitrate becomes
        // VIDEO_BITRATES[2] = 480000.
        if (videoBitrate < MIN_VIDEO_BITRATE || videoBitrate > MAX_VIDEO_BITRATE) {
            mVideoBitrate = VIDEO_BITRATES[GENERIC_LEVEL];
        } else {
            mVideoBitrate = videoBitrate;
        }

    }
}
