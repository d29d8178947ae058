/*
 * Shows the splash layout, waits five seconds on a background thread, then opens the login screen.
 * If the user leaves early, onPause finishes the activity and the launch is skipped.
 */
package com.car.geni.genicargenicom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.car.geni.genicargenicom.R;

public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        Thread timerThread = new Thread(){
            public void run(){
                try {
                    sleep(5000);
                } catch (InterruptedException e){
                    e.printStackTrace();
                }
finally {
                    Intent intent = new Intent(SplashScreen.this, LoginActivity.class);
                    if (!isFinishing()) startActivity(intent); // not once the user has left the splash
                }
            }
        };
        timerThread.start();



    }
    @Override
    protected void onPause() {
        super.onPause();
        // Finishing here makes isFinishing() return true. The timer thread then skips starting the
        // login screen when its five seconds end.
        finish();

    }
}
