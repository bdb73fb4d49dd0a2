package com.galderio.codem.thewriter;

/**
 * The own profile's fourth tab: the user's Tech posts.
 */
public class FragmentProfile4 extends FragmentProfileCategory {

    public FragmentProfile4() {
        // Must equal the child name under Blogs that this tab lists.
        super("Tech");
    }
}
