package com.galsaza.view.pagesmsccontent.rhapsody;


/** The Rhapsody (Napster) or Aldi Life page of a signed-in speaker, written in its plainest form: its title and a back button. */
public class RhapsodyMainFragment extends RhapsodyBaseFragment {
    public RhapsodyMainFragment() {
        super(rhapsodyMode ? "Napster" : "Aldi Life Musik");
    }
}
