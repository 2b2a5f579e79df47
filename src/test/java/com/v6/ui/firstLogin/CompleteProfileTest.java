/*
 * Covers the first-login profile form a new account lands on after logging in, with its two steps,
 * the LinkedIn import and the avatar picker. Each test logs a fresh stub-server user in through
 * ProfileRun and keeps the resulting activity in page, which field() and submitAndWait() act on.
 * Outcomes are read from three places: the server's User object, the local current user in
 * CXGlobalTools, and the first-entry flag in SpUtil's preferences, which a successful submit
 * clears. Started intents are inspected through Robolectric's shadows, and follow-on activities
 * are built by hand with their results fed back to page.
 */
package com.v6.ui.firstLogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.ProfileRun;
import com.cyrozo.ixrodex.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.ixrodex.user.ui.setting.LinkedInActivity;
import com.v6.SnipImageActivity;
import com.v6.ui.mec.MecActivity;
import com.v6.utils.CXGlobalTools;

import cococ.widget.app.SpUtil;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.User;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class CompleteProfileTest {
    private Activity page;

    /**
     * A missing key defaults to true, so a user who has never completed the form counts as on
     * first entry.
     */
    private boolean firstEntry() {
        return SpUtil.getInstance().SP().getBoolean("Is_user_first_entry", true);
    }

    private EditText field(int id) {
        return page.findViewById(id);
    }

    /**
     * Treats the save as done once the latest dialog is no longer showing.
     */
    private void submitAndWait() {
        page.findViewById(R.id.btn_submit).performClick();
        AppRun.waitFor("the save", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void skippingLinkedInTheFormIsSavedThenTheMeetingsOpen() throws Exception {
        User user = ProfileRun.newUser("Grace");
        page = ProfileRun.logIn(user);
        // A brand-new account is sent to the profile form instead of the meetings list.
        assertTrue(page instanceof CompeletProfileActivity);
        assertTrue(AppRun.texts(page.getWindow().getDecorView()).contains("Complete Your Profile"));
        // Step 2 comes prefilled with the first name the account was created with.
        page.findViewById(R.id.btn_next).performClick();
        assertEquals("Grace", field(R.id.edt_firstName).getText().toString());

        SwitchButton share = page.findViewById(R.id.switch_shareLc);
        // Turning on location sharing shows a confirmation dialog; the switch's state carries over
        // to the later successful submit, which is why shareMeridianLocation ends true.
        share.performClick();
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("Others will now be able"));
        // An empty first name blocks the save: nothing is started, the server's name is unchanged
        // and the first-entry flag stays set.
        field(R.id.edt_firstName).setText("");
        submitAndWait();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("Grace", user.firstName);
        assertTrue(firstEntry());

        field(R.id.edt_firstName).setText("Gracie");
        field(R.id.edt_job).setText("Admiral");
        page.findViewById(R.id.btn_submit).performClick();
        // A valid submit opens MecActivity and updates the server record, the local current user
        // and the first-entry flag together.
        assertEquals(MecActivity.class.getName(), ProfileRun.startNext(page).getClass().getName());
        assertEquals("Gracie", user.firstName);
        assertEquals("Admiral", user.title);
        assertTrue(user.shareMeridianLocation);
        assertEquals("Gracie", CXGlobalTools.INSTANCE.getCurrentUser().getFirstName());
        assertTrue(!firstEntry());
    }

    @Test
    public void linkedInSignInFillsStepTwoAndItsPictureIsSent() throws Exception {
        User user = ProfileRun.newUser("Alan");
        page = ProfileRun.logIn(user);
        page.findViewById(R.id.btn_link).performClick();
        Activity linkedIn = ProfileRun.startNext(page);
        assertTrue(linkedIn instanceof LinkedInActivity);
        ((EditText) linkedIn.findViewById(R.id.linkedin_email)).setText("ada@linkedin.example");
        ((EditText) linkedIn.findViewById(R.id.linkedin_password)).setText("wrong");
        linkedIn.findViewById(R.id.linkedin_sign_in).performClick();
        TextView error = linkedIn.findViewById(R.id.linkedin_error);
        AppRun.waitFor("the refusal", () -> error.getText().length() > 0);
        assertEquals("That email and password don't match a LinkedIn account.", error.getText().toString());

        ((EditText) linkedIn.findViewById(R.id.linkedin_password)).setText("engine");
        linkedIn.findViewById(R.id.linkedin_sign_in).performClick();
        AppRun.waitFor("the sign-in", linkedIn::isFinishing);
        // Advances the main looper's clock 600 ms so delayed posts run before step 2 is looked
        // for.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        AppRun.waitFor("step 2", () -> page.findViewById(R.id.edt_firstName) != null);
        assertEquals("Augusta Ada", field(R.id.edt_firstName).getText().toString());
        assertEquals("Mathematician", field(R.id.edt_job).getText().toString());
        assertEquals("Analytical Engines Ltd", field(R.id.edt_company).getText().toString());

        // The imported picture is saved in the background; the test gives it real time, then polls
        // for a .tmp file in the app's files directory.
        Thread.sleep(300);
        AppRun.waitFor("the picture", () -> page.getFilesDir().listFiles((d, n) -> n.endsWith(".tmp")).length > 0);
        page.findViewById(R.id.btn_submit).performClick();
        ProfileRun.startNext(page);
        // Fields the form never showed, such as last name, bio and LinkedIn URL, still reach the
        // server from the import, and the picture is uploaded as an avatar file.
        assertEquals("King", user.lastName);
        assertEquals("Wrote the first program for a computing machine.", user.bio);
        assertEquals("https://www.linkedin.example/in/augusta-ada-king", user.linkedInURL);
        assertTrue(user.image.startsWith("files/avatar-"));
    }

    /** On step 2, the avatar's [item]th choice: 0 Take Photo, 1 Choose from Library. */
    private void choosePhoto(int item) {
        page.findViewById(R.id.btn_next).performClick();
        page.findViewById(com.ixrodex.radius.R.id.btn_update).performClick();
        ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks with a view the adapter builds for that item, as the dialog's list may have no
        // laid-out children to pass.
        choices.performItemClick(choices.getAdapter().getView(item, null, choices), item, item);
    }

    /** Take Photo asks for CAMERA first: the manifest declares it for the QR scanner, and the capture intent then needs it. */
    @Test
    public void takePhotoAsksForTheCameraFirst() throws Exception {
        page = ProfileRun.logIn(ProfileRun.newUser("Barbara"));
        choosePhoto(0);
        // The capture is not started yet: a permission request goes out first, handled through a
        // fragment tagged permissions.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page).getNextStartedActivityForResult().intent.getAction());
        Fragment request = ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("permissions");
        // Answering that fragment with request code 7 and a grant lets it go on to start the image
        // capture.
        request.onRequestPermissionsResult(7, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
    }

    /** The avatar: a photo from the library is compressed, cropped square in SnipImageActivity and sent as 200x200. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPhotoIsCroppedAndSent() throws Exception {
        // Native graphics mode makes Bitmap encode and decode real image data, which the size
        // checks at the end rely on.
        User user = ProfileRun.newUser("Edsger");
        page = ProfileRun.logIn(user);
        choosePhoto(1);
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        File photo = new File(page.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a 400x300 JPEG into the cache, a non-square source, so both the square crop
            // and the resize show in the result.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>(List.of(photo.getPath()));
        // Hands the picker's result back under select_result, the list of chosen paths.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        // The app then starts SnipImageActivity for a result; it is built from that intent,
        // finished with snip_done, and its result intent returned to page.
        Intent crop = ProfileRun.startedForResult(page, SnipImageActivity.class);
        Activity snip = Robolectric.buildActivity(SnipImageActivity.class, crop).setup().get();
        snip.findViewById(R.id.snip_done).performClick();
        assertTrue(snip.isFinishing());
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, shadowOf(snip).getResultIntent());
        page.findViewById(R.id.btn_submit).performClick();
        AppRun.waitFor("the avatar", () -> user.image != null && user.image.startsWith("files/avatar-"));
        // user.image is a files/ path; stripping that prefix gives the name under which the stub
        // server stored the upload.
        byte[] sent = AppRun.SERVER.store().file(user.image.substring("files/".length())).bytes();
        Bitmap avatar = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(200, avatar.getWidth());
        assertEquals(200, avatar.getHeight());
    }
}
