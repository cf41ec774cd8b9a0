/*
 * Builds a SpannableString from collected text with at most one clickable, coloured span: append
 * and setText fill the text, appendColoredLink picks the link, and build places the span over that
 * link. A second appendColoredLink call replaces the earlier link. Colour, underline and callback
 * are read from the fields when the span draws or is tapped, not when build runs, so later setter
 * calls still reach a built span.
 */
package com.galsaza.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A text with one part that is a coloured link; a tap on it calls the callback. */
public class ClickableTextBuilder {

    public interface ClickCallback {
        void onClick();
    }

    private final StringBuilder text = new StringBuilder();
    private String link;
    private int linkColor;
    private boolean underline = true;
    private ClickCallback callback;

    public void append(String part) {
        text.append(part);
    }

    /** Makes the link of that text, appending it unless the text already holds it. */
    public void appendColoredLink(String linkText, int color) {
        // indexOf finds the link anywhere in the text, so text that already contains it is left as
        // it is; e.g. text "Tap here" with link "here" stays "Tap here".
        if (text.indexOf(linkText) < 0)
            text.append(linkText);
        link = linkText;
        linkColor = color;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setClickCallback(ClickCallback callback) {
        this.callback = callback;
    }

    public void setText(String whole) {
        text.setLength(0);
        append(whole);
    }

    public void addClickable(String linkText, int color) {
        appendColoredLink(linkText, color);
    }

    public void setCallback(ClickCallback callback) {
        setClickCallback(callback);
    }

    public CharSequence build() {
        SpannableString built = new SpannableString(text);
        if (link != null) {
            // lastIndexOf takes the final occurrence, so in "here and here" only the second "here"
            // becomes the link.
            int start = text.lastIndexOf(link);
            built.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(linkColor);
                    paint.setUnderlineText(underline);
                }

                @Override
                public void onClick(View view) {
                    if (callback != null)
                        callback.onClick();
                }
            }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return built;
    }
}
