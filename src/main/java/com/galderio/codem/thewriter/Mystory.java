package com.galderio.codem.thewriter;

/**
 * A story under Mystory, filled from the database by field name. The timestamp is stored negated.
 */
public class Mystory {

    private String title;
    private String description;
    private String username;
    private long timestamp;

    /**
     * The empty constructor lets the database fill the fields by name. The timestamp is stored
     * negative.
     */
    public Mystory() {
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUsername() {
        return username;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
