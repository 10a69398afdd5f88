/*
 * Starts the version request as soon as it is constructed. The callback later compares the answer
 * with the installed versionName and builds the update dialog on the activity it was given.
 */
package com.alvora.expomro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.alvora.expomro.requests.AsyncWebRequest;
import com.alvora.expomro.requests.CallBackWebRequest;

/**
 * Asks the backend for the app's current version and, when it differs from the installed
 * versionName, offers to open the app's store page. An empty or failed answer shows nothing.
 */
public class MyUpdateChecker {

    public MyUpdateChecker(final Activity activity) {
        // No body is passed, so this is a plain request to the version path; the answer arrives
        // later in done.
        AsyncWebRequest request = new AsyncWebRequest(activity, MyGlobals.baseUrl + "/api/api/ObtenerVersion");
        request.delegate = new CallBackWebRequest() {
            @Override
            public void done(String result) {
                // Trimming lets an answer of "3.0.1" followed by a newline match an installed
                // "3.0.1".
                String version = result.trim();
                String installed;
                try {
                    installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package info cannot be read, no dialog is shown.
                    return;
                }
                // The comparison is on exact text, so any difference shows the dialog, including
                // an installed "3.1" against an answer of "3.0.1". "Timeout" is the failure text
                // that AsyncWebRequest returns, as DataTest shows. An activity that is finishing
                // gets no dialog.
                if (version.isEmpty() || version.equals("Timeout") || version.equals(installed) || activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.update_title)
                        .setMessage(activity.getString(R.string.update_message, version))
                        .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The market scheme opens the app's store listing by its package
                                // name.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + activity.getPackageName())));
                            }
                        })
                        .setNegativeButton(R.string.later, null)
                        .show();
            }
        };
        // Returns at once, and done runs later with the answer.
        request.execute();
    }
}
