/*
 * Builds one Glide request from a context, an address and a config, applies the config's caching,
 * placeholder, error art and optional size, then starts loading into the view.
 */
package com.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

/** Loads images into views with Glide, as an ImageLoadConfig says. */
public class GlideMgtUtil {

	public static final ImageLoadConfig defConfig = new ImageLoadConfig();

	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void loadStringRes(Context context, ImageView view, String url, ImageLoadConfig config,
			RequestListener listener) {
		// A raw type lets the bitmap request and the default request share one variable.
		GenericRequestBuilder request = config.asBitmap ? Glide.with(context).load(url).asBitmap()
				: Glide.with(context).load(url);
		request.skipMemoryCache(config.skipMemoryCache).diskCacheStrategy(config.diskCache.strategy)
				.placeholder(config.placeHolderResId).error(config.errorResId);
		// With no size set, no override is applied.
		if (config.size != null) {
			request.override(config.size.width, config.size.height);
		}
		// A null listener leaves the request without one.
		if (listener != null) {
			request.listener(listener);
		}
		request.into(view);
	}
}
