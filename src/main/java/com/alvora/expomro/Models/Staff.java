/*
 * Plain holder for one staff member's name, job and contact email as strings. The setters store
 * values as given, without the check that MyGlobals.isValidEmail offers.
 */
package com.alvora.expomro.Models;

/**
 * A member of the fair staff.
 */
public class Staff {

    String name;
    String job;
    String contactEmail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }
}
