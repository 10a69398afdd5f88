/*
 * Plain holder for one row of the scans table, with a getter and a setter for each field and no
 * checks on the values.
 */
package com.alvora.expomro.Models;

/**
 * A row of the local scans table.
 */
public class ScanResult {

    /**
     * 0 until setId is called.
     */
    int id;
    String participantId;
    String participantName;
    /**
     * Rows kept from a version 6 database have no participant email, so after the upgrade this can
     * be null, as DataTest checks.
     */
    String participantEmail;
    /**
     * Read and written through getDescriprion and setDescriprion. The matching column in the scans
     * table is named description.
     */
    String descriprion;
    String imageUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public String getParticipantName() {
        return participantName;
    }

    public void setParticipantName(String participantName) {
        this.participantName = participantName;
    }

    public String getParticipantEmail() {
        return participantEmail;
    }

    public void setParticipantEmail(String participantEmail) {
        this.participantEmail = participantEmail;
    }

    public String getDescriprion() {
        return descriprion;
    }

    public void setDescriprion(String descriprion) {
        this.descriprion = descriprion;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
