/*
 * Shows the signed-in user's own posts, with four category tabs bound to a ViewPager backed by
 * PagerAdapterMyStory. The tab labels and their order have to match the adapter's pages.
 */
package com.galderio.codem.thewriter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * The signed-in user's own posts, one tab per blog category.
 */
public class ProfileAct extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.ic_launcherredlabel);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText("Health"));
        tabLayout.addTab(tabLayout.newTab().setText("Travel"));
        tabLayout.addTab(tabLayout.newTab().setText("Poems"));
        tabLayout.addTab(tabLayout.newTab().setText("Tech"));

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The tab count, four, is passed to the adapter, and the two listeners below keep page and
        // tab selection in step.
        viewPager.setAdapter(new PagerAdapterMyStory(getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
