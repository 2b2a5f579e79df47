package com.cyrozo.ixrodex.entity;

/** One custom profile field of the meeting: its id, label and the attendee's value. */
public class CustomProfileVo {
    private String fieldId;
    private String name;
    private String value;

    public String getFieldId() {
        return fieldId;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
