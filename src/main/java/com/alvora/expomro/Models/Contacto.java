/*
 * Carries the six values of one exhibitor badge. ContactoDetailsActivity inserts all six into
 * contactos, and ContactosActivity reads back only name, email and company.
 */
package com.alvora.expomro.Models;

/**
 * An exhibitor contact read from an exhibitor badge.
 */
public class Contacto {

    /**
     * ContactoDetailsActivity uses the email as the key that skips a second insert of the same
     * contact.
     */
    String email;
    /**
     * Stored in the modulo column.
     */
    String module;
    String name;
    String company;
    String job;
    String telefono;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
}
