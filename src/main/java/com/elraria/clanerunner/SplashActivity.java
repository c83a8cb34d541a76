/*
 * Shows the splash layout full screen while an AsyncTask waits about two seconds, preloads sounds
 * with the application context and launches ClaneRunnerActivity. The splash finishes itself once
 * that background work has returned.
 */
package com.elraria.clanerunner;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.fearlessrun.R;
import com.elraria.clanerunner.manager.SoundManager;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        new LoadTask().execute();
    }

    class LoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The fixed pause keeps the splash on screen; an interrupt only cuts the wait
                // short.
                Thread.sleep(2000);
            } catch (InterruptedException ignored) {
            }
            SoundManager.getInstance().preloadSounds(getApplicationContext());

            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ClaneRunnerActivity.class);
            SplashActivity.this.startActivity(intent);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // This runs on the UI thread after doInBackground has already started the game
            // activity, so finishing here drops the splash from the back stack.
            SplashActivity.this.finish();
        }
    }
}
