/*
 * Robolectric tests of Cocos2dxRecordActivity's recording and playback. They check the settings it
 * gives MediaRecorder, that stopRecord releases the recorder even when stop() throws, that playing
 * twice restarts the same player, and that a file that cannot be read is logged. The private state
 * is read and planted through the fields mRecorder and mPlayer by reflection, and the shadows then
 * report what the class did with each object. All tests share one instance, so each test ends by
 * stopping what it started.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxRecordActivityTest {
    /**
     * getInstance gives one shared instance, so anything a test leaves in mRecorder or mPlayer is
     * seen by the next test.
     */
    private final Cocos2dxRecordActivity record = Cocos2dxRecordActivity.getInstance();

    @Test
    public void startRecordRecordsMicToPathUntilStopRecord() throws Exception {
        // The shared instance keeps the folder of the test that first made it; a new one reads this test's.
        String folder = new Cocos2dxRecordActivity().getSdFileName();
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), folder);
        String path = folder + "/voice.3gp";

        record.startRecord(path);
        // Read by reflection so that its shadow can show the source, format, encoder and path that
        // startRecord applied.
        MediaRecorder recorder = ReflectionHelpers.getField(record, "mRecorder");
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, shadow.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, shadow.getAudioEncoder());
        assertEquals(path, shadow.getOutputPath());
        // STATE_RECORDING means prepare and start both ran on this recorder.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());

        record.stopRecord();
        // RELEASED shows stopRecord released the recorder, and the next assertion shows the field
        // was cleared as well.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertNull(ReflectionHelpers.getField(record, "mRecorder"));
    }

    @Test
    public void stopRecordRightAfterStartStillReleasesRecorder() throws Exception {
        // A device's recorder throws from stop() when no audio has come in yet.
        MediaRecorder recorder = new MediaRecorder() {
            @Override
            public void stop() {
                throw new RuntimeException("stop failed");
            }
        };
        // Planted straight into mRecorder so stopRecord runs without startRecord; the checks below
        // show the recorder is still released and the field cleared after stop() throws.
        ReflectionHelpers.setField(record, "mRecorder", recorder);

        record.stopRecord();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertNull(ReflectionHelpers.getField(record, "mRecorder"));
    }

    @Test
    public void playRecordSoundPlaysFileUntilStopped() throws Exception {
        // ShadowMediaPlayer needs MediaInfo registered for a data source before it will play it;
        // here that is a duration of 1000 ms and a preparation delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/voice.3gp"), new MediaInfo(1000, 0));

        record.statrtPlayRecordSound("/sdcard/voice.3gp");
        MediaPlayer player = ReflectionHelpers.getField(record, "mPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Playing again before stopping starts the file over on the same player.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        record.statrtPlayRecordSound("/sdcard/voice.3gp");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        record.stopPlayRecordSound();
        // END is the state after release(), so stopping released the player rather than only
        // pausing it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(ReflectionHelpers.getField(record, "mPlayer"));
    }

    @Test
    public void unreadableFileIsLogged() throws Exception {
        // Makes setDataSource throw this IOException for that path.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/missing.3gp"), new IOException());

        // Taken before the call so that only the lines from this call are counted.
        int before = ShadowLog.getLogsForTag("Cocos2dxRecordActivity").size();
        record.statrtPlayRecordSound("/sdcard/missing.3gp");

        // One line for the start of playback, one from the IOException branch.
        assertEquals(before + 2, ShadowLog.getLogsForTag("Cocos2dxRecordActivity").size());
        // The failed setDataSource leaves the player IDLE, never started.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(ReflectionHelpers.<MediaPlayer>getField(record, "mPlayer")).getState());
        // Clears mPlayer so the shared instance carries no player into another test.
        record.stopPlayRecordSound();
    }
}
