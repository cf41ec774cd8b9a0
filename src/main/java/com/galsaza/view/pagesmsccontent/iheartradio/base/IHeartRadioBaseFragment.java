package com.galsaza.view.pagesmsccontent.iheartradio.base;

import com.galsaza.view.pagesmsccontent.ContentFragment;

/** The base of the iHeartRadio pages, and through BaseMusicFragment of every music page. */
public class IHeartRadioBaseFragment extends ContentFragment {
}
