/*
 * Shows an animated logo full screen for three seconds, then starts MainActivity from a background
 * thread. onPause finishes the splash. That removes it once MainActivity covers it, and stops the
 * delayed start if the user leaves first.
 */
package com.torriren.babyname.Helper;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.torriren.babyname.MainActivity;
import com.torriren.babyname.R;

public class Splash extends AppCompatActivity {

    private ImageView logoView;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        // Must come before setContentView, since a window feature cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        logoView = findViewById(R.id.logo);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.show);
        logoView.startAnimation(anim);

        Thread welcomeThread = new Thread() {

            @Override
            public void run() {
                try {
                    sleep(3000);  //Delay of 3 seconds
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {

                    Intent run = new Intent(Splash.this,       MainActivity.class);
                    // Runs in finally so MainActivity starts even if the sleep is interrupted, but
                    // not once the user has left the splash, which onPause finishes.
                    if (!isFinishing()) {
                        startActivity(run);
                    }
                }
            }
        };
        // The wait runs off the main thread so the logo animation keeps playing meanwhile.
        welcomeThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing here keeps the splash out of the back stack, so Back from MainActivity does
        // not return to it.
        finish();
    }
}
