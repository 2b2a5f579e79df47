package com.cyrozo.ixrodex.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Patterns;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.infrastructure.common.base.BasicActivity;
import com.infrastructure.common.ext.ContextKt;
import com.infrastructure.common.permissions.PermissionsBuilder;
import com.infrastructure.filebase.storage.Storage;
import com.ixrodex.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.Unit;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class AppUtil {

    public static boolean isUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text).matches();
    }

    /** Opens the mail app on a new, empty mail to [to]. */
    public static void sendEmail(Context context, String to) {
        sendEmail(context, to, "", "");
    }

    /** Opens the mail app on a new mail to [to]. */
    public static void sendEmail(Context context, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            context.startActivity(Intent.createChooser(intent, "Send email"));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** The photo the camera is writing (request 1234), until the page that asked reads it. */
    public static String tempCameraPic;

    /**
     * Asks for a photo from the camera (result 1234, the file in tempCameraPic) or the library
     * (result 1235: the system picker's uri, or "select_result" paths from the image selector).
     */
    public static void startTalkPicture(Activity activity, Fragment fragment) {
        if (activity == null) return;
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"Take Photo", "Choose from Library"}, (dialog, which) -> {
                    try {
                        if (which == 0) {
                            // With CAMERA in the manifest (for the QR scanner) the capture intent
                            // throws unless CAMERA is granted: it is asked for first.
                            PermissionsBuilder.Companion.instance((BasicActivity) activity).permissions(Manifest.permission.CAMERA)
                                    .onItemGranted(() -> {
                                        takePhoto(activity, fragment);
                                        return Unit.INSTANCE;
                                    }).access();
                        } else if (AppConfig.INSTANCE.getUseSystemGallery()) {
                            fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1235);
                        } else {
                            fragment.startActivityForResult(new Intent(activity, MultiImageSelectorActivity.class), 1235);
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                })
                .show();
    }

    private static void takePhoto(Activity activity, Fragment fragment) {
        try {
            File dir = Storage.INSTANCE.getPicturesDir();
            dir.mkdirs();
            File photo = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
            tempCameraPic = photo.getAbsolutePath();
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", photo));
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fragment.startActivityForResult(camera, 1234);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** The picked image copied to a file of its own; null when nothing readable was picked. */
    public static String getPathFromPickIntent(Context context, Intent data) {
        if (data == null || data.getData() == null) return null;
        File to = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(to)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return to.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Uri getImageContentUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    public static String getVersionName(Context context) {
        return ContextKt.getVersionName(context);
    }
}
