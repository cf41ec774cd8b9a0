package com.galsaza.view.pagesmsccontent.mymusic;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** The songs shared by the media servers of the home network. Written in its plainest form: its title and a back button. */
public class WlanFragment extends PlainPage {
}
