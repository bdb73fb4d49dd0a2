package com.galderio.codem.thewriter;

/**
 * A tale under Tales: its short text and its author's name.
 */
public class Tales {

    private String shortdesc;
    private String username;

    /**
     * The empty constructor lets the database build the object and fill its fields by name.
     */
    public Tales() {
    }

    public String getShortdesc() {
        return shortdesc;
    }

    public String getUsername() {
        return username;
    }
}
