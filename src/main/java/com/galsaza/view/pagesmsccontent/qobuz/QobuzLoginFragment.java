package com.galsaza.view.pagesmsccontent.qobuz;


/** The Qobuz sign-in page, written in its plainest form: its title and a back button. */
public class QobuzLoginFragment extends QobuzBaseFragment {
    public QobuzLoginFragment() {
        super("Qobuz");
    }
}
