/*
 * Holds one program event as plain fields, each with accessors, and nothing is checked or
 * converted when set. Day and times are kept as strings exactly as given, and Conference reuses
 * every field by subclassing.
 */
package com.alvora.expomro.Models;

/**
 * An event of the fair program.
 */
public class Agenda {

    /**
     * Stays 0 until setId is called.
     */
    int id;
    String category;
    String title;
    String description;
    String day;
    /**
     * Start and end are separate strings, so nothing here makes sure that time_to comes after
     * time_from.
     */
    String time_from;
    String time_to;
    String speakerName;
    String speakerImgUrl;
    String expositor;
    String place;
    /**
     * lat and lng have setters but no getters, so code outside this package can write them but
     * cannot read them back.
     */
    String lat;
    String lng;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime_from() {
        return time_from;
    }

    public void setTime_from(String time_from) {
        this.time_from = time_from;
    }

    public String getTime_to() {
        return time_to;
    }

    public void setTime_to(String time_to) {
        this.time_to = time_to;
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }

    public String getSpeakerImgUrl() {
        return speakerImgUrl;
    }

    public void setSpeakerImgUrl(String speakerImgUrl) {
        this.speakerImgUrl = speakerImgUrl;
    }

    public String getExpositor() {
        return expositor;
    }

    public void setExpositor(String expositor) {
        this.expositor = expositor;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
