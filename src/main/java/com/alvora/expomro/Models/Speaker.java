/*
 * Plain holder for one speaker's text fields, each with a getter and a setter and no checks on the
 * values.
 */
package com.alvora.expomro.Models;

/**
 * A conference speaker.
 */
public class Speaker {

    String name;
    String organization;
    String job;
    String description;
    /**
     * The image is kept as text; nothing here loads it or checks it.
     */
    String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
