package com.galderio.codem.thewriter;

/**
 * The own profile's first tab: the user's Health posts.
 */
public class FragmentMystory1 extends FragmentProfileCategory {

    public FragmentMystory1() {
        // Must equal the child name under Blogs that this tab lists.
        super("Health");
    }
}
