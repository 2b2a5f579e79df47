/*
 * Holds the signed-in user's account and settings: identity and contact strings, a session token,
 * profile text, and Boolean switches for notifications and visibility. Every field except building
 * is private and has a getter and setter that store or return the reference with no checks. The
 * switches from allowEmail to ssoAccount are boxed Boolean and can be null. isStudent is a
 * primitive, and building is a public field with no accessors.
 */
package com.cyrozo.ixrodex.greendao;

/**
 * The signed-in user as the app stores it; the same JSON field names as the server's user.
 */
public class User {
    private String userId;
    private String token;
    /**
     * useremail and email are separate fields with separate accessors, and neither setter updates
     * the other.
     */
    private String useremail;
    private String email;
    private String firstName;
    private String lastName;
    private String company;
    private String title;
    private String phoneNumber;
    private String bio;
    private String linkedInURL;
    private String image;
    private String entitlement;
    private String meridianUserID;
    private String meridianInviteCode;
    private String followingMe;
    /**
     * These fields are boxed, so a caller that unboxes one that was never set throws
     * NullPointerException.
     */
    private Boolean allowEmail;
    private Boolean isLinkedInShown;
    private Boolean isPhoneShown;
    private Boolean receiveNotifications;
    private Boolean notifyComments;
    private Boolean notifyLikes;
    private Boolean notifyFollowingLikes;
    private Boolean notifyFollowingComments;
    private Boolean shareMeridianLocation;
    private Boolean notifySurveys;
    private Boolean beaconMsgToogle;
    private Boolean socialMappingToogle;
    private Boolean ssoAccount;
    /**
     * Primitive, so a value that was never set reads as false rather than null.
     */
    private boolean isStudent;
    /**
     * Read and written directly, since it has no getter or setter.
     */
    public String building;

    /**
     * No setter in this class validates its input, so null or empty strings are stored as given.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUseremail() {
        return useremail;
    }

    public void setUseremail(String useremail) {
        this.useremail = useremail;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getLinkedInURL() {
        return linkedInURL;
    }

    public void setLinkedInURL(String linkedInURL) {
        this.linkedInURL = linkedInURL;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEntitlement() {
        return entitlement;
    }

    public void setEntitlement(String entitlement) {
        this.entitlement = entitlement;
    }

    public String getMeridianUserID() {
        return meridianUserID;
    }

    public void setMeridianUserID(String meridianUserID) {
        this.meridianUserID = meridianUserID;
    }

    public String getMeridianInviteCode() {
        return meridianInviteCode;
    }

    public void setMeridianInviteCode(String meridianInviteCode) {
        this.meridianInviteCode = meridianInviteCode;
    }

    /**
     * Held as a String rather than a Boolean, so its meaning depends on the text that was stored.
     */
    public String getFollowingMe() {
        return followingMe;
    }

    public void setFollowingMe(String followingMe) {
        this.followingMe = followingMe;
    }

    /**
     * Returns null when the value was never set. Boolean.TRUE.equals(getAllowEmail()) treats that
     * case as false without unboxing.
     */
    public Boolean getAllowEmail() {
        return allowEmail;
    }

    public void setAllowEmail(Boolean allowEmail) {
        this.allowEmail = allowEmail;
    }

    /**
     * This getter keeps the is prefix, so bean-style tools see the property isLinkedInShown.
     * isStudent() and setStudent() instead map to a property named student.
     */
    public Boolean getIsLinkedInShown() {
        return isLinkedInShown;
    }

    public void setIsLinkedInShown(Boolean isLinkedInShown) {
        this.isLinkedInShown = isLinkedInShown;
    }

    public Boolean getIsPhoneShown() {
        return isPhoneShown;
    }

    public void setIsPhoneShown(Boolean isPhoneShown) {
        this.isPhoneShown = isPhoneShown;
    }

    public Boolean getReceiveNotifications() {
        return receiveNotifications;
    }

    public void setReceiveNotifications(Boolean receiveNotifications) {
        this.receiveNotifications = receiveNotifications;
    }

    public Boolean getNotifyComments() {
        return notifyComments;
    }

    public void setNotifyComments(Boolean notifyComments) {
        this.notifyComments = notifyComments;
    }

    public Boolean getNotifyLikes() {
        return notifyLikes;
    }

    public void setNotifyLikes(Boolean notifyLikes) {
        this.notifyLikes = notifyLikes;
    }

    public Boolean getNotifyFollowingLikes() {
        return notifyFollowingLikes;
    }

    public void setNotifyFollowingLikes(Boolean notifyFollowingLikes) {
        this.notifyFollowingLikes = notifyFollowingLikes;
    }

    public Boolean getNotifyFollowingComments() {
        return notifyFollowingComments;
    }

    public void setNotifyFollowingComments(Boolean notifyFollowingComments) {
        this.notifyFollowingComments = notifyFollowingComments;
    }

    public Boolean getShareMeridianLocation() {
        return shareMeridianLocation;
    }

    public void setShareMeridianLocation(Boolean shareMeridianLocation) {
        this.shareMeridianLocation = shareMeridianLocation;
    }

    public Boolean getNotifySurveys() {
        return notifySurveys;
    }

    public void setNotifySurveys(Boolean notifySurveys) {
        this.notifySurveys = notifySurveys;
    }

    public Boolean getBeaconMsgToogle() {
        return beaconMsgToogle;
    }

    public void setBeaconMsgToogle(Boolean beaconMsgToogle) {
        this.beaconMsgToogle = beaconMsgToogle;
    }

    public Boolean getSocialMappingToogle() {
        return socialMappingToogle;
    }

    public void setSocialMappingToogle(Boolean socialMappingToogle) {
        this.socialMappingToogle = socialMappingToogle;
    }

    public Boolean getSsoAccount() {
        return ssoAccount;
    }

    public void setSsoAccount(Boolean ssoAccount) {
        this.ssoAccount = ssoAccount;
    }

    /**
     * Returns the primitive directly, so this never yields null.
     */
    public boolean isStudent() {
        return isStudent;
    }

    public void setStudent(boolean student) {
        isStudent = student;
    }
}
