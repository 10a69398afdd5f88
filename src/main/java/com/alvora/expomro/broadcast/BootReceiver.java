/*
 * On each broadcast it receives, it reads every row of the reminders table and sets one wake-up
 * alarm per row. Each alarm starts NotificationService with that row's message and event id. A row
 * whose date text can't be parsed gets a toast instead, and later rows still get their alarms.
 */
package com.alvora.expomro.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.alvora.expomro.MyDataBaseHelper;
import com.alvora.expomro.MyGlobals;
import com.alvora.expomro.services.NotificationService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {
    public BootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MyDataBaseHelper db = new MyDataBaseHelper( context );
        Cursor qry = db.getReadableDatabase().rawQuery( "SELECT * FROM reminders", null );

        // An empty table skips the loop; the do-while reads a row before it checks for the next
        // one, so it may only start once a first row is known to exist.
        if ( qry.getCount() > 0 ){
            qry.moveToFirst();
            do {

                Log.d( "Expomaquinaria BOOT", qry.getString( qry.getColumnIndex( "message" ) ) );

                Intent i = new Intent( context , NotificationService.class );
                i.putExtra( "message", qry.getString( qry.getColumnIndex( "message" ) ) );
                i.putExtra( "id" , qry.getInt( qry.getColumnIndex( "event_id" ) )  );

                // The event id doubles as the request code, so each event gets its own
                // PendingIntent, and FLAG_UPDATE_CURRENT swaps in the newest extras when two rows
                // share an id.
                PendingIntent pendingIntent = PendingIntent.getService(context, qry.getInt( qry.getColumnIndex( "event_id" ) ), i, PendingIntent.FLAG_UPDATE_CURRENT);

                Calendar calendar = Calendar.getInstance();
                // Stored dates must be year-month-day, a literal T, then hour and minute with no
                // seconds; they are read in the device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");

                String date_string  = qry.getString( qry.getColumnIndex( "date_string" ) );
                try {
                    calendar.setTimeInMillis( sdf.parse( date_string ).getTime() );

                    AlarmManager am = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
                    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                }
                catch (Exception e ){
                    e.printStackTrace();
                    MyGlobals.showMessageLong( context , "No se pudo crear recordatorio" );
                }

            } while ( qry.moveToNext() );

        }
        qry.close();
        db.close();
    }
}
