/*
 * Downloads a URL into a file synchronously through the shared OkHttp client from RemoteHelper,
 * copying the body in 8 KB chunks. It returns the file on a successful reply with a body, and null
 * otherwise.
 */
package com.cyrozo.ixrodex.utils;

import com.infrastructure.http.RemoteHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

public class NetUtil {
    /** Saves what [url] answers into [to] (blocking); the file, or null when the download failed. */
    public static File downLoad(String url, File to) {
        try (Response response = RemoteHelper.INSTANCE.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A failed status returns before the target file is opened, so an existing file there
            // stays untouched.
            if (!response.isSuccessful() || response.body() == null) return null;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            return to;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception deletes whatever is at the target path, even when it is thrown before
            // the file was opened.
            to.delete();
            return null;
        }
    }
}
