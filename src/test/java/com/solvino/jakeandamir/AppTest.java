/*
 * Drives the app through Robolectric. start builds and resumes MainActivity, then settle waits for
 * its background threads and runs what they posted. The other helpers switch pages, read each
 * row's text, tap, long-press and read tab icons, and the other test classes reuse them. Each test
 * begins with the managers' shared instances cleared, so no manager instance carries over from an
 * earlier test.
 */
package com.solvino.jakeandamir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start and the list pages, through MainActivity as Android launches it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Robolectric gives each test a new application; the managers' shared instances start over.
     */
    @Before
    public void resetInstances() throws Exception {
        // Each class keeps its shared instance in a static field named instance. Setting it to
        // null through reflection makes the next getInstance build a new one.
        for (Class<?> c : new Class<?>[]{DataManager.class, CacheManager.class, FavouriteManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Waits for MainActivity's loading threads, then runs what they posted to the UI thread.
     */
    static void settle() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Java names unnamed threads Thread- followed by a number. Only threads named that way
            // are waited for, each for at most ten seconds.
            if (thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
        // Runs, on the main looper, everything the joined threads posted to it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity start() throws InterruptedException {
        // setup runs create, start, postCreate, resume and visible, as a real launch would.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller.get();
    }

    /**
     * Static so a test can reach the controller of the last launched activity. Each start replaces
     * it.
     */
    static ActivityController<MainActivity> controller;

    static ListFragment page(MainActivity activity, int position) {
        // Without smooth scrolling the switch is immediate. Idling the looper then lets the pager
        // attach the page's fragment.
        activity.mViewPager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Looks the page up by the tag form android:switcher:<pager id>:<position>, the form the
        // support FragmentPagerAdapter gives its page fragments.
        return (ListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /**
     * Each row's first line, marked when the row shows as watched.
     */
    static List<String> rows(ListFragment page) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = page.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new row view is built for each item rather than read from the list on screen, so
            // rows off screen are included too.
            View row = adapter.getView(i, null, page.getListView());
            // Only the row's alpha marks it as watched here: any value below 1 adds the mark.
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText()
                    + (row.getAlpha() < 1 ? " (watched)" : ""));
        }
        return rows;
    }

    static void tap(ListFragment page, int position) {
        // A null view is passed because the click handlers reached here use only the position.
        page.getListView().performItemClick(null, position, position);
    }

    static void longPress(ListFragment page, int position) {
        // Calls the long-click listener directly, with the row position as both position and id.
        // It then idles the main looper to run anything the listener posted.
        page.getListView().getOnItemLongClickListener().onItemLongClick(page.getListView(), null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String icon(MainActivity activity, int tab) {
        SlidingTabLayout tabs = (SlidingTabLayout) activity.findViewById(R.id.tabs);
        ImageView icon = (ImageView) tabs.getChildAt(tab).findViewById(R.id.icon);
        // Maps the drawable back to its resource name, such as ic_action_home, so selected and
        // faded icons can be told apart by name.
        return activity.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void startShowsFourPagesAndTabsSwitchThem() throws Exception {
        MainActivity activity = start();
        assertEquals(4, ((SlidingTabLayout) activity.findViewById(R.id.tabs)).getChildCount());
        // Page 0 is current at start, so only its icon lacks the _alpha suffix.
        assertEquals(Arrays.asList("ic_action_home", "ic_action_mic_alpha", "ic_action_star_10_alpha",
                "ic_action_search_alpha"), Arrays.asList(icon(activity, 0), icon(activity, 1), icon(activity, 2),
                icon(activity, 3)));

        ((SlidingTabLayout) activity.findViewById(R.id.tabs)).getChildAt(2).performClick();
        // Idling lets the page change reach the tab row's listener, which swaps the icons.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.mViewPager.getCurrentItem());
        assertEquals("ic_action_home_alpha", icon(activity, 0));
        assertEquals("ic_action_star_10", icon(activity, 2));
    }

    @Test
    public void videosPageListsTheBundledVideos() throws Exception {
        assertEquals(Arrays.asList("The Spreadsheet", "Lunch Order", "The Fire Drill"), rows(page(start(), 0)));
    }

    @Test
    public void podcastsPageListsTheSavedFileOrTheAssetWhenItIsNoArray() throws Exception {
        DataManager dm = DataManager.getInstance(RuntimeEnvironment.getApplication());
        dm.hasUpdated();
        // The saved file is a JSON array with one podcast, and it is shown in place of the bundled
        // episodes.
        dm.cm.saveFileContents("podcasts.txt", "[{\"id\": 9, \"title\": \"Saved\", \"description\": \"\","
                + " \"source\": \"s\", \"date\": \"d\", \"duration\": 1}]");
        assertEquals(Arrays.asList("Saved"), rows(page(start(), 1)));

        // A saved file holding an object rather than an array is passed over, and the two bundled
        // episodes show again. Each start makes a new activity but keeps the same managers.
        dm.cm.saveFileContents("podcasts.txt", "{}");
        assertEquals(Arrays.asList("Episode One", "Episode Two"), rows(page(start(), 1)));
    }

    @Test
    public void longPressesToggleFavouritesThatOutliveARestartWithTheWatchedMarks() throws Exception {
        MainActivity activity = start();
        // Marks video 0 and podcast 1 as favourites. It then opens video 1 and builds its
        // VideoActivity from the started intent, so that video is recorded as watched.
        longPress(page(activity, 0), 0);
        longPress(page(activity, 1), 1);
        tap(page(activity, 0), 1);
        Robolectric.buildActivity(VideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup();

        // Clearing the instances and starting again makes new managers, as after a restart. The
        // favourites and watched marks must still show.
        resetInstances();
        activity = start();
        assertEquals(Arrays.asList("\u2605 The Spreadsheet", "Lunch Order (watched)", "The Fire Drill"),
                rows(page(activity, 0)));
        // The Favourites page lists favourite videos before favourite podcasts, and a star prefix
        // marks each favourite row.
        assertEquals(Arrays.asList("\u2605 The Spreadsheet", "\u2605 Episode Two"), rows(page(activity, 2)));
        tap(page(activity, 2), 0);
        assertEquals("The Spreadsheet", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));

        // The long press on the Favourites page removes the video. The one on the Podcasts page
        // toggles the podcast off, which leaves the Favourites page empty.
        longPress(page(activity, 2), 0);
        longPress(page(activity, 1), 1);
        assertEquals(Arrays.asList(), rows(page(activity, 2)));
    }

    @Test
    public void menuOpensLinksReportAndSettings() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.reddit);
        assertEquals("http://www.reddit.com/r/jakeandamir", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.newsletter);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://eepurl.com/bjLb_r", intent.getDataString());
        shadowOf(activity).clickMenuItem(R.id.report);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("Jake and Amir - Report", intent.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(activity).clickMenuItem(R.id.settings);
        PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.getListView();
        // Clicks the preference at list position 2, which turns on the value that getIntentVideos
        // reads.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertTrue(activity.dm.getIntentVideos());
    }
}
