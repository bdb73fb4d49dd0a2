package com.galderio.codem.thewriter;

/**
 * A post of the home screen's middle list, read from Blogs/<section>; same fields as HomeOne.
 */
public class HomeTwo extends HomeOne {

    /**
     * The empty constructor lets the database build this type.
     */
    public HomeTwo() {
    }
}
