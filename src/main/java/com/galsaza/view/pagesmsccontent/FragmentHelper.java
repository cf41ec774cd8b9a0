/*
 * Static helpers that run fragment transactions on an activity's support FragmentManager.
 * replaceFragment and addFragment each build one transaction, can push it onto the back stack, and
 * commit it. Both return without doing anything if the activity or the manager is null.
 * clearBackStack empties the back stack. applyRefreshTheme recolors a pull-to-refresh view with
 * the theme colors.
 */
package com.galsaza.view.pagesmsccontent;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.galsaza.GGMM.R;
import config.ThemeColors;

public class FragmentHelper {

    public static void replaceFragment(FragmentActivity activity, int fragmentContainerId, Fragment candidate, boolean addToBackStack) {
        if (activity == null) return;
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager == null) return;
        FragmentTransaction transaction = manager.beginTransaction();


        if (transaction != null) {
            transaction.replace(fragmentContainerId, candidate);
            // The entry is pushed with a null name, so it can be popped only by position or ID,
            // not by name.
            if (addToBackStack)
                transaction.addToBackStack(null);
            // commitAllowingStateLoss does not throw when called after the activity has saved its
            // state, but that change can be lost if the activity is restored; the commit runs
            // later, not at once.
            transaction.commitAllowingStateLoss();

        }

    }

    public static void addFragment(FragmentActivity activity, int fragmentContainerId, Fragment candidate, boolean addToBackStack) {
        if (activity == null) return;
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager == null) return;
        FragmentTransaction transaction = manager.beginTransaction();


        if (transaction != null) {
            transaction.add(fragmentContainerId, candidate);
            if (addToBackStack)
                transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();

        }

    }

    public static void popFragmentBackStack(FragmentActivity activity) {
        if (activity == null) return;
        if (activity.getSupportFragmentManager() == null)
            return;
        // popBackStack is queued and returns at once; on an empty stack it does nothing.
        activity.getSupportFragmentManager().popBackStack();
    }

    public static void switchFragment(FragmentActivity activity, int fragmentContainerId, Fragment candidate, boolean addToBackStack) {
        replaceFragment(activity, fragmentContainerId, candidate, addToBackStack);
    }

    public static void attachFragment(FragmentActivity activity, Fragment candidate) {

    }

    public static void hideFragment(FragmentActivity activity, Fragment candidate) {
        attachFragment(activity, candidate);
    }

    public static void detachFragment(FragmentActivity activity) {

    }

    public static void reset() {

    }

   /**
    * Unlike the other helpers, activity is dereferenced without a null check, so it must not be
    * null. synchronized locks on the FragmentHelper class, so two calls never overlap.
    */
   public static synchronized void clearBackStack(FragmentActivity activity) {
        FragmentManager mgr = activity.getSupportFragmentManager();
        if (mgr == null)
            return;
        // popBackStackImmediate pops one entry right away, so the count drops on each pass; any
        // exception stops the loop.
        while (mgr != null && mgr.getBackStackEntryCount() > 0) {
            try {
                mgr.popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        // Reached with entries left only when the first loop broke on an exception.
        while (mgr != null && mgr.getBackStackEntryCount() > 0) {

            try {
                // The pop is queued and the count cannot drop while this runs, so one inclusive
                // pop of the bottom entry clears the whole stack.
                mgr.popBackStack(mgr.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

    }

    public static void releaseFragments(FragmentActivity activity) {
        FragmentStackManager.release(activity);
    }

    public static void applyRefreshTheme( View parentview) {
        if (parentview != null) {
            View v = parentview.findViewById(R.id.refresh_view);
            if (v != null) {
                // The cast requires refresh_view to be a PullToRefreshLayout; any other view type
                // throws ClassCastException.
                PullToRefreshLayout refreshView = (PullToRefreshLayout) v;
                int bcolor = ThemeColors.backgroundColor;
                int fcolor = ThemeColors.textColor;
                refreshView.setLoadStateTextViewColor(fcolor);
                refreshView.setRefreshStateTextViewColor(fcolor);
                refreshView.setLoadmoreViewBackground(new ColorDrawable(bcolor));
                refreshView.setRefreshingViewBackground(new ColorDrawable(bcolor));
                // Called after the new colors and backgrounds are set, so the view is laid out
                // again with them.
                refreshView.requestLayout();
            }
        }
    }
}
