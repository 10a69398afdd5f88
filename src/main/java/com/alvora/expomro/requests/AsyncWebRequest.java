/*
 * Sends one HTTP request in the background and passes the whole reply body as one string to
 * delegate.done on the main thread. A non-empty data string makes it a form-encoded POST, and an
 * empty one makes it a GET. A timeout yields "Timeout"; other failures yield whatever text was
 * read so far, usually an empty string.
 */
package com.alvora.expomro.requests;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class AsyncWebRequest extends AsyncTask<Void, String, String> {

    Context context;
    String url, data;
    /**
     * Must be assigned before the task completes, because onPostExecute calls it without a null
     * check.
     */
    public CallBackWebRequest delegate;

    public AsyncWebRequest(Context context, String url) {
        this.context = context;
        this.url = url;
        // An empty body makes getRequest send a GET.
        this.data = "";

    }

    public AsyncWebRequest(Context context, String url, String data) {
        this.context = context;
        this.url = url;
        this.data = data;

    }

    @Override
    protected String doInBackground(Void... voids) {
        return getRequest();
    }

    @Override
    protected void onPostExecute(String result) {
        this.delegate.done( result );
        super.onPostExecute(result);
    }

    String getRequest(){
        String responseString = "";
        try{
            HttpURLConnection urlConnection = null;
            URL url = new URL(this.url);
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting is limited to 3000 ms and waiting for the reply to 15000 ms; either limit
            // ends in "Timeout".
            urlConnection.setConnectTimeout(3000);
            urlConnection.setReadTimeout(15000);

            if ( ! data.isEmpty() ){
                Log.d( "WebRequest", "method POST" );
                urlConnection.setDoOutput(true);
                // The length comes from the same default-charset encoding that is used for
                // writing, so the two always match; "a=1&b=2" gives 7 bytes.
                urlConnection.setFixedLengthStreamingMode(data.getBytes().length);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                out.write(data.getBytes());
                out.flush();
                out.close();
            }
            else{
                Log.d( "WebRequest", "method GET" );
                urlConnection.setRequestMethod( "GET" );
            }
            try {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line = reader.readLine();
                while ( line != null ){
                    // Lines are joined with no separator, so the reply lines "ab" and "cd" become
                    // "abcd".
                    responseString += line;
                    line = reader.readLine();
                }
            } finally {
                urlConnection.disconnect();
                Log.d( "ERROR Code", String.valueOf( urlConnection.getResponseCode() ) );
            }
        }
        catch (SocketTimeoutException ste ){
            Log.d( "WebRequest", "Request Timeout" );
            return "Timeout";
        }
        catch (MalformedURLException me){
            me.printStackTrace();
        }
        catch (IOException ie){
            ie.printStackTrace();
        }
        return responseString;

    }
}
