/*
 * Holds one podcast episode's texts and media source. The id is not a constructor argument and
 * stays 0 until setId gives it.
 */
package com.solvino.jakeandamir;

/**
 * One podcast episode from the feed.
 */
public class Podcast {
    /**
     * The player compares podcasts by this id and records watched podcasts under it.
     */
    private int id;
    private String title;
    private String description;
    private String duration;
    private String source;
    private String date;

    public Podcast(String title, String description, String duration, String source, String date) {
        this.title = title;
        this.description = description;
        this.duration = duration;
        this.source = source;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getDate() {
        return date;
    }
}
