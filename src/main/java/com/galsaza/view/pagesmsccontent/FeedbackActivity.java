package com.galsaza.view.pagesmsccontent;

/** The feedback page the direct setup's help opens. Written in its plainest form: its title and a back button (see PlainActivity). */
public class FeedbackActivity extends PlainActivity {
    public FeedbackActivity() {
        super("adddevice_Send_us_feedback");
    }
}
