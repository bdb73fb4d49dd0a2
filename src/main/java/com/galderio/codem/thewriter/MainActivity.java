/*
 * Sets up the home screen: a toolbar, a drawer whose menu opens the other screens, and seven tabs
 * bound to a ViewPager. The tabs' labels are added in the same order as PagerAdapterMain's
 * positions, and the adapter gets its page count from the tab count. Two listeners keep the tabs
 * and pages in step in both directions. The drawer toggle is wired both to the drawer, for state,
 * and to the action bar's home button, through onOptionsItemSelected.
 */
package com.galderio.codem.thewriter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Home of the app: the drawer menu and one tab for each list.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle mToggle;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.ic_launcherredlabel);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_view);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The toggle listens to the drawer so its icon follows the open and closed state;
        // syncState sets that icon for the current state right away.
        mToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        // Shows the home button that onOptionsItemSelected hands to the toggle to open or close
        // the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupNavview();

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText("Home"));
        tabLayout.addTab(tabLayout.newTab().setText("Blogs"));
        tabLayout.addTab(tabLayout.newTab().setText("Health"));
        tabLayout.addTab(tabLayout.newTab().setText("Travel"));
        tabLayout.addTab(tabLayout.newTab().setText("My Story"));
        tabLayout.addTab(tabLayout.newTab().setText("Tales"));
        tabLayout.addTab(tabLayout.newTab().setText("Pic Story"));

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The count given here is 7, matching positions 0 to 6 that PagerAdapterMain returns
        // fragments for.
        viewPager.setAdapter(new PagerAdapterMain(getSupportFragmentManager(), tabLayout.getTabCount()));
        // Swiping a page selects its tab, and the next line makes tapping a tab move to its page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    private void setupNavview() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()){
                    case R.id.nav_home:
                        // Only Home closes the drawer; the other entries start their screens on
                        // top of this one with the drawer left as it is.
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.nav_follow:
                        startActivity(new Intent(MainActivity.this, Followers.class));
                        break;
                    case R.id.nav_profile:
                        startActivity(new Intent(MainActivity.this, ProfileAct.class));
                        break;
                    case R.id.nav_pen:
                        startActivity(new Intent(MainActivity.this, WriteSelect.class));
                        break;
                    case R.id.nav_fav:
                        startActivity(new Intent(MainActivity.this, FavouritesAct.class));
                        break;
                    case R.id.nav_exit:
                        // The dialog cannot be dismissed by back or an outside tap; Yes finishes
                        // this activity and No only closes the dialog.
                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage("Are you sure you want to exit?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        finish();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                    }
                                })
                                .show();
                        break;
                }
                // Returning true for every item, known or not, marks the item as handled.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toggle consumes the home-button tap to open or close the drawer; other items fall
        // through to the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
