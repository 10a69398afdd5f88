/*
 * Holds one option entry: a title, an icon number and an Intent. The constructor sets only title
 * and icon, so the Intent stays null until setActionIntent is called.
 */
package com.alvora.expomro.Models;

import android.content.Intent;

public class MainOption {

    String title = "";
    int iconInt;
    Intent actionIntent;

    public MainOption(String title, int iconInt) {
        this.title = title;
        this.iconInt = iconInt;

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconInt() {
        return iconInt;
    }

    public void setIconInt(int iconInt) {
        this.iconInt = iconInt;
    }

    public Intent getActionIntent() {
        return actionIntent;
    }

    public void setActionIntent(Intent actionIntent) {
        this.actionIntent = actionIntent;
    }
}
