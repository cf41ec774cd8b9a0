/*
 * The renamed pull-to-refresh widget library's base, with the members the app calls: its pull
 * modes.
 */
package com.pulltorefresh.library.view;

public class PullToRefreshBase {
    public enum Mode {
        DISABLED
    }
}
