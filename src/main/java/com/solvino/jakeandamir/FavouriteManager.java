/*
 * Keeps four lists of numeric ids: favourite videos, watched videos, favourite podcasts and
 * watched podcasts. Each list is stored as a comma-separated string in default shared preferences.
 * The constructor loads each string into an in-memory list once. The add, remove and toggle
 * methods change that list and then rewrite the whole preference from it, while the is... checks
 * read only the lists. The get... methods re-read preferences on every call, and they match the
 * fields only because every edit saves at once. The two filter methods pick the favourites out of
 * a full video or podcast list.
 */
package com.solvino.jakeandamir;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

public class FavouriteManager {
    private static FavouriteManager instance = null;
    /**
     * In-memory copies of the preferences, changed in place by add and remove and then saved
     * whole.
     */
    ArrayList<Integer> favourites;
    ArrayList<Integer> watched;
    ArrayList<Integer> favouritesPodcasts;
    ArrayList<Integer> watchedPodcasts;
    Context context;

    protected FavouriteManager(Context context) {
        this.context = context.getApplicationContext();
        // All four lists must be loaded here, since every add, remove and check below uses these
        // fields without null checks.
        favourites = getFavourites();
        favouritesPodcasts = getFavouritesPodcasts();
        watched = getWatched();
        watchedPodcasts = getWatchedPodcasts();
    }

    public static FavouriteManager getInstance(Context context) {
        if (instance == null) {
            instance = new FavouriteManager(context);
        }
        return instance;
    }

    public ArrayList<Integer> getFavouritesPodcasts() {
        ArrayList<Integer> favourites = new ArrayList<Integer>();
        String all = PreferenceManager.getDefaultSharedPreferences(context).getString("favouritesPodcasts", "");
        // An unset preference is "", and splitting it gives one empty piece whose parse fails and
        // is skipped, so the list is empty. "3,7" gives [3, 7]. Any other non-numeric piece is
        // dropped the same way.
        String[] split = all.split(",");
        Log.d("Favourites", all);
        for (int i = 0; i < split.length; i++) {
            String item = split[i];
            try {
                favourites.add(Integer.valueOf(item));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return favourites;
    }

    public ArrayList<Integer> getFavourites() {
        ArrayList<Integer> favourites = new ArrayList<Integer>();
        String all = PreferenceManager.getDefaultSharedPreferences(context).getString("favourites", "");
        String[] split = all.split(",");
        Log.d("Favourites", all);
        for (int i = 0; i < split.length; i++) {
            String item = split[i];
            try {
                favourites.add(Integer.valueOf(item));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return favourites;
    }

    public ArrayList<Integer> getWatched() {
        ArrayList<Integer> watched = new ArrayList<Integer>();
        String all = PreferenceManager.getDefaultSharedPreferences(context).getString("watched", "");
        String[] split = all.split(",");
        Log.d("Favourites", all);
        for (int i = 0; i < split.length; i++) {
            String item = split[i];
            try {
                watched.add(Integer.valueOf(item));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return watched;
    }

    public ArrayList<Integer> getWatchedPodcasts() {
        // Same format and parsing as the other three lists, without the log line.
        ArrayList<Integer> podcasts = new ArrayList<>();
        String all = PreferenceManager.getDefaultSharedPreferences(context).getString("watchedPodcasts", "");
        String[] split = all.split(",");
        for (int i = 0; i < split.length; i++) {
            String item = split[i];
            try {
                podcasts.add(Integer.valueOf(item));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return podcasts;
    }

    public void saveFavouritesPodcasts(ArrayList<Integer> favourites) {
        // Joins with commas and no trailing separator: [3, 7] becomes "3,7", and an empty list
        // becomes "", which reads back as empty.
        String totalString = "";
        for (int i = 0; i < favourites.size(); i++) {
            String item = String.valueOf(favourites.get(i));
            if (i < favourites.size() - 1) {
                item += ",";
            }
            totalString += item;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("favouritesPodcasts", totalString).commit();

    }

    public void saveFavourites(ArrayList<Integer> favourites) {
        String totalString = "";
        for (int i = 0; i < favourites.size(); i++) {
            String item = String.valueOf(favourites.get(i));
            if (i < favourites.size() - 1) {
                item += ",";
            }
            totalString += item;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("favourites", totalString).commit();

    }

    public void saveWatched(ArrayList<Integer> watched) {
        String totalString = "";
        for (int i = 0; i < watched.size(); i++) {
            String item = String.valueOf(watched.get(i));
            if (i < watched.size() - 1) {
                item += ",";
            }
            totalString += item;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("watched", totalString).commit();

    }

    public void saveWatchedPodcasts(ArrayList<Integer> watchedPodcasts) {
        String totalString = "";
        for (int i = 0; i < watchedPodcasts.size(); i++) {
            String item = String.valueOf(watchedPodcasts.get(i));
            if (i < watchedPodcasts.size() - 1) {
                item += ",";
            }
            totalString += item;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("watchedPodcasts", totalString).commit();
    }

    public void addFavourite(int newFavourite) {
        // No duplicate check: adding an id that is already present stores it twice.
        // toggleFavourite checks first.
        favourites.add(Integer.valueOf(newFavourite));
        saveFavourites(favourites);
    }

    public void addWatched(int video) {
        // Marking the same video watched again appends another copy; contains() gives the same
        // answer either way.
        watched.add(Integer.valueOf(video));
        saveWatched(watched);
    }

    public void addWatchedPodcast(int podcast) {
        // Appended without a duplicate check, like addWatched.
        watchedPodcasts.add(podcast);
        saveWatchedPodcasts(watchedPodcasts);
    }

    public void addFavouritePodcasts(int newFavourite) {
        favouritesPodcasts.add(Integer.valueOf(newFavourite));
        saveFavouritesPodcasts(favouritesPodcasts);
    }

    public void removeFavouritePodcasts(int oldFavourite) {
        // Boxing to Integer selects remove(Object), which deletes the first matching id. Passing
        // the int would call remove(int) and delete by index instead.
        favouritesPodcasts.remove(Integer.valueOf(oldFavourite));
        saveFavouritesPodcasts(favouritesPodcasts);
    }

    public void removeFavourite(int oldFavourite) {
        // Removes only the first copy, so an id that was added twice stays a favourite after one
        // removal.
        favourites.remove(Integer.valueOf(oldFavourite));
        saveFavourites(favourites);
    }

    public boolean isFavourite(int favourite) {
        // The int is autoboxed, so contains compares by value through Integer.equals.
        return favourites.contains(favourite);
    }

    public boolean isFavouritePodcasts(int favourite) {
        return favouritesPodcasts.contains(favourite);
    }

    public boolean isWatched(int video) {
        return watched.contains(video);
    }

    public boolean isWatchedPodcast(int podcast) {
        return watchedPodcasts.contains(podcast);
    }

    public void toggleFavouritePodcasts(int favourite) {
        // Checking first keeps each id in the list at most once when all changes go through here.
        if (isFavouritePodcasts(favourite)) {
            removeFavouritePodcasts(favourite);
        } else {
            addFavouritePodcasts(favourite);
        }
    }

    public void toggleFavourite(int favourite) {
        if (isFavourite(favourite)) {
            removeFavourite(favourite);
        } else {
            addFavourite(favourite);
        }
    }

    public ArrayList<Podcast> getFavouritesFromPodcasts(ArrayList<Podcast> podcasts) {
        ArrayList<Podcast> newPodcasts = new ArrayList<>();
        // Keeps the input order. Each check is a linear scan of the favourite list, so the cost
        // grows with both list sizes.
        for (int i = 0; i < podcasts.size(); i++) {
            if (isFavouritePodcasts(podcasts.get(i).getId())) {
                newPodcasts.add(podcasts.get(i));
            }
        }
        return newPodcasts;
    }

    /**
     * Same filter for videos, using the video favourite list instead of the podcast one.
     */
    public ArrayList<Video> getFavouritesFromVideos(ArrayList<Video> videos) {
        ArrayList<Video> newVideos = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            if (isFavourite(videos.get(i).getId())) {
                newVideos.add(videos.get(i));
            }
        }
        return newVideos;
    }
}
