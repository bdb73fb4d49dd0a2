package com.galderio.codem.thewriter;

/**
 * A followed user under Followers/<uid>: the name shown and the uid whose profile opens.
 */
public class FollowName {

    private String username;
    private String uid;

    /**
     * The empty constructor lets the database build the object and fill its fields by name.
     */
    public FollowName() {
    }

    public String getUsername() {
        return username;
    }

    public String getUid() {
        return uid;
    }
}
