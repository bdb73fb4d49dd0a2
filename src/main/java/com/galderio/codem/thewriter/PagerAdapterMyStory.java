/*
 * Supplies the fragments for a four-page pager, building a new fragment for each position asked
 * for, while the tab count comes from the caller.
 */
package com.galderio.codem.thewriter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PagerAdapterMyStory extends FragmentStatePagerAdapter {
    /**
     * The page count passed by the caller; getItem only covers positions 0 to 3.
     */
    int noOfTabs;
    public PagerAdapterMyStory(FragmentManager fm, int mNoOfTabs) {
        super(fm);
        noOfTabs = mNoOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position){

            case 0 :

                FragmentMystory1 tab1 = new FragmentMystory1();

                return tab1;
            case 1 :

                FragmentMyStory2 tab2 = new FragmentMyStory2();

                return tab2;

            case 2 :

                FragmentProfile3 tab3 = new FragmentProfile3();

                return tab3;

            case 3 :

                FragmentProfile4 tab4 = new FragmentProfile4();

                return tab4;

            default:
                // Any position from 4 up gets null, so noOfTabs must not be more than 4.
                return null;

        }
    }

    @Override
    public int getCount() {
        return noOfTabs;
    }
}
