/*
 * Fetches a URL and parses it as an HTML Document with Jsoup off the main thread, then passes it
 * to delegate.done on the main thread. Any failure yields null, so done must accept null.
 */
package com.alvora.expomro.requests;

import android.content.Context;
import android.os.AsyncTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class AsyncJsoupDoc extends AsyncTask<Void, Document, Document> {

    Context context;
    String url;
    /**
     * Must be set before execute, because onPostExecute calls it without a check.
     */
    public CallBackDoc delegate;

    public AsyncJsoupDoc(Context context, String url) {
        this.context = context;
        this.url = url;

    }

    @Override
    protected Document doInBackground(Void... voids) {

       return getRequest();
    }

    @Override
    protected void onPostExecute(Document result) {
        this.delegate.done( result );
        super.onPostExecute(result);
    }

    Document getRequest(){
        try{

            return Jsoup.connect( url ).get();

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;

    }

    public static interface CallBackDoc {
        void done( Document result);
    }
}
