package com.galsaza.view.pagesmsccontent.deezer;


/** The Deezer page of a signed-in speaker, written in its plainest form: its title and a back button. */
public class DeezerMainFragment extends DeezerBaseFragment {
    public DeezerMainFragment() {
        super("Deezer");
    }
}
