package com.galderio.codem.thewriter;

/**
 * A post under Home/one, filled from the database by field name. The timestamp is stored negated.
 */
public class HomeOne {

    private String title;
    private String description;
    private String image;
    private long timestamp;

    /**
     * The empty constructor lets the database build the object and fill its fields by name. The
     * timestamp is negative.
     */
    public HomeOne() {
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
