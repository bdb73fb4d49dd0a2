/*
 * Supplies three profile pages to a pager: the same fragment classes as positions 1 to 3 of
 * PagerAdapterMyStory, shifted down by one.
 */
package com.galderio.codem.thewriter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PagerAdapterProfile extends FragmentStatePagerAdapter {
    int noOfTabs;
    public PagerAdapterProfile(FragmentManager fm, int mNoOfTabs) {
        super(fm);
        noOfTabs = mNoOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position){

            case 0 :

                FragmentMyStory2 tab2 = new FragmentMyStory2();

                return tab2;

            case 1 :

                FragmentProfile3 tab3 = new FragmentProfile3();

                return tab3;

            case 2 :

                FragmentProfile4 tab4 = new FragmentProfile4();

                return tab4;

            default:
                // Positions from 3 up return null, so the tab count given to the constructor must
                // be 3 or less.
                return null;

        }
    }

    @Override
    public int getCount() {
        return noOfTabs;
    }
}
