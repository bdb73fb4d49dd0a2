package com.galderio.codem.thewriter;

/**
 * A post of the home screen's bottom list, read from Mystory; same fields as HomeOne.
 */
public class HomeThree extends HomeOne {

    /**
     * The empty constructor lets the database build this type.
     */
    public HomeThree() {
    }
}
