/*
 * Callbacks that TMSWebView forwards to its host for navigation, loading progress, errors,
 * reaching the bottom of the page, request interception, and page script calls sent with a
 * jsbridge URL.
 */
package com.tencent.ai.tvs.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.json.JSONObject;

public interface ITMSWebViewListener {
	boolean shouldOverrideUrlLoading(WebView view, String url);

	void onPageStarted(WebView view, String url, Bitmap favicon);

	void onScrollToBottom();

	void onPageFinished(WebView view, String url);

	void onReceivedTitle(WebView view, String title);

	void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl);

	void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error);

	void onProgressChanged(WebView view, int newProgress);

	WebResourceResponse shouldInterceptRequest(WebView view, String url);

	/**
	 * Returning true marks the call handled, so the prompt, console message or navigation that
	 * carried it is consumed.
	 */
	boolean onJsCallNativeFunc(String method, JSONObject json);
}
