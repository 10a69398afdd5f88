/*
 * Holds one visitor's registration fields as strings, with a getter and a setter each. Values are
 * stored untrimmed: BadgeTest reads the company " Planta Juárez " back from the list with its
 * spaces, and the export keeps them too.
 */
package com.alvora.expomro.Models;

/**
 * A visitor as registered with the fair.
 */
public class Visitant {

    String name;
    String email;
    String company;
    String address;
    String city;
    String country;
    /**
     * The postal code and phone are strings, so leading zeros and spaces are kept; BadgeTest
     * expects " 6561234567" in the export.
     */
    String codigopostal;
    String telefono;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCodigopostal() {
        return codigopostal;
    }

    public void setCodigopostal(String codigopostal) {
        this.codigopostal = codigopostal;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
}
