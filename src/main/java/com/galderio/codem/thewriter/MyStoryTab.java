/*
 * Shows the my-story tab screen: onCreate inflates its layout and installs the layout's toolbar as
 * the action bar.
 */
package com.galderio.codem.thewriter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class MyStoryTab extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_story_tab);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installing the toolbar as the support action bar lets it take the action bar's title and
        // menu.
        setSupportActionBar(toolbar);

            }

}
