package com.galsaza.view.pagesmsccontent.mymusic;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** The songs last played. Written in its plainest form: its title and a back button. */
public class RecentPlayFragment extends PlainPage {
}
