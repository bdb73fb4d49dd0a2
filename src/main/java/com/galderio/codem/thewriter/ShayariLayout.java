/*
 * Shows the shayari layout with its toolbar set as the action bar.
 */
package com.galderio.codem.thewriter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class ShayariLayout extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shayari_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Without this, menu items and the title would not appear on the layout's toolbar.
        setSupportActionBar(toolbar);
    }


}
