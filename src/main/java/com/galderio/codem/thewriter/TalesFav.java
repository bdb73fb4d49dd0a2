package com.galderio.codem.thewriter;

/**
 * A favourite under Fav/<uid>: a story's fields and its picture.
 */
public class TalesFav extends Mystory {

    private String image;

    /**
     * The empty constructor lets the database build the object and fill its fields by name.
     */
    public TalesFav() {
    }

    public String getImage() {
        return image;
    }
}
