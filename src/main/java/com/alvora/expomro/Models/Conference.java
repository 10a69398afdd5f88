package com.alvora.expomro.Models;

/**
 * An event of the "Conferencias" category.
 */
public class Conference {

    String title;
    String description;
    String day;
    String time_from;
    String time_to;
    String category;
    String speakerName;
    String speakerImgUrl;
    String expositor;
    String place;
    String lat;
    String lng;

    public void setTitle(String title) {
        this.title = title;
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

    public void setTime_to(String time_to) {
        this.time_to = time_to;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public void setExpositor(String expositor) {
        this.expositor = expositor;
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
