/*
 * Turns JSON array text into lists of Podcast and Video objects. Each element must be an object
 * with every key read below, or the whole call throws and no partial list is returned.
 */
package com.solvino.jakeandamir;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
    public static ArrayList<Podcast> parsePodcasts(String json) throws JSONException {
        ArrayList<Podcast> podcasts = new ArrayList<>();

        JSONArray jArray = new JSONArray(json);
        for (int i = 0; i < jArray.length(); i++) {
            // An element that is not an object throws ClassCastException rather than
            // JSONException.
            JSONObject podcastItem = (JSONObject)jArray.get(i);
            String title = podcastItem.getString("title");
            String description = podcastItem.getString("description");
            String source = podcastItem.getString("source");
            String date = podcastItem.getString("date");
            // Duration is read as a number and turned into text, so 1800 becomes "1800.0". A
            // non-numeric duration throws JSONException.
            String duration = String.valueOf(podcastItem.getDouble("duration"));
            Podcast podcast = new Podcast(title, description, duration, source, date);
            // The id is set after construction because the Podcast constructor takes no id.
            podcast.setId(podcastItem.getInt("id"));
            podcasts.add(podcast);
        }
        return podcasts;
    }

    public static ArrayList<Video> parseVideos(String json) throws JSONException {
        ArrayList<Video> videos = new ArrayList<>();

        JSONArray jArray = new JSONArray(json);
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject videoItem = (JSONObject)jArray.get(i);
            // The id is read as text and then parsed, so a non-numeric id throws
            // NumberFormatException, which is not a JSONException.
            int id = Integer.valueOf(videoItem.getString("id"));
            String title = videoItem.getString("title");
            String description = videoItem.getString("description");
            String thumbnail = videoItem.getString("thumbnail");
            String source = videoItem.getString("source");
            String date = videoItem.getString("date");
            String url = videoItem.getString("url");
            String script = videoItem.getString("script");
            Video video = new Video(id, title, description, thumbnail, source, url, date, script);
            videos.add(video);
        }
        return videos;
    }
}
