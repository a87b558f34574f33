/*
 * Gives access to podcast and video data and to the small settings kept in default shared
 * preferences. Podcasts come from a remote text feed through OkHttp. When the feed yields nothing,
 * CacheManager supplies the saved copy or the bundled asset. Videos come only from the bundled
 * asset. canUpdate and hasUpdated share the stored "updateTime", so a new download is allowed at
 * most once every five minutes. The instance is shared through getInstance and keeps the
 * application context.
 */
package com.solvino.jakeandamir;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Manages the storage and loading of data from different sources.
 */
public class DataManager {
    private static DataManager instance = null;
    OkHttpClient client = new OkHttpClient();
    CacheManager cm;
    Context context;

    protected DataManager(Context context) {
        cm = CacheManager.getInstance(context);
        this.context = context.getApplicationContext();
    }

    public static DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context);
        }
        return instance;
    }

    /**
     * Stored as a long in milliseconds, and 0 when never set, so the first canUpdate() call
     * passes.
     */
    public double getLastUpdateTime() {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("updateTime", 0);
    }

    public void setLastUpdateTime(double time) {
        // commit() writes synchronously, so the time is stored before this returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("updateTime", (long) time).commit();
    }

    public String getLastNotification() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("lastNotification", "");
    }

    public void setLastNotification(String notification) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("lastNotification", notification).commit();
    }

    public boolean canShowNotification(String notification) {
        // True when this text differs from the last one stored; with nothing stored yet, any
        // non-empty text passes.
        return !getLastNotification().equals(notification);
    }

    public boolean getPodcastNotifications() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("podcastNotifications", true);
    }

    public boolean getVideoNotifications() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("videoNotifications", true);
    }

    public boolean getIntentVideos() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("intentVideos", false);
    }

    public boolean getPlayOrder() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("playOrder", true);
    }

    public void hasUpdated() {
        setLastUpdateTime(System.currentTimeMillis());
    }

    public boolean canUpdate() {
        long currentTime = System.currentTimeMillis();
        // Example: a last update 120000 ms ago gives a difference of 120000, below the 300000 ms
        // limit, so the log reports 300 - 120 = 180 seconds left.
        double difference = currentTime - getLastUpdateTime();

        boolean allowed = false;
        if (difference >= 5 * 60 * 1000) {
            allowed = true;
            Log.d("Allowed to update", "Allowed to update");
        } else {
            double remaining = 300 - (difference / 1000);
            Log.d("Not allowed to update", "Wait " + remaining + " seconds");
        }
        return allowed;
    }

    /**
     * Any IOException or non-success HTTP response turns into "", which callers treat as no data.
     */
    public String downloadJSON(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        String body;
        try {
            Response response = client.newCall(request).execute();
            // The body is read before the status check, so a failed response's body is consumed
            // and then replaced by "".
            body = response.body().string();
            if (!response.isSuccessful()) {
                body = "";
            }

        } catch (IOException e) {
            e.printStackTrace();
            body = "";
        }
        return body;
    }

    public static boolean isValidJSON(String test) {
        boolean valid = false;
        try {
            // Only a top-level JSON array passes; a valid JSON object is rejected.
            new JSONArray(test);
            valid = true;
        } catch (JSONException ex) {
        }
        return valid;
    }

    /**
     * An empty or failed download falls back to the saved file, then the bundled asset. A download
     * that gave a body marks the update time, which closes canUpdate()'s gate; no file is saved here.
     */
    public String downloadPodcasts() throws IOException {
        String json = downloadJSON("http://www.feedhost.example/jakeandamir/podcasts.txt");
        if (json.equals("")) {
            json = cm.getCache("podcasts.txt");
        } else {
            hasUpdated();
        }
        return json;
    }

    public static String convertStreamToString(InputStream is) throws IOException {
        // Reads the whole stream as text; the caller still has to close the stream.
        return IOUtils.toString(is);
    }

    public String getPodcastsFromCache() throws IOException {
        return cm.getCache("podcasts.txt");
    }

    /**
     * Unlike podcasts, videos skip any saved file and always read the bundled asset.
     */
    public String getVideosFromCache() throws IOException {
        return cm.getOriginalFile("videos.txt");
    }
}
