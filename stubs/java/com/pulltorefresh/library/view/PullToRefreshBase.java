/*
 * The renamed pull-to-refresh widget library's base, with the members the app calls: its pull
 * modes, under their shrunk name b_2.
 */
package com.pulltorefresh.library.view;

public class PullToRefreshBase {
    public enum b_2 {
        DISABLED
    }
}
