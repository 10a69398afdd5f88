/*
 * Groups static helpers used across the screens, together with two static fields that any screen
 * can read and change. MyUpdateChecker and QuoteActivity join baseUrl with paths such as
 * "/api/api/ObtenerVersion". Both preference helpers use one private file named after the package,
 * so a value saved on one screen can be read on another. The reminder dialog writes a row to
 * reminders, then runs BootReceiver again so it schedules alarms from that table.
 */
package com.alvora.expomro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alvora.expomro.broadcast.BootReceiver;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Locale;

/**
 * State and helpers shared by the screens: the fair's mode, the backend's base URL, preferences,
 * messages, the QR badge and the reminder dialog.
 */
public class MyGlobals {

    /**
     * "previo" until SplashActivity sets "abierto", "post" or "block_app" by date.
     */
    public static String mode = "previo";
    /**
     * Has no trailing slash, because callers append paths that start with "/".
     */
    public static String baseUrl = "https://api.fair.example";

    public static boolean isInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network this gets null, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showMessageLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns "" when the key was never saved.
     */
    public static String loadPreferenceString(Context context, String key) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(key, "");
    }

    public static void savePreferenceString(Context context, String key, String value) {
        // apply writes to disk in the background, but a loadPreferenceString call made right after
        // already sees the new value.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * A 500x500 QR code of the text, black on white.
     */
    public static Bitmap encodeAsBitmap(String text) throws WriterException {
        // QRCodeWriter can return a matrix larger than the requested size when the code needs more
        // room, so the size is read back from the matrix below instead of being taken as 500.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 500, 500);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: with width 500, the point x=3, y=2 lands at index
                // 2*500+3 = 1003.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the array holds its rows with no padding between
        // them.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static boolean isValidEmail(String email) {
        // TextUtils.isEmpty rejects null and "" first, so the matcher is never given null.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Asks for the reminder's date and time. Accepting stores a reminders row and registers the
     * alarms through BootReceiver, which schedules one for every row.
     */
    public static void makeScheduleNotificationDialog(final Context context, LayoutInflater inflater, final String message, final int eventId) {
        // Kept final so the save handler reads the pickers from this same view when the button is
        // pressed.
        final View view = inflater.inflate(R.layout.dialog_reminder, null, false);
        new AlertDialog.Builder(context)
                .setTitle(message)
                .setView(view)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatePicker datePicker = view.findViewById(R.id.datePicker);
                        TimePicker timePicker = view.findViewById(R.id.timePicker);
                        // BootReceiver parses this as yyyy-MM-dd'T'HH:mm.
                        String dateString = String.format(Locale.US, "%04d-%02d-%02dT%02d:%02d",
                                datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        SQLiteDatabase db = new MyDataBaseHelper(context).getWritableDatabase();
                        db.execSQL("INSERT INTO reminders (event_id, date_string, message) VALUES (?, ?, ?)",
                                new Object[]{eventId, dateString, message});
                        db.close();
                        // Called directly with an empty Intent, after the row is written and the
                        // database is closed, so the rescheduling includes the new reminder.
                        new BootReceiver().onReceive(context, new Intent());
                        showMessageLong(context, context.getString(R.string.reminder_saved));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
