/*
 * Downloads an image on a background thread and hands the decoded Bitmap to the delegate on the
 * main thread. If the connection fails with an IOException, the launcher icon is decoded instead,
 * so the callback still gets an image. The class also carries getRequest, which posts an empty
 * form body and reads one line of text.
 */
package com.alvora.expomro.requests;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.alvora.expomro.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AsyncImageDownload extends AsyncTask<Void, String, Bitmap> {

    Context context;
    String url;
    /**
     * Must be assigned before the task finishes, because onPostExecute calls it without a null
     * check; it has no setter, so only code in this package can set it.
     */
    CallBackDownloadImage delegate;

    AsyncImageDownload(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return downloadFile( this.url );
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        this.delegate.downloadComplete( result );
        super.onPostExecute(result);
    }

    String getRequest(){
        // "vacio" is what callers get when the URL is malformed or any I/O step fails.
        String responseString = "vacio";
        try{
            HttpURLConnection urlConnection = null;
            URL url = new URL(this.url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);

            String postData = "";

            urlConnection.setFixedLengthStreamingMode(postData.getBytes().length);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
            out.write(postData.getBytes());
            out.flush();
            out.close();

            try {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                // Only the first line of the reply is kept; later lines are dropped.
                responseString = reader.readLine();
            } finally {
                urlConnection.disconnect();
            }
        }
        catch (MalformedURLException me){
            me.printStackTrace();
        }
        catch (IOException ie){
            ie.printStackTrace();
        }
        return responseString;

    }

    Bitmap downloadFile( String url ){

        Bitmap bmp = null;

        try {

            HttpURLConnection connection = (HttpURLConnection) new URL( url ).openConnection();
            connection.connect();
            InputStream in = connection.getInputStream();
            try {
                // For data that is not an image, decodeStream returns null instead of throwing, so
                // the fallback below doesn't cover that case. The finally block closes the stream
                // and disconnects before the value is returned.
                return BitmapFactory.decodeStream( in );
            } finally {
                in.close();
                connection.disconnect();
            }

        } catch (IOException e) {
            Log.d("myTag", "Servicio error descarga de imagen...");
            bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher );
        }
        return bmp;
    }
}
