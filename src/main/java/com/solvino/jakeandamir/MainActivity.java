/*
 * Hosts the app's four swipeable pages (videos, podcasts, favourites and a finder) under a sliding
 * tab strip, and owns the video and podcast lists those pages draw from. On creation it starts
 * three background threads. One parses the bundled videos and one parses the cached podcasts. The
 * third, when DataManager's five-minute gate allows it, downloads podcasts, replaces the list and
 * saves the text. Each thread posts its result to the UI thread and calls notifyDataSetChanged.
 * Because the pager adapter reports every page as changed, each such call rebuilds all pages. The
 * menu offers a random video, a manual refresh, links, a report email and settings.
 */
package com.solvino.jakeandamir;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Main activity which shows all the
 * different fragments and manages data.
 */
public class MainActivity extends AppCompatActivity implements ActionBar.TabListener {

    ActionBar actionBar;
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    /**
     * Set to the activity itself so that the anonymous tab colorizer can reach resources.
     */
    Context context;
    DataManager dm;
    FavouriteManager fm;
    FragmentManager fragmentManager;
    // videos is replaced whole by a background thread, podcasts on the UI thread; both are read on
    // the UI thread.
    ArrayList<Podcast> podcasts;
    ArrayList<Video> videos;
    PodcastPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        actionBar = getSupportActionBar();

        context = this;
        dm = DataManager.getInstance(this);
        fm = FavouriteManager.getInstance(this);
        podcasts = new ArrayList<>();
        videos = new ArrayList<>();
        player = new PodcastPlayer(this);

        // Create the adapter that will return a fragment for each of the
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the section adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Setup tabs
        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setCustomTabView(R.layout.tab_item, R.id.icon);
        tabs.setViewPager(mViewPager);
        tabs.setDistributeEvenly(true);

        // Every tab gets the same indicator color, whatever its position.
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return context.getResources().getColor(R.color.primary);
            }
        });

        // These three start separate threads with no ordering between them. The cached podcasts
        // are shown only while no downloaded list is.
        loadCachedVideos();
        loadCachedPodcasts();
        getNewPodcasts();

        if (Build.VERSION.SDK_INT >= 21) {
            // Guarded to API 21 and later; an elevation of 0 removes the action bar's shadow.
            actionBar.setElevation(0f);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because getItemPosition returns POSITION_NONE, this recreates every page each time the
        // activity resumes.
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    public void loadCachedVideos() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The field is assigned on this background thread and read afterwards on the
                    // UI thread. A parse failure leaves the empty list set in onCreate.
                    videos = JSONParser.parseVideos(dm.getVideosFromCache());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateVideos();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    public void loadCachedPodcasts() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parsing happens off the UI thread; only the assignment below runs on it.
                    final ArrayList<Podcast> cachedPodcasts = JSONParser.parsePodcasts(dm.getPodcastsFromCache());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only fills an empty list, so a downloaded list that arrived first is
                            // not replaced by the cached one.
                            if (podcasts.isEmpty()) {
                                podcasts = cachedPodcasts;
                            }
                            updatePodcasts();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Refreshes the pages after the podcast list changed.
     */
    public void updatePodcasts() {
        try {
            mSectionsPagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the pages after the video list changed.
     */
    public void updateVideos() {
        try {
            mSectionsPagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getNewPodcasts() {
        // Within five minutes of the last download that gave a body, this does nothing, and that
        // includes the refresh menu item.
        if (dm.canUpdate()) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the download gives nothing, this is the saved or bundled text
                        // instead, and the steps below still run on it.
                        String json = dm.downloadPodcasts();
                        final ArrayList<Podcast> newPodcasts = JSONParser.parsePodcasts(json);
                        // An empty parsed list keeps the current podcasts and skips saving.
                        if (newPodcasts.size() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    podcasts = newPodcasts;
                                    updatePodcasts();
                                }
                            });
                            // Saving runs on this background thread, possibly after the UI update
                            // posted above. Only text that parsed into at least one podcast is
                            // written, so a later getCache reads a valid array.
                            dm.cm.saveFileContents("podcasts.txt", json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is created in onCreate and owned by this activity, so it is released along
        // with it.
        player.release();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public void refreshData() {
        getNewPodcasts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.shuffle:
                shuffleVideo();
                return true;
            case R.id.refresh:
                refreshData();
                return true;
            case R.id.reddit:
                openLink("http://www.reddit.com/r/jakeandamir");
                return true;
            case R.id.newsletter:
                openLink("http://eepurl.com/bjLb_r");
                return true;
            case R.id.report:
                // Sends a plain-text ACTION_SEND intent with a fixed recipient and subject, to be
                // handled by whichever app accepts it.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{"feedback@appmaker.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        "Jake and Amir - Report");
                startActivity(emailIntent);
                return true;
            case R.id.settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                return true;
        }

        // Items not handled above fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    public void openLink(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Any app that can view the URI handles it. With none installed, startActivity throws
        // ActivityNotFoundException.
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    // Returns a random number between start and finish, both inclusive
    public int randomNumber(int start, int finish) {
        // Math.random() is in [0, 1). With start 0 and finish 4, it is scaled to [0, 5) and
        // truncated to 0 through 4, each equally likely.
        return (int) (Math.random() * (finish - start + 1) + start);
    }

    /**
     * Picks one video uniformly at random. An empty list does nothing.
     */
    public void shuffleVideo() {
        if (videos.size() > 0) {
            // length is the last valid index, passed as the inclusive upper bound.
            int length = videos.size() - 1;
            int random = randomNumber(0, length);
            openVideo(videos.get(random));
        }
    }

    /**
     * Opens a video in VideoActivity, or hands it to another app when the intentVideos setting
     * is on. If the preference read fails, playback stays in the app.
     */
    public void openVideo(Video video) {
        boolean intentVideos = false;

        try {
            intentVideos = dm.getIntentVideos();
        } catch (Exception e) {
        }

        if (intentVideos) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video.getSource()));
            // setDataAndType sets the URI and the video/mp4 type together; setting the type alone
            // would clear the URI.
            intent.setDataAndType(Uri.parse(video.getSource()), "video/mp4");
            startActivity(intent);

        } else {
            Intent intent = new Intent(this, VideoActivity.class);
            // Passes the video's fields as separate extras rather than the Video object.
            intent.putExtra("id", video.getId());
            intent.putExtra("title", video.getTitle());
            intent.putExtra("url", video.getUrl());
            intent.putExtra("source", video.getSource());
            intent.putExtra("thumbnail", video.getThumbnail());
            intent.putExtra("description", video.getDescription());
            intent.putExtra("script", video.getScript());
            intent.putExtra("date", video.getDate());
            startActivity(intent);
        }
    }

    /**
     * Rows for the list pages: title and date, a star before a favourite's title, faded once
     * watched.
     */
    public ArrayAdapter<Object> rowAdapter(List<?> items) {
        return new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_2, android.R.id.text1,
                new ArrayList<Object>(items)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView fills text1 with the item's toString(); both lines are overwritten
                // below.
                View row = super.getView(position, convertView, parent);
                Object item = getItem(position);
                String title;
                String date;
                boolean favourite;
                boolean watched;
                if (item instanceof Video) {
                    Video video = (Video) item;
                    title = video.getTitle();
                    date = video.getDate();
                    favourite = fm.isFavourite(video.getId());
                    watched = fm.isWatched(video.getId());
                } else {
                    Podcast podcast = (Podcast) item;
                    title = podcast.getTitle();
                    date = podcast.getDate();
                    favourite = fm.isFavouritePodcasts(podcast.getId());
                    watched = fm.isWatchedPodcast(podcast.getId());
                }
                ((TextView) row.findViewById(android.R.id.text1)).setText((favourite ? "\u2605 " : "") + title);
                ((TextView) row.findViewById(android.R.id.text2)).setText(date);
                // The alpha is set on every bind because rows are recycled; otherwise a watched
                // row's 0.5 would carry over to an unwatched one.
                row.setAlpha(watched ? 0.5f : 1f);
                return row;
            }
        };
    }

    /**
     * A long press on a row toggles its video or podcast as favourite and rebuilds the pages.
     */
    AdapterView.OnItemLongClickListener favouriteLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            if (item instanceof Video) {
                fm.toggleFavourite(((Video) item).getId());
            } else {
                fm.toggleFavouritePodcasts(((Podcast) item).getId());
            }
            // Rebuilds every page so that the stars and the favourites page reflect the toggle.
            mSectionsPagerAdapter.notifyDataSetChanged();
            // Returning true consumes the long press, so no normal click follows.
            return true;
        }
    };

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Moves the pager to the page that matches the chosen tab.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            // Also stores the manager in the activity's field.
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            ListFragment fragment;
            switch (position) {
                case 0:
                    fragment = new VideoFragment();
                    break;
                case 1:
                    fragment = new PodcastFragment();
                    break;
                case 2:
                    fragment = new FavouriteFragment();
                    break;
                case 3:
                    fragment = new FinderFragment();
                    break;
                // Positions outside 0 to 3 return null; getCount keeps the pager inside that
                // range.
                default:
                    fragment = null;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // How many pages to render
            return 4;
        }

        /**
         * Icons for unselected tabs, and 0 for any index beyond the four pages.
         */
        public int getPageIcon(int pageIndex) {
            // Returns an icon for a page
            int icon;
            switch (pageIndex) {
                case 0:
                    icon = R.drawable.ic_action_home_alpha;
                    break;
                case 1:
                    icon = R.drawable.ic_action_mic_alpha;
                    break;
                case 2:
                    icon = R.drawable.ic_action_star_10_alpha;
                    break;
                case 3:
                    icon = R.drawable.ic_action_search_alpha;
                    break;
                default:
                    icon = 0;
                    break;
            }
            return icon;
        }

        /**
         * Same pages as getPageIcon, with the icons for the selected tab.
         */
        public int getPageIconSelected(int pageIndex) {
            // Returns an icon for a page
            int icon;
            switch (pageIndex) {
                case 0:
                    icon = R.drawable.ic_action_home;
                    break;
                case 1:
                    icon = R.drawable.ic_action_mic;
                    break;
                case 2:
                    icon = R.drawable.ic_action_star_10;
                    break;
                case 3:
                    icon = R.drawable.ic_action_search;
                    break;
                default:
                    icon = 0;
                    break;
            }
            return icon;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so each notifyDataSetChanged destroys and recreates
            // all fragments instead of keeping them.
            return POSITION_NONE;
        }
    }

    private static int getAppVersion(Context context) {
        try {
            // Returns the installed versionCode. NameNotFoundException is wrapped in an unchecked
            // RuntimeException.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
