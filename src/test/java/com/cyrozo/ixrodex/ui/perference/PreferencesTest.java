package com.cyrozo.ixrodex.ui.perference;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.ProfileRun;
import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.ui.login.LoginActivity;
import com.cyrozo.ixrodex.ui.main.MainActivity;
import com.cyrozo.ixrodex.widget.ProfileTableView;
import com.ixrodex.utils.GlobalHelper;
import com.v6.ui.Setting.CustomProfileEditorActivity;
import com.v6.ui.mec.Meetings;
import com.v6.utils.CXGlobalTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Response;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class PreferencesTest {
    /**
     * Both fields are set by openPreferences: the activity to drive, and the server's record of
     * the new user to check.
     */
    private MainActivity main;
    private User user;

    /** Logs a new user in from the launcher, opens the summit from the meetings list and its menu's Preferences. */
    private View openPreferences() throws Exception {
        user = ProfileRun.newUser("Edsger");
        main = Meetings.open(Meetings.logIn(user.useremail, ProfileRun.PASSWORD), "IxroDex Summit 2026", MainActivity.class);
        // Keeps the user object from login, so the wait below can tell by reference when
        // Preferences has fetched the profile again.
        Object signedIn = GlobalHelper.INSTANCE.getUser();
        main.findViewById(R.id.main_menu_button).performClick();
        Meetings.tap(main.findViewById(R.id.menu_content), "Preferences");
        AppRun.waitFor("the profile fetched afresh", () -> GlobalHelper.INSTANCE.getUser() != signedIn);
        return top();
    }

    /**
     * Read again after each navigation, because the top fragment changes.
     */
    private View top() {
        return main.getTopFragment().getView();
    }

    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text of the newest dialog's standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void backWarnsOfUnsavedChangesAFailedSaveKeepsThemASaveStoresThem() throws Exception {
        View page = openPreferences();
        assertTrue(main.getTopFragment() instanceof PageSetting);
        assertTrue(AppRun.texts(main.findViewById(R.id.main_title_bar)).contains("Preferences"));
        assertFalse(((TextView) page.findViewById(R.id.tv_version)).getText().toString().isEmpty());
        assertEquals(user.useremail, ((EditText) page.findViewById(R.id.email)).getText().toString());

        ((EditText) page.findViewById(R.id.title)).setText("Chief");
        // Back with an edited title shows the warning and keeps the page; ok() dismisses the
        // warning.
        main.onBackPressed();
        assertEquals("Please Tap ‘Save Changes’ if you would like to update your profile", dialogMessage());
        ok();
        assertTrue(main.getTopFragment() instanceof PageSetting);

        String token = user.token;
        // A new token makes the one the app holds out of date, so the save is refused and both the
        // server and the app keep the title Engineer.
        AppRun.SERVER.store().issueToken(user);
        page.findViewById(R.id.btn_update).performClick();
        // Waits for the loading dialog to close, which marks the refused save as finished.
        AppRun.waitFor("the refused save", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Engineer", user.title);
        assertEquals("Engineer", CXGlobalTools.INSTANCE.getCurrentUser().getTitle());
        assertTrue(main.getTopFragment() instanceof PageSetting);

        // Putting the old token back on the server's record makes the app's token valid again, so
        // the next save goes through and the page closes.
        user.token = token;
        page.findViewById(R.id.btn_update).performClick();
        AppRun.waitFor("the saved profile", () -> "Chief".equals(user.title) && !(main.getTopFragment() instanceof PageSetting));
        assertEquals("Your Profile has been updated!", dialogMessage());
        assertEquals("Chief", CXGlobalTools.INSTANCE.getCurrentUser().getTitle());
    }

    @Test
    public void bioEditorSavesTheBioAndSavingThePageKeepsIt() throws Exception {
        openPreferences().findViewById(R.id.btn_bio_view).performClick();
        assertTrue(main.getTopFragment() instanceof PageBioEditor);
        ((EditText) top().findViewById(R.id.bio_editor)).setText("  Goto considered harmful.  ");
        // The next POST to update-profile is answered with 500, so the first save shows the bio's
        // error toast and must still close the loading dialog.
        AppRun.SERVER.answerNext("POST", "/m/update-profile/", Response.message(500, "Server error"));
        top().findViewById(R.id.btn_update).performClick();
        AppRun.waitFor("the bio's error", () -> "Update Bio error.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the loading closed", ShadowDialog.getLatestDialog().isShowing());
        top().findViewById(R.id.btn_update).performClick();
        AppRun.waitFor("the bio's toast", () -> "Update Bio succeeded.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Goto considered harmful.", user.bio);
        assertEquals("Goto considered harmful.", CXGlobalTools.INSTANCE.getCurrentUser().getBio());
        // Back returns to Preferences; saving that page must not lose the bio the editor saved.
        main.onBackPressed();
        top().findViewById(R.id.btn_update).performClick();
        AppRun.waitFor("the saved profile", () -> !(main.getTopFragment() instanceof PageSetting));
        assertEquals("Your Profile has been updated!", dialogMessage());
        assertEquals("Goto considered harmful.", CXGlobalTools.INSTANCE.getCurrentUser().getBio());
    }

    @Test
    public void theFootersCopyrightOpensTheConfigsCopyrightPage() throws Exception {
        openPreferences().findViewById(R.id.tv_copyright).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("BROWSER_URI").endsWith("/files/copyright.html"));
    }

    private EditText firstCustomField(Activity editor) {
        ViewGroup view = editor.findViewById(R.id.layout_customer_detail);
        // The second child of layout_customer_detail holds the field rows; the helper waits until
        // it has any, then takes the first ProfileTableView's first EditText.
        AppRun.waitFor("the custom fields", () -> ((ViewGroup) view.getChildAt(1)).getChildCount() > 0);
        return ((ProfileTableView) ((ViewGroup) view.getChildAt(1)).getChildAt(0)).editTexts.get(0);
    }

    @Test
    public void customProfileEditorSavesTheFields() throws Exception {
        View page = openPreferences();
        page.findViewById(R.id.custom_profile_block).performClick();
        Activity editor = ProfileRun.startNext(main);
        assertTrue(editor instanceof CustomProfileEditorActivity);
        AppRun.waitFor("the custom profile", () -> AppRun.texts(editor.getWindow().getDecorView()).contains("Dietary Needs"));
        // The trailing space is typed so the check on the fresh editor shows the saved value is
        // trimmed.
        firstCustomField(editor).setText("Vegetarian ");
        editor.findViewById(R.id.btn_update).performClick();
        AppRun.waitFor("the saved fields", editor::isFinishing);
        assertEquals("update succeed", ShadowToast.getTextOfLatestToast());
        // A new editor, built separately from the first, proves the value came back from storage.
        Activity again = Robolectric.buildActivity(CustomProfileEditorActivity.class).setup().get();
        assertEquals("Vegetarian", firstCustomField(again).getText().toString());
    }

    @Test
    public void logOutReturnsToTheLogInWithoutTheUser() throws Exception {
        openPreferences().findViewById(R.id.btn_logout).performClick();
        ok();
        // Confirming log-out must start the login, finish main and clear the current user in both
        // CXGlobalTools and GlobalHelper.
        assertTrue(ProfileRun.startNext(main) instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertNull(CXGlobalTools.INSTANCE.getCurrentUser());
        assertNull(GlobalHelper.INSTANCE.getUser());
    }

    @Test
    public void deleteAccountRemovesTheUserThenLogsOut() throws Exception {
        View page = openPreferences();
        // The first deletion is answered with 500: the server's message shows as a toast, the
        // loading dialog closes and Preferences stays on top.
        AppRun.SERVER.answerNext("GET", "/m/deleteAccount/", Response.message(500, "Server error"));
        page.findViewById(R.id.btn_remove).performClick();
        ok();
        AppRun.waitFor("the failure", () -> "Server error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the loading closed", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(main.getTopFragment() instanceof PageSetting);
        // The second attempt gets the server's normal reply, so the user is removed from the store
        // and the app logs out.
        page.findViewById(R.id.btn_remove).performClick();
        ok();
        assertTrue(ProfileRun.startNext(main) instanceof LoginActivity);
        assertNull(AppRun.SERVER.store().userByEmail(user.useremail));
        assertNull(CXGlobalTools.INSTANCE.getCurrentUser());
    }

    /** An account deletion the server answers without JSON still logs out. */
    @Test
    public void deleteAccountAnsweredWithoutJsonLogsOut() throws Exception {
        View page = openPreferences();
        // A 200 reply with an HTML body is not JSON, yet the deletion must still end at the login.
        AppRun.SERVER.answerNext("GET", "/m/deleteAccount/", Response.html(200, "Deleted"));
        page.findViewById(R.id.btn_remove).performClick();
        ok();
        assertTrue(ProfileRun.startNext(main) instanceof LoginActivity);
    }
}
