/*
 * Checks the program screen, reminders, the conferences screen and the speaker and staff lists.
 * rows() renders each adapter item as day, start time and a label, so whole lists can be compared
 * at once. The reminder test follows one reminder through several steps: the dialog, the reminders
 * table, the alarm, the service notification, and rescheduling by the boot receiver. Lists and
 * banners are filled asynchronously, so each test waits through Fair.await before asserting.
 */
package com.alvora.expomro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDebug;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.alvora.expomro.Models.Agenda;
import com.alvora.expomro.Models.Conference;
import com.alvora.expomro.Models.Speaker;
import com.alvora.expomro.Models.Staff;
import com.alvora.expomro.broadcast.BootReceiver;
import com.alvora.expomro.services.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

    /**
     * Renders each item as "day time label", using the category for Conference items and the title
     * for the others. Every item must be an Agenda, or the cast fails.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Agenda item = (Agenda) adapter.getItem(i);
            rows.add(item.getDay() + " " + item.getTime_from() + " " + (item instanceof Conference ? item.getCategory() : item.getTitle()));
        }
        return rows;
    }

    @Test
    public void programListsTheEventsButConferencesByDayThenTimeAndFilters() {
        AgendaActivity activity = Robolectric.buildActivity(AgendaActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.agendaListView);
        LinearLayout banners = activity.findViewById(R.id.imgContainer);
        // Both the list and the two banner images are filled asynchronously, so the test waits for
        // both.
        Fair.await(() -> list.getAdapter() != null && banners.getChildCount() == 2);
        // Expected order is by day, then by start time, and no conference appears in this list.
        assertEquals(List.of("2019-10-15 09:00 Corte de listón", "2040-10-16 09:00 Neumática básica",
                "2040-10-16 10:00 Lubricación industrial", "2040-10-17 16:00 Mantenimiento predictivo"), rows(list));

        ((CheckBox) activity.findViewById(R.id.cbFilter)).setChecked(true);
        // Checking the filter box removes only the first row; the other three keep their order.
        assertEquals(List.of("2040-10-16 09:00 Neumática básica", "2040-10-16 10:00 Lubricación industrial",
                "2040-10-17 16:00 Mantenimiento predictivo"), rows(list));
        // After selecting the second filtered row and running pending main-looper work, the action
        // bar title shows that row's day.
        list.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2040-10-16", activity.getSupportActionBar().getTitle().toString());

        // Comparing the count of open databases before and after building a row checks that
        // getView leaves no extra database open.
        int open = SQLiteDebug.getDatabaseInfo().dbStats.size();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(open, SQLiteDebug.getDatabaseInfo().dbStats.size());
        // The locate button starts an ACTION_VIEW intent with a geo URI.
        row.findViewById(R.id.btnLocate).performClick();
        Intent map = Fair.nextStarted();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo", map.getData().getScheme());
    }

    @Test
    public void reminderIsStoredAlarmedNotifiedAndRestoredAfterBoot() throws Exception {
        AgendaActivity activity = Robolectric.buildActivity(AgendaActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.agendaListView);
        Fair.await(() -> list.getAdapter() != null);
        // The assist button on row 1 opens the reminder dialog; the later checks expect this event
        // to have id 6, which is also used as the notification id.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnAssist).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2040, 9, 16);
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setCurrentHour(8);
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setCurrentMinute(45);
        // DatePicker months are zero-based, so the month 9 set above is stored as month 10.
        // Pressing the positive button saves the reminder and schedules its alarm.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one row for event 6, with date_string in the yyyy-MM-dd'T'HH:mm form built from
        // the picked date and time.
        assertEquals(1, Fair.count("SELECT * FROM reminders WHERE event_id=6 AND date_string='2040-10-16T08:45'"));
        View button = list.getAdapter().getView(1, null, list).findViewById(R.id.btnAssist);
        // A fresh getView draws the assist button with accent_shape once a reminder exists for
        // that event.
        assertEquals(R.drawable.accent_shape, shadowOf(button.getBackground()).getCreatedFromResId());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The trigger time equals the picked time parsed in the default time zone with the same
        // pattern.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse("2040-10-16T08:45").getTime(), alarm.getTriggerAtMs());

        // The alarm's PendingIntent carries the intent that the service receives, so starting the
        // service with it acts as the alarm firing.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(6);
        // The notification text joins the title, the day and the start and end times; the next
        // check expects the fired reminder to be deleted.
        assertEquals("Neumática básica de 2040-10-16 de 09:00 a 10:00", shadowOf(notification).getContentText().toString());
        assertEquals(0, Fair.count("SELECT * FROM reminders"));

        // The third row's date_string does not match the pattern. Clearing the alarms first means
        // the count afterwards holds only what the boot receiver scheduled: the two parseable
        // reminders.
        Fair.exec("INSERT INTO reminders (event_id, date_string, message) VALUES (5, '2040-10-16T09:30', 'Uno'), (7, '2040-10-17T15:00', 'Dos'), (8, 'mañana', 'Mal')");
        shadowOf(alarms).getScheduledAlarms().clear();
        new BootReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void conferencesListOnlyConferencesAndFilter() {
        ConferencesActivity activity = Robolectric.buildActivity(ConferencesActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.conferencesListView);
        LinearLayout banners = activity.findViewById(R.id.imgContainer);
        // One banner image is expected on this screen.
        Fair.await(() -> list.getAdapter() != null && banners.getChildCount() == 1);
        // The no-data text stays hidden while rows exist.
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoData).getVisibility());
        // Only conference items are listed, each labelled by its category; the filter again
        // removes just the first row.
        assertEquals(List.of("2019-10-15 11:00 Conferencias", "2040-10-16 09:30 Conferencias", "2040-10-16 12:00 Conferencias"), rows(list));
        ((CheckBox) activity.findViewById(R.id.cbFilter)).setChecked(true);
        assertEquals(List.of("2040-10-16 09:30 Conferencias", "2040-10-16 12:00 Conferencias"), rows(list));
    }

    @Test
    public void speakersExpandTheirSynopsisAndStaffIsListed() {
        SpeakersActivity speakers = Robolectric.buildActivity(SpeakersActivity.class).setup().get();
        ListView list = speakers.findViewById(R.id.speakersListView);
        LinearLayout banners = speakers.findViewById(R.id.imgContainer);
        Fair.await(() -> list.getAdapter() != null && banners.getChildCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Laura Méndez", ((Speaker) list.getAdapter().getItem(0)).getName());
        View row = list.getAdapter().getView(0, null, list);
        TextView synopsis = row.findViewById(R.id.txtDescription);
        // Line breaks are removed before comparing, so the check does not depend on how the
        // heading and the text are joined.
        assertEquals("SinopsisVeinte años en mantenimiento predictivo.", synopsis.getText().toString().replace("\n", ""));
        // Each click on the row toggles the synopsis between visible and gone.
        row.performClick();
        assertEquals(View.VISIBLE, synopsis.getVisibility());
        row.performClick();
        assertEquals(View.GONE, synopsis.getVisibility());
        // The second speaker is drawn with a one-letter placeholder and gets no click listener, so
        // its row cannot expand.
        View noImage = list.getAdapter().getView(1, null, list);
        assertEquals("J", ((TextView) noImage.findViewById(R.id.txtLetter)).getText().toString());
        assertTrue(!noImage.hasOnClickListeners());

        StaffActivity staff = Robolectric.buildActivity(StaffActivity.class).setup().get();
        ListView staffList = staff.findViewById(R.id.staffListView);
        // The staff list loads asynchronously; the second entry carries the expected contact
        // email.
        Fair.await(() -> staffList.getAdapter() != null && staffList.getAdapter().getCount() == 2);
        assertEquals("registro@fair.example", ((Staff) staffList.getAdapter().getItem(1)).getContactEmail());
    }
}
