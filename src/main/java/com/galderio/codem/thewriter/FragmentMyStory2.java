package com.galderio.codem.thewriter;

/**
 * The own profile's second tab: the user's Travel posts.
 */
public class FragmentMyStory2 extends FragmentProfileCategory {

    public FragmentMyStory2() {
        // Must equal the child name under Blogs that this tab lists.
        super("Travel");
    }
}
