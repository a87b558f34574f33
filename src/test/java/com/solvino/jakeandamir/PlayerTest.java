/*
 * Plays podcasts through taps on the Podcasts page, with Robolectric's ShadowMediaPlayer
 * simulating the media. setUp registers both podcast sources as one minute long with no
 * preparation delay. The tests check tap to play, pause and resume, the watched mark, ducking and
 * pausing on focus loss, and moving on at the end only while the playOrder preference is on.
 */
package com.solvino.jakeandamir;

import static com.solvino.jakeandamir.AppTest.page;
import static com.solvino.jakeandamir.AppTest.rows;
import static com.solvino.jakeandamir.AppTest.start;
import static com.solvino.jakeandamir.AppTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The podcast player, from taps on the Podcasts page. Robolectric's media player stands in for the
 * device's decoder: each podcast source is registered as one minute long.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    MainActivity activity;
    ListFragment podcasts;

    @Before
    public void setUp() throws Exception {
        new AppTest().resetInstances();
        for (int i = 1; i <= 2; i++) {
            // MediaInfo(60000, 0) gives each source a length of 60,000 ms and a preparation delay
            // of 0 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/podcasts/" + i + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    private void startAndTapFirstPodcast() throws Exception {
        activity = start();
        podcasts = page(activity, 1);
        tap(podcasts, 0);
        // Idling runs the asynchronous preparation, whose onPrepared callback starts playback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapPlaysAndMarksWatchedASecondTapPausesAThirdResumes() throws Exception {
        startAndTapFirstPodcast();
        assertTrue(activity.player.mediaPlayer.isPlaying());
        // The row is marked watched right after the tap, since play records it when loading
        // starts.
        assertEquals("Episode One (watched)", rows(podcasts).get(0));
        tap(podcasts, 0);
        assertFalse(activity.player.mediaPlayer.isPlaying());
        tap(podcasts, 0);
        assertTrue(activity.player.mediaPlayer.isPlaying());
    }

    @Test
    public void focusLossDucksOrPausesAndGainRestores() throws Exception {
        startAndTapFirstPodcast();
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The last focus request came from the tap, so its listener is the player's focusListener.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audioManager).getLastAudioFocusRequest().listener;
        ShadowMediaPlayer mediaPlayer = shadowOf(activity.player.mediaPlayer);

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking lowers the volume to DUCK_VOLUME, 0.1, without pausing.
        assertEquals(PodcastPlayer.DUCK_VOLUME, mediaPlayer.getLeftVolume(), 0);
        assertTrue(activity.player.mediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, mediaPlayer.getLeftVolume(), 0);

        // A transient loss is negative but not the can-duck code, so it pauses and sets
        // pausedByFocusLoss, which the following gain uses to resume.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(activity.player.mediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(activity.player.mediaPlayer.isPlaying());
    }

    @Test
    public void theNextPodcastPlaysAtTheEndOnlyWithPlayOrderOn() throws Exception {
        startAndTapFirstPodcast();
        // Sixty-one seconds passes the one-minute end. Play order is on here without being set, so
        // onCompletion plays position 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, activity.player.position);
        assertTrue(activity.player.mediaPlayer.isPlaying());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("playOrder", false).commit();
        // Position 1 is playing, so tapping position 0 starts a new podcast rather than pausing.
        // With play order off, its end now releases the player.
        tap(podcasts, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(activity.player.mediaPlayer);
    }
}
