/*
 * Checks that each row of the main menu and of the visitor menu starts its expected screen. It
 * checks that the version check offers a store update only when the installed version name differs
 * from the reported one. It also checks that the footer shows the version and that each footer
 * view opens its address with an ACTION_VIEW intent.
 */
package com.alvora.expomro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;


@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Asserts the list has exactly as many rows as screens given, then clicks each row view in
     * order. Each click is paired with the next queued started intent, so the screens must be
     * listed in row order and every click must start one activity.
     */
    static void assertOptionsOpen(Activity activity, int listId, Class<?>... screens) {
        ListView list = activity.findViewById(listId);
        assertEquals(screens.length, list.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            list.getAdapter().getView(i, null, list).performClick();
            assertEquals(screens[i].getName(), Fair.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void mainMenuOptionsOpenTheirScreens() {
        assertOptionsOpen(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.optionsListView,
                VisitorMenuActivity.class, QRVisitorActivity.class, ConferencesActivity.class, AgendaActivity.class);
    }

    @Test
    public void visitorMenuOptionsOpenTheirScreens() {
        assertOptionsOpen(Robolectric.buildActivity(VisitorMenuActivity.class).setup().get(), R.id.listView,
                ResultsListActivity.class, ContactosActivity.class, ScannerActivity.class, ScannerContactoActivity.class);
    }

    @Test
    public void versionCheckOffersTheStoreOnlyForAnotherVersion() {
        // The version request runs to its end inside setup, so no dialog later is missed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The installed version name matches the reported one here, so no dialog is expected.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // Changes the version name that the package manager reports for this app, so the next
        // MainActivity sees a version different from 3.0.1.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "2.9.0";
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message must name the reported version, which is 3.0.1 here.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("3.0.1"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the store page for this package through the market scheme.
        assertEquals("market://details?id=com.alvora.expomro", Fair.nextStarted().getDataString());
    }

    @Test
    public void footerShowsTheVersionAndOpensItsLinks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Ver. 3.0.1", ((TextView) main.findViewById(R.id.txtVersion)).getText().toString());
        // The ids and urls arrays are parallel: the view at index i must open the address at index
        // i, so both arrays must keep the same order and length.
        int[] ids = {R.id.imgIOT, R.id.ibtnFaceboock, R.id.ibtnYoutube, R.id.ibtnTwitter, R.id.txtWebsite, R.id.txtPrivacy};
        String[] urls = {"http://sponsor.example/software", "https://www.facebook.com/SampleFair", "https://www.youtube.com/user/SampleFair",
                "https://twitter.com/SampleFair", "https://fair.example/", "http://organizer.example/aviso-de-privacidad/"};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            Intent intent = Fair.nextStarted();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
    }
}
