/*
 * Maps each main tab position to a new fragment for that list, in the same order as MainActivity's
 * tab labels. The page count is the number passed in, so it must be at most 7.
 */
package com.galderio.codem.thewriter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Main pager: Home, Blogs, Health, Travel, My Story, Tales and Pic Story, in the order of the tabs.
 */
public class PagerAdapterMain extends FragmentStatePagerAdapter {

    int noOfTabs;

    public PagerAdapterMain(FragmentManager fm, int mNoOfTabs) {
        super(fm);
        noOfTabs = mNoOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0 :
                // A new fragment is built on each call; positions outside 0 to 6 get null.
                return new MainFragment_home();
            case 1 :
                return new MainFragment_Blogs();
            case 2 :
                return new Fragment1();
            case 3 :
                return new Fragment2();
            case 4 :
                return new MainFragment_MyStory();
            case 5 :
                return new MainFragment_Tales();
            case 6 :
                return new MainFragment_PicStory();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return noOfTabs;
    }
}
