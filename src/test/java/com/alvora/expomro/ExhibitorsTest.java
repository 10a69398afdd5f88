/*
 * Drives the exhibitor grid, the minisite screen, the floor plan and several static screens under
 * Robolectric, and checks what they show against fixed expected data. The first test filters the
 * grid through its SearchView and opens a minisite from the intent the grid click started. It then
 * reopens the minisite for a page that lacks the expected element. The second test checks the
 * floor plan's loaded URL and that four other screens get through setup without throwing.
 */
package com.alvora.expomro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorsTest {

    /**
     * Depth-first search for the first SearchView, checking a view before its children and
     * children in index order; returns null when there is none. The loop condition both guards the
     * cast and stops at leaf views, so a view that is not a group returns null at once.
     */
    static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void gridSearchesByNameAndOpensTheMinisite() throws Exception {
        ParticipantsActivity activity = Robolectric.buildActivity(ParticipantsActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.participantsListView);
        // The adapter is filled asynchronously, so the test waits until all three exhibitors are
        // loaded before searching.
        Fair.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        SearchView search = searchView(activity.getWindow().getDecorView());

        search.setQuery("ACEROS", true);
        assertEquals(1, grid.getAdapter().getCount());
        search.setQuery("grúas", true);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(activity.getString(R.string.no_results), ShadowToast.getTextOfLatestToast());
        // An empty query without submitting brings back all three entries, so clearing the text
        // alone resets the filter.
        search.setQuery("", false);
        assertEquals(3, grid.getAdapter().getCount());

        // Builds the row for position 2 straight from the adapter; the click below reports
        // position 1 with this view, so what opens depends on the listener's position argument.
        View row = grid.getAdapter().getView(2, null, grid);
        assertEquals("Modulo: 310", ((TextView) row.findViewById(R.id.txtModulo)).getText().toString());
        grid.performItemClick(row, 1, 0);
        // Robolectric records started activities without launching them, so the recorded intent is
        // turned into a live MinisiteActivity.
        MinisiteActivity minisite = Fair.open(Fair.nextStarted());
        ShadowWebView webView = shadowOf((WebView) minisite.findViewById(R.id.webView));
        // The page is only recorded once loadDataWithBaseURL has run on the main looper, so the
        // test polls for it.
        Fair.await(() -> webView.getLastLoadDataWithBaseURL() != null);
        String page = webView.getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<title>Aceros del Norte</title>"));
        assertTrue(page, page.contains("<h1>Aceros del Norte</h1>"));
        assertFalse(page, page.contains("<nav>"));

        // A page with no #appsite element: a message, and the screen closes.
        MinisiteActivity.participant.setMinisite("https://api.fair.example/FloorPlan/mobileFloorPlan");
        // No intent is passed; the screen reads the static participant changed just above.
        MinisiteActivity empty = Robolectric.buildActivity(MinisiteActivity.class).setup().get();
        Fair.await(empty::isFinishing);
        assertEquals(empty.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void floorPlanAndStaticScreens() {
        FloorplanActivity floorplan = Robolectric.buildActivity(FloorplanActivity.class).setup().get();
        assertEquals("https://api.fair.example/FloorPlan/mobileFloorPlan",
                shadowOf((WebView) floorplan.findViewById(R.id.wbFloorPlan)).getLastLoadedUrl());
        Robolectric.buildActivity(HelpActivity.class).setup();
        Robolectric.buildActivity(TransportActivity.class).setup();
        Robolectric.buildActivity(VisitantEditActivity.class).setup();
    }
}
