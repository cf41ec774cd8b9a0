/*
 * Runs the delayed step of InputPasswordFragment.showKeyboard. It is posted 200 ms after the
 * password field gets focus and asks the captured input method manager to show the soft keyboard.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct;

import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {
    private final InputPasswordFragment owner;
    private final InputMethodManager inputManager;

    private ShowKeyboardRunnable(InputPasswordFragment owner, InputMethodManager inputManager) {
        this.owner = owner;
        this.inputManager = inputManager;
    }

    public static Runnable create(InputPasswordFragment owner, InputMethodManager inputManager) {
        return new ShowKeyboardRunnable(owner, inputManager);
    }

    @Override
    public void run() {
        // Reads owner.passwordInput when it runs rather than when it is created, so it targets
        // whatever field the fragment holds at that moment.
        inputManager.showSoftInput(owner.passwordInput,0);
    }
}
