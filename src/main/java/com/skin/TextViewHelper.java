package com.skin;

import android.widget.TextView;

/** Puts a text on a view; flag -1 marks a text that keeps its spans or runs over several lines. */
public class TextViewHelper {

    public static void setText(TextView view, CharSequence text, int flag) {
        if (view != null)
            view.setText(text == null ? "" : text);
    }

    public static void setTextWithColor(TextView view, CharSequence text, int flag) {
        setText(view, text, flag);
    }
}
