package com.alvora.expomro;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alvora.expomro.Models.MainOption;

/**
 * The app's host here: launches SplashActivity under Robolectric against the stand-in backend,
 * lets it open MainActivity and prints the title of each option that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Fair.await(splash::isFinishing);
        MainActivity main = Fair.open(Fair.nextStarted());
        ListView options = main.findViewById(R.id.optionsListView);
        System.out.println(main.getString(R.string.app_name));
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            System.out.println("- " + ((MainOption) options.getAdapter().getItem(i)).getTitle());
        }
    }
}
