/*
 * Holds one video's id, texts, thumbnail, source and page URL as given to the constructor. There
 * are no setters, so a Video does not change after it is made.
 */
package com.solvino.jakeandamir;

/**
 * One video from the bundled list.
 */
public class Video {
    private int id;
    private String title;
    private String description;
    private String thumbnail;
    private String source;
    private String url;
    private String date;
    /**
     * The full script text, which the Finder page searches along with the title and description.
     */
    private String script;

    public Video(int id, String title, String description, String thumbnail, String source, String url,
                 String date, String script) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.thumbnail = thumbnail;
        this.source = source;
        this.url = url;
        this.date = date;
        this.script = script;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }

    public String getScript() {
        return script;
    }
}
