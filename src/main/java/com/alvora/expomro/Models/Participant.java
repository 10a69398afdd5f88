/*
 * Plain holder for one exhibitor's data. QuoteActivity shows its name and sends its module,
 * URL-encoded, in the quote request.
 */
package com.alvora.expomro.Models;

/**
 * An exhibitor, found by its module.
 */
public class Participant {

    String name;
    String location;
    String website;
    String image;
    String minisite;
    String email;
    /**
     * Kept as text, so a module such as "205" is sent exactly as stored.
     */
    String modulo;
    /**
     * description has a getter but no setter, so from outside this package it stays null unless
     * code inside the package assigns the field.
     */
    String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMinisite() {
        return minisite;
    }

    public void setMinisite(String minisite) {
        this.minisite = minisite;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getModulo() {
        return modulo;
    }

    public void setModulo(String modulo) {
        this.modulo = modulo;
    }

    public String getDescription() {
        return description;
    }
}
