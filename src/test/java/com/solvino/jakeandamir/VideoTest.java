/*
 * Robolectric tests that start MainActivity through AppTest's helpers (start, page, tap, rows) and
 * check which intent each action launches. One test also builds VideoActivity from a captured
 * intent. Before every test, setUp calls AppTest's resetInstances. Taps, the Shuffle menu item and
 * the Finder search are each checked by reading the next started activity from the shadow.
 */
package com.solvino.jakeandamir;

import static com.solvino.jakeandamir.AppTest.page;
import static com.solvino.jakeandamir.AppTest.rows;
import static com.solvino.jakeandamir.AppTest.start;
import static com.solvino.jakeandamir.AppTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opening videos from the Videos page, the Finder and Shuffle, and the video screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Before
    public void setUp() throws Exception {
        new AppTest().resetInstances();
    }

    /**
     * Reads a TextView's text as a String, so the assertions can compare it with plain string
     * lists.
     */
    private static String text(VideoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tapOpensTheVideoScreenAndMarksTheVideoWatched() throws Exception {
        MainActivity activity = start();
        // Row 1 is the second video on page 0, so the intent carries id 2 and URLs ending in /2.
        tap(page(activity, 0), 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("id", 0));
        assertEquals(Arrays.asList("http://media.example/videos/2", "http://media.example/videos/2.jpg"),
                Arrays.asList(intent.getStringExtra("url"), intent.getStringExtra("thumbnail")));

        // Builds the video screen from the same intent the tap started, so what it shows comes
        // from that tap.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("Lunch Order", "2010-05-12", "Nobody can agree on sandwiches.",
                "I said no pickles, twice."), Arrays.asList(text(video, R.id.title), text(video, R.id.date),
                text(video, R.id.description), text(video, R.id.script)));
        // The played URI ends in .mp4, while the url extra asserted above does not.
        assertEquals("http://media.example/videos/2.mp4",
                shadowOf((VideoView) video.findViewById(R.id.video)).getVideoURIString());

        // Cycles AppTest's controller through pause and resume before the rows are read again. The
        // expected rows show the tapped second video marked watched.
        AppTest.controller.pause().resume();
        assertEquals(Arrays.asList("The Spreadsheet", "Lunch Order (watched)", "The Fire Drill"),
                rows(page(activity, 0)));
    }

    @Test
    public void withIntentVideosOnATapHandsTheVideoToAnotherApp() throws Exception {
        // commit stores the value synchronously, so it is already saved when start() runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("intentVideos", true).commit();
        MainActivity activity = start();
        // With the setting on, tapping row 0 starts an ACTION_VIEW intent with the first video's
        // .mp4 URL and type video/mp4.
        tap(page(activity, 0), 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://media.example/videos/1.mp4", intent.getDataString());
        assertEquals("video/mp4", intent.getType());
    }

    @Test
    public void shuffleOpensALoadedVideoAndNothingWithoutVideos() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.shuffle);
        // Shuffle may pick any loaded video, so the test checks only that the title is one of the
        // three.
        String title = shadowOf(activity).getNextStartedActivity().getStringExtra("title");
        assertTrue(Arrays.asList("The Spreadsheet", "Lunch Order", "The Fire Drill").contains(title));

        // With an empty list, Shuffle has nothing to pick and starts no activity.
        activity.videos = new ArrayList<>();
        shadowOf(activity).clickMenuItem(R.id.shuffle);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void finderListsVideosWhoseTextHoldsTheTypedWordInAnyCase() throws Exception {
        MainActivity activity = start();
        ListFragment finder = page(activity, 3);
        EditText search = (EditText) finder.getView().findViewById(R.id.search);
        // Before anything is typed, the Finder lists no rows rather than every video.
        assertEquals(Arrays.asList(), rows(finder));

        // Only Lunch Order's script contains "pickles", in lower case, so this shows that script
        // text is searched and case is ignored.
        search.setText("PICKLES");
        assertEquals(Arrays.asList("Lunch Order"), rows(finder));
        tap(finder, 0);
        assertEquals("Lunch Order", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));

        // Clearing the search empties the list again.
        search.setText("");
        assertEquals(Arrays.asList(), rows(finder));
    }
}
