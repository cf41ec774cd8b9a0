package com.galsaza.view.pagesmsccontent.qobuz;


/** The Qobuz page of a signed-in speaker, written in its plainest form: its title and a back button. */
public class QobuzMainFragment extends QobuzBaseFragment {
    public QobuzMainFragment() {
        super("Qobuz");
    }
}
