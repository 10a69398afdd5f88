/*
 * Shows the floor plan page from the server at MyGlobals.baseUrl in a WebView, with a progress
 * dialog that stays up until the page finishes loading.
 */
package com.alvora.expomro;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class FloorplanActivity extends AppCompatActivity {

    WebView wbFloorPlan;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floorplan);
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(this.getString(R.string.loading_map));
        progress.show();
        wbFloorPlan = (WebView) findViewById(R.id.wbFloorPlan);

        wbFloorPlan.getSettings().setJavaScriptEnabled(true);
        // Replaces the WebView's default user agent with a fixed desktop browser string for every
        // request.
        wbFloorPlan.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
        wbFloorPlan.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        // Overview mode with a wide viewport fits the whole page to the screen width on load;
        // pinch zoom is enabled and the on-screen zoom buttons are hidden.
        wbFloorPlan.getSettings().setLoadWithOverviewMode(true);
        wbFloorPlan.getSettings().setUseWideViewPort(true);
        wbFloorPlan.getSettings().setSupportZoom(true);
        wbFloorPlan.getSettings().setBuiltInZoomControls(true);
        wbFloorPlan.getSettings().setDisplayZoomControls(false);

        wbFloorPlan.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog is dismissed the first time any page finishes loading.
                progress.dismiss();
            }
        });
        wbFloorPlan.loadUrl(MyGlobals.baseUrl+"/FloorPlan/mobileFloorPlan");


    }
}
