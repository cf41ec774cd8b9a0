/*
 * Forwards each click to the owning WpsSetupFragment's onNext. The private constructor means
 * instances come only from createClickListener.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct;

import android.view.View;

final class WpsNextClickListener implements View.OnClickListener {
	private final WpsSetupFragment owner;

	private WpsNextClickListener(WpsSetupFragment owner) {
		this.owner = owner;
	}

	public static View.OnClickListener createClickListener(WpsSetupFragment owner) {
		return new WpsNextClickListener(owner);
	}

	@Override
	public void onClick(View v) {
		owner.onNext();
	}
}
