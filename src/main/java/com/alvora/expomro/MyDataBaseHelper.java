/*
 * Creates and upgrades the local SQLite database "main", which holds reminders, scans, gallery
 * photos, visitors and contacts. On a fresh install, onCreate runs each CREATE TABLE IF NOT EXISTS
 * statement. onUpgrade runs all of them again, so tables added in later versions are created
 * without touching existing data. For databases at version 6 or below, it also adds the
 * participant_email column to scans.
 */
package com.alvora.expomro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDataBaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an older database is
     * opened.
     */
    public static final int DATABASE_VERSION = 8;
    public static final String DATABASE_NAME = "main";
    public String create_reminders = "CREATE TABLE IF NOT EXISTS reminders (id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER , date_string TEXT, message TEXT)";
    public String create_scans = "CREATE TABLE IF NOT EXISTS scans (id INTEGER PRIMARY KEY AUTOINCREMENT, participant_id TEXT , participant_name TEXT, participant_email TEXT, description TEXT, participant_image TEXT)";
    public String update_scans = "ALTER TABLE scans ADD COLUMN participant_email TEXT;";
    public String create_galery = "CREATE TABLE IF NOT EXISTS galery (id INTEGER PRIMARY KEY AUTOINCREMENT, participant_id TEXT , photo TEXT)";
    /**
     * The column order matters to readers that use positional cursor indexes: id is 0, nombre is
     * 1, and so on up to telefono at 8.
     */
    public String create_visitantes = "CREATE TABLE IF NOT EXISTS visitantes (id INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT , email TEXT, empresa TEXT, direccion TEXT, ciudad TEXT, pais TEXT, codigopostal TEXT, telefono TEXT)";
    public String create_contactos = "CREATE TABLE IF NOT EXISTS contactos (id INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT , email TEXT, empresa TEXT, modulo TEXT, puesto TEXT, telefono TEXT)";

    public MyDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(create_reminders);
        sqLiteDatabase.execSQL(create_scans);
        sqLiteDatabase.execSQL(create_galery);
        sqLiteDatabase.execSQL(create_visitantes);
        sqLiteDatabase.execSQL(create_contactos);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL(create_reminders);
        sqLiteDatabase.execSQL(create_scans);
        sqLiteDatabase.execSQL(create_galery);
        sqLiteDatabase.execSQL(create_visitantes);
        sqLiteDatabase.execSQL(create_contactos);
        if(i<=6){
            sqLiteDatabase.execSQL(update_scans);
        }
    }
}
