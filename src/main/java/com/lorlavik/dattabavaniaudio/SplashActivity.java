/*
 * Shows a splash screen for 2000 ms, then starts StartActivity and finishes itself so back does
 * not return here. The Handler is created in onCreate, so the delayed runnable runs on the main
 * thread.
 */
package com.lorlavik.dattabavaniaudio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(SplashActivity.this, StartActivity.class);
                SplashActivity.this.startActivity(mainIntent);
                SplashActivity.this.finish();
            }
        }, 2000);


    }
}
