package com.galderio.codem.thewriter;

/**
 * The own profile's third tab: the user's Poems posts.
 */
public class FragmentProfile3 extends FragmentProfileCategory {

    public FragmentProfile3() {
        // Must equal the child name under Blogs that this tab lists.
        super("Poems");
    }
}
