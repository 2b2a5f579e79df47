/*
 * Drives the login screen end to end against stubs/server under AppRunner. Each test launches the
 * launcher activity, fills the one input field, taps submit and runs the main thread until the
 * server's answer shows. The helpers read the screen's state: the field's hint tells which step is
 * shown, and the error text counts only while it is visible. Tests share the server's store and
 * global singletons such as the current user, so the email each test submits decides how the
 * server answers.
 */
package com.cyrozo.ixrodex.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.ProfileRun;
import com.cyrozo.ixrodex.R;
import com.ixrodex.utils.GlobalHelper;
import com.tool.WebActivity;
import com.ixrodex.browser.BrowserActivity;
import com.v6.ui.firstLogin.CompeletProfileActivity;
import com.v6.ui.mec.MecActivity;
import com.v6.utils.CXGlobalTools;

import cococ.widget.app.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class LoginTest {
    private Activity activity;

    /**
     * Each test gets a fresh launch, and launch waits for the app's config first.
     */
    private void start() throws Exception {
        activity = AppRun.launch().get();
    }

    private EditText field() {
        return activity.findViewById(R.id.login_edit);
    }

    /**
     * Returns empty while the error view is hidden, so an old text left on a hidden view never
     * matches.
     */
    private String error() {
        TextView error = activity.findViewById(R.id.login_error);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : "";
    }

    /**
     * Both steps use the same field, and only its hint "Password" marks the second step.
     */
    private boolean onPasswordStep() {
        return "Password".contentEquals(field().getHint());
    }

    private void submit(String text) {
        field().setText(text);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * Ticks the terms box first, because without it the email step stops at the terms-of-use
     * error.
     */
    private void toPasswordStep(String email) {
        ((CheckBox) activity.findViewById(R.id.login_term_check)).setChecked(true);
        submit(email);
        AppRun.waitFor("the password step", this::onPasswordStep);
    }

    /**
     * Waits because the start follows the server's answer. getNextStartedActivity also takes the
     * intent off Robolectric's list, so a later call waits for a new start.
     */
    private Intent nextActivity() {
        AppRun.waitFor("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Ticking item2_check before the email step is what the server later records as marketingEmail
     * on the stored user.
     */
    @Test
    public void firstLogInStoresTheUserSendsTheConsentAndCompletesTheProfile() throws Exception {
        start();
        ((CheckBox) activity.findViewById(R.id.item2_check)).setChecked(true);
        toPasswordStep("ada@ixrodex.example");
        submit("lovelace");
        assertEquals(CompeletProfileActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals("ada@ixrodex.example", CXGlobalTools.INSTANCE.getCurrentUser().getUseremail());
        User ada = AppRun.SERVER.store().userByEmail("ada@ixrodex.example");
        // The server package is shared with the sandbox, so this is the server's own User object
        // and the wait sees its update. The consent is sent asynchronously, so it is awaited
        // rather than asserted.
        AppRun.waitFor("the consent", () -> ada.marketingEmail);
    }

    @Test
    public void consentUntickedByGoingBackIsNotSent() throws Exception {
        // Grace starts with consent on at the server. Ticking the box and then going back clears
        // it, so the log-in that follows withdraws the consent.
        User grace = ProfileRun.newUser("Grace");
        grace.marketingEmail = true;
        start();
        ((CheckBox) activity.findViewById(R.id.item2_check)).setChecked(true);
        toPasswordStep(grace.useremail);
        // Going back from the password step returns to the email step and unticks the consent box.
        activity.onBackPressed();
        assertFalse(((CheckBox) activity.findViewById(R.id.item2_check)).isChecked());
        toPasswordStep(grace.useremail);
        submit(ProfileRun.PASSWORD);
        AppRun.waitFor("the consent withdrawn", () -> !grace.marketingEmail);
    }

    @Test
    public void logInAgainAfterTheProfileIsCompleteOpensTheMeetings() throws Exception {
        start();
        // A stored current user with the same email, together with the first-entry flag set to
        // false, makes the log-in open MecActivity instead of profile completion.
        com.cyrozo.ixrodex.greendao.User stored = new com.cyrozo.ixrodex.greendao.User();
        stored.setUseremail("bob@ixrodex.example");
        CXGlobalTools.INSTANCE.setCurrentUser(stored);
        SpUtil.getInstance().save("Is_user_first_entry", false);
        toPasswordStep("bob@ixrodex.example");
        submit("builder1");
        assertEquals(MecActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    /**
     * The checks run in order: terms box, empty, malformed, then the server's lookup. Only the
     * last check is asynchronous.
     */
    @Test
    public void emailStepRefusesWhatItCannotUse() throws Exception {
        start();
        submit("ada@ixrodex.example");
        assertEquals(activity.getString(R.string.login_term_of_use), error());
        ((CheckBox) activity.findViewById(R.id.login_term_check)).setChecked(true);
        submit("");
        assertEquals(activity.getString(R.string.login_email_empty_tips), error());
        submit("ada@");
        assertEquals(activity.getString(R.string.login_email_invalid_tips), error());
        submit("nobody@ixrodex.example");
        // The malformed-address error is still shown while the server answers, so the test waits
        // for it to change before reading the new text.
        AppRun.waitFor("the server's answer", () -> !error().equals(activity.getString(R.string.login_email_invalid_tips)));
        assertEquals(activity.getString(R.string.login_email_error_tips), error());
        assertFalse(onPasswordStep());
    }

    @Test
    public void passwordStepRefusesAndShowsTheServersMessage() throws Exception {
        start();
        toPasswordStep("ada@ixrodex.example");
        submit("");
        assertEquals(activity.getString(R.string.login_pwd_empty_tips), error());
        // "abc" is refused locally with no request. "wrong-password" goes to the server, and the
        // server's message is shown as it is.
        submit("abc");
        assertEquals(activity.getString(R.string.login_pwd_error_tips), error());
        submit("wrong-password");
        AppRun.waitFor("the server's message", () -> error().equals("The password is incorrect."));
        activity.onBackPressed();
        assertFalse(onPasswordStep());
    }

    @Test
    public void agreementLinksOpenThePagesAndSupportOpensItsPage() throws Exception {
        start();
        Spanned agreement = (Spanned) ((TextView) activity.findViewById(R.id.term_of_use_description)).getText();
        ClickableSpan[] links = agreement.getSpans(0, agreement.length(), ClickableSpan.class);
        // The agreement text carries two clickable spans, and the first one opens the privacy page
        // in BrowserActivity.
        assertEquals(2, links.length);
        links[0].onClick(activity.findViewById(R.id.term_of_use_description));
        Intent privacy = nextActivity();
        assertEquals(BrowserActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("BROWSER_URI").endsWith("/files/privacy.html"));
        // On the email step login_link opens the support page, and on the password step it opens
        // forgot password.
        activity.findViewById(R.id.login_link).performClick();
        Intent support = nextActivity();
        assertEquals("Support", support.getStringExtra("BROWSER_TITLE"));
    }

    @Test
    public void withoutAnAgreementTextTheTermsLinkOpensTheTermsOfUse() throws Exception {
        // The config the app fetched at its start, as a server without the agreement text would have sent it.
        AppRun.waitFor("the config", () -> GlobalHelper.INSTANCE.getConfig() != null);
        // The shared config object is changed in place before start() builds the screen that reads
        // it. The screen then falls back to the terms link, which opens WebActivity.
        GlobalHelper.INSTANCE.getConfig().getTerms().setAppLoginAgreementContent(null);
        start();
        activity.findViewById(R.id.login_term_link).performClick();
        Intent terms = nextActivity();
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.getStringExtra("url").endsWith("/files/terms.html"));
    }

    @Test
    public void forgotPasswordUsesTheServersLinkOrAsksForAReset() throws Exception {
        start();
        toPasswordStep("bob@ixrodex.example");
        activity.findViewById(R.id.login_link).performClick();
        assertTrue(nextActivity().getStringExtra("BROWSER_URI").endsWith("/files/reset-password.html"));
        // Goes back to the email step before a different address is entered.
        activity.onBackPressed();
        toPasswordStep("ada@ixrodex.example");
        activity.findViewById(R.id.login_link).performClick();
        Intent forgot = nextActivity();
        assertEquals("ada@ixrodex.example", forgot.getStringExtra("email"));
        // Robolectric does not start the requested activity, so the test builds it from the
        // captured intent.
        Activity reset = Robolectric.buildActivity(ForgotPwdActivity.class, forgot).setup().get();
        reset.findViewById(R.id.forgot_submit).performClick();
        TextView answer = reset.findViewById(R.id.forgot_answer);
        AppRun.waitFor("the reset", () -> answer.getText().length() > 0);
        assertEquals("A reset link has been sent to ada@ixrodex.example.", answer.getText().toString());
    }

    @Test
    public void ssoAccountSignsInThroughSsoAndAFailureShowsItsError() throws Exception {
        start();
        ((CheckBox) activity.findViewById(R.id.login_term_check)).setChecked(true);
        // An address on the corp domain sends the email step to SSOActivity instead of the
        // password step.
        submit("sam@corp.ixrodex.example");
        Intent sso = nextActivity();
        assertEquals(SSOActivity.class.getName(), sso.getComponent().getClassName());
        Activity signIn = Robolectric.buildActivity(SSOActivity.class, sso).setup().get();
        // SSOActivity finishes on its own once the sign-in ends. Its result code and intent are
        // then handed to the login screen with receiveResult, because Robolectric does not deliver
        // them.
        AppRun.waitFor("the sign-in", signIn::isFinishing);
        shadowOf(activity).receiveResult(sso, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        AppRun.waitFor("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CompeletProfileActivity.class.getName(), nextActivity().getComponent().getClassName());

        // The same intent with an email the server does not know makes SSOActivity finish with a
        // failure, which the login screen shows in an alert dialog.
        Intent unknown = new Intent(sso).putExtra("SSO_EMAIL", "nobody@corp.ixrodex.example");
        Activity failed = Robolectric.buildActivity(SSOActivity.class, unknown).setup().get();
        AppRun.waitFor("the refusal", failed::isFinishing);
        shadowOf(activity).receiveResult(unknown, shadowOf(failed).getResultCode(), shadowOf(failed).getResultIntent());
        // getLatestDialog returns the most recent dialog shown, which is the failure alert.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("is not an SSO account"));
    }
}
