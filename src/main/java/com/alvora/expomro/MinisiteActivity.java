/*
 * Shows an exhibitor's minisite page inside the app. The launching screen sets the static
 * participant, and its minisite URL is fetched with AsyncJsoupDoc. The done callback rebuilds a
 * page from only the fetched head and the #appsite element and loads it into the WebView. The
 * progress dialog is dismissed on the failure path and after loading.
 */
package com.alvora.expomro;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvora.expomro.Models.Participant;
import com.alvora.expomro.requests.AsyncJsoupDoc;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MinisiteActivity extends AppCompatActivity {

    /**
     * Must be non-null when onCreate runs, since its minisite is read immediately.
     */
    public static Participant participant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minisite);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_data));
        progressDialog.show();
        Log.d("MINISITE",participant.getMinisite());
        AsyncJsoupDoc asyncJsoupDoc = new AsyncJsoupDoc(this,participant.getMinisite());
        // The delegate is set before execute, so the callback is in place when the fetch
        // completes.
        asyncJsoupDoc.delegate  = new AsyncJsoupDoc.CallBackDoc() {
            @Override
            public void done(Document doc) {
                // A failed fetch (null document) or a page with no head or #appsite element, such
                // as an error page, has nothing to show: a message, and the screen closes.
                Element head = doc == null ? null : doc.select("head").first();
                Element appsite = doc == null ? null : doc.select("#appsite").first();
                if (head == null || appsite == null) {
                    progressDialog.dismiss();
                    MyGlobals.showMessageLong(getApplicationContext(), getString(R.string.no_data));
                    finish();
                    return;
                }
                WebView webView = (WebView) findViewById(R.id.webView);

                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                // The head markup and the #appsite content are wrapped in a new html and body with
                // fixed classes. The base URL makes relative links, scripts and styles in the
                // copied markup resolve against the site.
                webView.loadDataWithBaseURL("https://tradeshow.example/", "<html dir=\"ltr\" lang=\"en-US\" class=\"js cssanimations csstransitions\">\n" +
                        head.html()+
                        "<body class='home blog _masterslider _msp_version_2.9.7 header-full-width full-width-content' itemtype='http://schema.org/WebPage'>"+appsite.html()+"</body></html>", "text/html; charset=utf-8", "UTF-8", null);

                progressDialog.dismiss();
            }
        };
        asyncJsoupDoc.execute();


    }
}
