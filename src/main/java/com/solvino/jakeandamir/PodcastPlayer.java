/*
 * Plays one podcast at a time from a list and a position. It makes a new MediaPlayer per podcast,
 * prepares it asynchronously and starts it in onPrepared. Audio focus is requested before each
 * start and given up in release. Focus changes either lower the volume, or pause playback and
 * remember that so a later gain resumes it. At the end of a podcast it either moves to the next
 * position in the same list or releases the player.
 */
package com.solvino.jakeandamir;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays podcasts in the app with one MediaPlayer on the music stream, while it holds audio focus.
 * When one ends and the play order setting is on, the next in its list plays.
 */
public class PodcastPlayer implements MusicFocusable, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {
    static final float DUCK_VOLUME = 0.1f;

    Context context;
    AudioManager audioManager;
    MediaPlayer mediaPlayer;
    ArrayList<Podcast> podcasts;
    int position;
    boolean pausedByFocusLoss;

    AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                onGainedAudioFocus();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                onLostAudioFocus(true);
            } else if (focusChange < 0) {
                onLostAudioFocus(false);
            }
        }
    };

    public PodcastPlayer(Context context) {
        // Keeps the application context, which outlives the activity that creates the player.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * A tap on the podcast that is playing pauses it, a further tap resumes it; any other podcast
     * replaces it.
     */
    public void toggle(ArrayList<Podcast> list, int index) {
        // Compares by id, not by list, so a podcast tapped on the Favourites page matches the same
        // podcast started from the Podcasts page.
        if (mediaPlayer != null && podcasts.get(position).getId() == list.get(index).getId()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else if (requestFocus()) {
                mediaPlayer.start();
            }
        } else {
            play(list, index);
        }
    }

    public void play(ArrayList<Podcast> list, int index) {
        release();
        // When focus is refused, the old player is already released and the list and position are
        // left as they were.
        if (!requestFocus()) {
            return;
        }
        podcasts = list;
        position = index;
        Podcast podcast = list.get(index);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(podcast.getSource());
        } catch (IOException e) {
            e.printStackTrace();
            release();
            return;
        }
        mediaPlayer.prepareAsync();
        FavouriteManager fm = FavouriteManager.getInstance(context);
        // The watched mark is set as soon as loading starts, before playback begins.
        if (!fm.isWatchedPodcast(podcast.getId())) {
            fm.addWatchedPodcast(podcast.getId());
        }
    }

    private boolean requestFocus() {
        return audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Example: with three podcasts at position 1, play order on plays position 2. At position
        // 2 the player is released instead.
        if (DataManager.getInstance(context).getPlayOrder() && position + 1 < podcasts.size()) {
            play(podcasts, position + 1);
        } else {
            release();
        }
    }

    @Override
    public void onGainedAudioFocus() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1f, 1f);
            // Only a pause caused by losing focus is undone. A pause the user made by tapping
            // stays paused.
            if (pausedByFocusLoss) {
                mediaPlayer.start();
            }
        }
        pausedByFocusLoss = false;
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        if (mediaPlayer == null) {
            return;
        }
        if (canDuck) {
            mediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pausedByFocusLoss = true;
        }
    }

    /**
     * Stops playing, frees the MediaPlayer and gives up audio focus.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            audioManager.abandonAudioFocus(focusListener);
        }
        pausedByFocusLoss = false;
    }
}
