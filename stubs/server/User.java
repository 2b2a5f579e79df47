// Part of the stand-in for the app's backend (stubs/server): one user account.
package server;

/**
 * A user as the app's UserEntity sees it: the non-transient fields are the JSON sent back, with
 * Gson's field names. The transient fields are server-only and never leave the Store.
 */
public final class User {

    public String userId = "";
    public String token = "";
    public String firstName = "";
    public String lastName = "";
    public String title = "";
    public String company = "";
    public String useremail = "";
    public String email = "";
    public boolean allowEmail;
    public String phoneNumber = "";
    public boolean isPhoneShown;
    public String location = "";
    public String building = "";
    public String cubical = "";
    public String bio = "";
    public boolean isLinkedInShown;
    public String linkedInURL = "";
    public String image = "";
    public String department = "";
    public String unit = "";
    public String timezone = "";
    public boolean receiveNotifications;
    public boolean notifyComments;
    public boolean notifyLikes;
    public boolean notifyFollowingLikes;
    public boolean notifyFollowingComments;
    public boolean shareMeridianLocation;
    public boolean notifySurveys;
    public boolean isStudent;
    public boolean ssoAccount;
    public boolean marketingEmail;

    /** Null for SSO accounts, which cannot sign in with a password. */
    public transient String password;
    /** Sent by /m/checkEmail/ when set. */
    public transient String forgotPasswordLink;
}
