package com.cyrozo.ixrodex.http;

import java.io.IOException;

import okhttp3.Response;

/** Reads a raw response once: whether it succeeded, and its body text. */
public class RespHandler {
    private final boolean success;
    private final String body;

    public RespHandler(Response response) throws IOException {
        success = response.isSuccessful();
        body = response.body() == null ? "" : response.body().string();
        response.close();
    }

    public boolean IsSuccess() {
        return success;
    }

    public String getBody() {
        return body;
    }
}
