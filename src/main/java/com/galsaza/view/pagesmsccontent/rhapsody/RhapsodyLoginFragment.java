package com.galsaza.view.pagesmsccontent.rhapsody;


/** The Rhapsody (Napster) or Aldi Life sign-in page, written in its plainest form: its title and a back button. */
public class RhapsodyLoginFragment extends RhapsodyBaseFragment {
    public RhapsodyLoginFragment() {
        super(rhapsodyMode ? "Napster" : "Aldi Life Musik");
    }
}
