package com.galsaza.utils.http;

import okhttp3.Headers;

/**
 * A response whose body was read whole; a response that fails to read gives none.
 */
public class ApiResponse {

    public String text = "";
    public byte[] body;
    public Headers headers;
    public int statusCode = 200;
}
