/*
 * Holds image-load options that GlideMgtUtil reads through package access. Callers set them only
 * through Builder, either from scratch or seeded from an existing config by parseBuilder. The
 * defaults are memory caching on, no bitmap request, both resource ids zero, RESULT disk caching
 * and no size override.
 */
package com.utils.glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** How GlideMgtUtil loads an image: caching, bitmap or not, placeholder and error art, size. */
public class ImageLoadConfig {

	/**
	 * Wraps Glide's strategies so that GlideMgtUtil can pass the chosen one to diskCacheStrategy.
	 */
	public enum DiskCache {
		RESULT(DiskCacheStrategy.RESULT), SOURCE(DiskCacheStrategy.SOURCE);

		final DiskCacheStrategy strategy;

		DiskCache(DiskCacheStrategy strategy) {
			this.strategy = strategy;
		}
	}

	/**
	 * A fixed width and height, passed to Glide's override.
	 */
	public static class OverrideSize {
		final int width, height;

		public OverrideSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	boolean skipMemoryCache;
	boolean asBitmap;
	int placeHolderResId;
	int errorResId;
	DiskCache diskCache = DiskCache.RESULT;
	OverrideSize size;

	/** A builder that starts from a copy of the given config. */
	public static Builder parseBuilder(ImageLoadConfig config) {
		Builder builder = new Builder();
		builder.config.skipMemoryCache = config.skipMemoryCache;
		builder.config.asBitmap = config.asBitmap;
		builder.config.placeHolderResId = config.placeHolderResId;
		builder.config.errorResId = config.errorResId;
		builder.config.diskCache = config.diskCache;
		// The OverrideSize reference is shared, not copied; its fields are final, so neither
		// config can change it through the other.
		builder.config.size = config.size;
		return builder;
	}

	/**
	 * Each builder owns one config from the start, and each setter writes straight into it.
	 */
	public static class Builder {
		final ImageLoadConfig config = new ImageLoadConfig();

		public Builder setSkipMemoryCache(boolean skip) {
			config.skipMemoryCache = skip;
			return this;
		}

		public Builder setAsBitmap(boolean asBitmap) {
			config.asBitmap = asBitmap;
			return this;
		}

		public Builder setPlaceHolderResId(int resId) {
			config.placeHolderResId = resId;
			return this;
		}

		public Builder setErrorResId(int resId) {
			config.errorResId = resId;
			return this;
		}

		public Builder setDiskCacheStrategy(DiskCache diskCache) {
			config.diskCache = diskCache;
			return this;
		}

		public Builder setSize(OverrideSize size) {
			config.size = size;
			return this;
		}

		/**
		 * Returns the builder's own config, so setters called after build still change that same
		 * object, and a second build returns it again.
		 */
		public ImageLoadConfig build() {
			return config;
		}
	}
}
