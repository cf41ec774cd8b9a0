package com.galsaza.view.pagesmsccontent.deezer;


/** The Deezer sign-in page, written in its plainest form: its title and a back button. */
public class DeezerLoginFragment extends DeezerBaseFragment {
    public DeezerLoginFragment() {
        super("Deezer");
    }
}
