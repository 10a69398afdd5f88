/*
 * Holds fixed account credential constants as public static strings.
 */
package com.alvora.expomro;

public class Config {

    public static final String EMAIL = "admin@fair.example";
    public static final String PASSWORD = "PASSWORD_PLACEHOLDER";
}
