package com.galsaza.utils.http;

import okhttp3.Headers;

/**
 * The defaults "" and 200 survive when reading a response fails, so a 200 here does not by itself
 * prove a body was received.
 */
public class ApiResponse {

    public String text = "";
    public byte[] body;
    public Headers headers;
    public int statusCode = 200;
}
