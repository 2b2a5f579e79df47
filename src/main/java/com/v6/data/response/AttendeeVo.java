package com.v6.data.response;

/** One attendee's profile as the server sends it, with how the signed-in user stands to them. */
public class AttendeeVo {
    public String id;
    public String name;
    public String firstName;
    public String lastName;
    public String email;
    public String useremail;
    public String title;
    public String company;
    public String image;
    public String linkedInURL;
    public String region;
    public String location;
    public String building;
    public String resume;
    public String bio;
    public String followingMe;
    public String notes;
    public boolean allowEmail;
    public boolean isLinkedInShown;
    public boolean isFollow;
    public boolean isConnect;
    public boolean isConnectPending;
    public boolean isStudent;
    public Ranking ranking = new Ranking();

    public boolean isStudent() {
        return isStudent;
    }

    /** A recruiter's rating of a student, 0 (none) to 5. */
    public static class Ranking {
        public int index;
    }
}
