/*
 * Splash screen: a background thread waits one second, then opens SignInActivity and finishes the
 * splash, so back does not return to it.
 */
package com.galderio.codem.thewriter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class StartScreen extends AppCompatActivity {

    private Thread mythread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_screen);

        mythread = new Thread(){
            @Override
            public void run() {
                super.run();

                try{

                    // If interrupted by onDestroy, sleep throws and the code jumps to the catch,
                    // skipping both startActivity and finish.
                    sleep(1000);
                    Intent intent = new Intent(getApplicationContext(),SignInActivity.class);
                    startActivity(intent);
                    // finish() removes the splash from the back stack once sign-in has been
                    // started.
                    finish();

                }catch (InterruptedException e){

                    e.printStackTrace();
                }
            }
        };
        mythread.start();
    }

    /** Leaving the splash before the second is up stops the hand-over to sign-in. */
    @Override
    protected void onDestroy() {
        mythread.interrupt();
        super.onDestroy();
    }
}
