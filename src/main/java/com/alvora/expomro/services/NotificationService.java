/*
 * Posts a notification for each start request and then deletes the matching reminder rows from the
 * database. onStartCommand reads the "message" text and the "id" from the intent, with id
 * defaulting to 0, and passes them to notification. The same id is both the notification id and
 * the event_id used in the delete. The service stops itself after each request, whether the work
 * succeeds or throws.
 */
package com.alvora.expomro.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.alvora.expomro.MyDataBaseHelper;
import com.alvora.expomro.R;

public class NotificationService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("SERVICE", "service created");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("SERVICE", "service start");

        notification(intent.getStringExtra("message"), intent.getIntExtra("id", 0));
        return super.onStartCommand(intent, flags, startId);
    }

    public void notification(String message, int id) {
        try {

            // The vibration array alternates wait and vibrate times in milliseconds, starting with
            // a wait. The light blinks yellow for 3000 ms on and 3000 ms off.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat
                    .Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(message)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(message)
                    .setContentInfo(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setVibrate(new long[]{500, 500, 500, 100, 100, 100, 100, 100})
                    .setLights(Color.YELLOW, 3000, 3000)
                    .setAutoCancel(true);

            NotificationManager
                    notificationManager = (NotificationManager)
                    getSystemService(this.NOTIFICATION_SERVICE);

            notificationManager.notify(id, notificationBuilder.build());


            SQLiteOpenHelper dbHelper = new MyDataBaseHelper(this);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Only digits can be added to the SQL here, because id is an int.
            db.execSQL("DELETE FROM reminders where event_id=" + id);
            // Closing the helper also closes the database it opened.
            dbHelper.close();

            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SERVICE", "service destroy");
    }
}
