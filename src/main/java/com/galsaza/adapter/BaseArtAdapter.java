package com.galsaza.adapter;

import android.widget.BaseAdapter;

import com.galsaza.GGMM.R;

/** A list adapter whose rows show cover art; the fallback art shown while a cover loads or fails. */
public abstract class BaseArtAdapter extends BaseAdapter {

	protected int getPlaceholderResId() {
		return R.drawable.global_images;
	}

	protected int getDefaultArtResId() {
		return getPlaceholderResId();
	}
}
