/*
 * Robolectric tests of ZegoVideoPlayer wrapped around a VideoViewPlayer on a real VideoView.
 * Robolectric's ShadowVideoView exposes the path, state and listeners the player set, and lets a
 * test fire prepare, completion and error events by hand. The listeners count completions and
 * collect error codes in call order.
 */
package com.zego.zegoavkit.ZegoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.zego.zegoavkit.ZegoPlayer.constant.ErrorCode;
import com.zego.zegoavkit.ZegoPlayer.listener.OnCompletionListener;
import com.zego.zegoavkit.ZegoPlayer.listener.OnErrorListener;
import com.zego.zegoavkit.ZegoPlayer.player.VideoViewPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZegoVideoPlayerTest {
    private VideoView videoView;
    private ShadowVideoView shadow;
    private final List<Integer> errors = new ArrayList<Integer>();
    private int completions;
    private ZegoVideoPlayer player;

    @Before
    public void setUp() {
        videoView = new VideoView(RuntimeEnvironment.getApplication());
        shadow = shadowOf(videoView);
        player = new ZegoVideoPlayer(new VideoViewPlayer(videoView), new OnCompletionListener() {
            public void onCompletion() { completions++; }
        }, new OnErrorListener() {
            public void onError(int code, String msg) { errors.add(code); }
        });
    }

    @Test
    public void playsAFileAndReportsCompletion() throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        shadow.setDuration(-1); // not prepared yet
        // Surrounding spaces are trimmed before the file is checked, and its absolute path is
        // handed to the view.
        player.setVideoPath(" " + file.getPath() + " ");
        assertEquals(file.getAbsolutePath(), shadow.getVideoPath());

        // start() before the view is prepared returns -1; once onPrepared fires, the player
        // reports playing.
        assertEquals(-1, player.start());
        shadow.setDuration(60000);
        shadow.getOnPreparedListener().onPrepared(null);
        player.setProgress(30000);
        assertEquals(30000, player.getCurrentProcess());
        assertTrue(player.isPlaying());
        player.pause();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        player.continueToPlay();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // Seeks are clamped to [0, duration]: 75000 gives 60000 and -5 gives 0.
        player.setProgress(75000);
        assertEquals(60000, player.getCurrentProcess());
        player.setProgress(-5);
        assertEquals(0, player.getCurrentProcess());
        // After stop the position reads 0, and a seek made while stopped does not survive replay,
        // which restarts from 0.
        player.setProgress(1234);
        player.stop();
        assertFalse(player.isPlaying());
        assertEquals(0, player.getCurrentProcess());
        player.setProgress(1234);
        player.replay();
        assertTrue(player.isPlaying());
        assertEquals(0, player.getCurrentProcess());

        // Completion notifies the listener once, stops playback and rewinds to 0.
        player.setProgress(500);
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals(1, completions);
        assertFalse(player.isPlaying());
        assertEquals(0, player.getCurrentProcess());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void badSourcesReachTheErrorListener() {
        assertEquals(0, player.start());
        player.setVideoPath("");
        player.setVideoPath(new File("no-such-clip.mp4").getAbsolutePath());
        player.setVideoUri("");
        shadow.getOnErrorListener().onError(null, 1, 0);
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        assertEquals(java.util.Arrays.asList(ErrorCode.CODE_HAVE_NOT_SET_PATH_OR_URI,
                ErrorCode.CODE_VIDEO_PATH_ERROR, ErrorCode.CODE_VIDEO_PATH_ERROR,
                ErrorCode.CODE_VIDEO_URI_ERROR, ErrorCode.CODE_UNKOWN_ERROR), errors);

        // A non-empty URI is passed to the view unchanged, and start() then plays it.
        player.setVideoUri("http://localhost/clip.mp4");
        assertEquals("http://localhost/clip.mp4", shadow.getVideoURIString());
        player.start();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }
}
