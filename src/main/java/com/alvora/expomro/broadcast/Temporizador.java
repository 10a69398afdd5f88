/*
 * Receives broadcasts and does nothing with them, since onReceive has an empty body.
 */
package com.alvora.expomro.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Temporizador extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
    }
}
