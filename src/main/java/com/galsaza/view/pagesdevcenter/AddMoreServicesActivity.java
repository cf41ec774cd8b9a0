package com.galsaza.view.pagesdevcenter;

import com.galsaza.view.pagesmsccontent.PlainActivity;

/** The list of music services to add. Written in its plainest form: its title and a back button (see PlainActivity). */
public class AddMoreServicesActivity extends PlainActivity {
    public AddMoreServicesActivity() {
        super("content_Add_More_Services");
    }
}
