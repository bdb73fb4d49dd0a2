package com.galderio.codem.thewriter;

/**
 * A blog post of the Travel list; same fields as StoriesOne.
 */
public class StoriesTwo extends StoriesOne {

    /**
     * The empty constructor lets the database build this type.
     */
    public StoriesTwo() {
    }
}
