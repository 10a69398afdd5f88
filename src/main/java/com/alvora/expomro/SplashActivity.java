/*
 * Splash screen that moves on to MainActivity only when the device is online. Each onResume runs
 * checkConnection. When offline, it shows a dialog that cannot be dismissed without pressing OK,
 * and OK runs the check again. When online, launchMain sets MyGlobals.mode from today's date and
 * schedules a one-shot Timer that opens MainActivity after SPLASH_SCREEN_DELAY. onPause cancels
 * that timer, so leaving the screen stops the launch until the next resume.
 */
package com.alvora.expomro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

	/**
	 * Delay in milliseconds before MainActivity is opened.
	 */
	private final static long SPLASH_SCREEN_DELAY = 3000;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
	}

	public void checkConnection(){
		if(!MyGlobals.isInternetConnection(SplashActivity.this)){
			//show info
			AlertDialog dialog = new AlertDialog.Builder(SplashActivity.this)
					.setTitle(getString(R.string.error_internet_title))
					.setMessage(getString(R.string.error_internet_message))
					.setCancelable(false)
					.setPositiveButton("ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A press while still offline shows a new dialog, so the user stays in
							// this loop until a connection exists.
							checkConnection();
						}
					})
					.create();
			dialog.show();
		}else{
			launchMain();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkConnection();
	}

	/**
	 * The pending launch is cancelled on leaving the screen; onResume schedules it again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (timer != null) {
			timer.cancel();
		}
	}

	public void launchMain(){
		//CHECK WHEN ITS IN POST MODE OR CLOSE APP
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date postDate = null;
		Date openDate = null;
		Date stopDate = null;

		try {
			postDate = dateFormat.parse("2018-01-10");
			openDate = dateFormat.parse("2018-01-11");
			stopDate = dateFormat.parse("2019-10-17");
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Date currentDate = new Date();

		// The latest date is tested first, so the first range that matches wins: after stopDate
		// gives "block_app", after openDate gives "abierto", after postDate gives "post". Before
		// postDate, mode keeps whatever value it already had.
		if (currentDate.after(stopDate)) {
			MyGlobals.mode = "block_app";
		} else if (currentDate.after(openDate)) {
			MyGlobals.mode = "abierto";
		} else if (currentDate.after(postDate)) {
			MyGlobals.mode = "post";
		}

		MyGlobals.mode.equalsIgnoreCase("block_app");

		//		 launch the app
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				boolean isOnline = true;
				// Connectivity is checked again on the timer thread when the delay ends. If the
				// device is offline by then, nothing starts, and the splash stays until the next
				// onResume.
				isOnline = MyGlobals.isInternetConnection(SplashActivity.this);

				if (isOnline && true) {
					Intent intent = new Intent().setClass(SplashActivity.this,
							MainActivity.class);
					startActivity(intent);
					// Removes the splash from the back stack, so Back from MainActivity does not
					// return here.
					finish();
				}
			}
		};
		timer = new Timer();
		timer.schedule(task, SPLASH_SCREEN_DELAY);
	}

}
