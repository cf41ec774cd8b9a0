package com.galsaza.view.pagesmsccontent.mymusic;

/** The recently played page under the name My Music opens it by. */
public class RecentlyPlayedFragment extends RecentPlayFragment {
}
