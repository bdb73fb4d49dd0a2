package com.galderio.codem.thewriter;

/**
 * A blog post under Blogs/<category>: the favourite's fields, the main text, two more pictures and
 * its author's uid.
 */
public class StoriesOne extends TalesFav {

    private String image1;
    private String image2;
    private String main;
    private String uid;

    /**
     * The empty constructor lets the database build the object. The profile tabs filter on uid.
     */
    public StoriesOne() {
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getMain() {
        return main;
    }

    public String getUid() {
        return uid;
    }
}
