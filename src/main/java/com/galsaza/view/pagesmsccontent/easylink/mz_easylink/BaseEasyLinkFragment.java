package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.galsaza.GGMM.R;

import config.ThemeColors;

/**
 * A page of the setup wizard: its title bar (R.layout.link_header: back, title, next, close) and the
 * hooks its buttons call. The pages name one helper under several names (NAMES.md); each name here
 * hands on to one body. Back and Next call every hook name, so a page gets its click in whichever
 * name it overrides; a page that overrides no back hook goes back a page, or leaves the wizard.
 */
public class BaseEasyLinkFragment extends Fragment {

    private static final String[] BACK_HOOKS = {"onBack", "onBackPressed", "goBack", "onBackClick", "onBackStep", "onPrevious"};

    // The title bar, under each name the pages call it by
    public void initPageView(final View root) {
        if (root == null) return;
        click(root, R.id.vback, new Runnable() { public void run() { clickBack(); } });
        click(root, R.id.vnext, new Runnable() { public void run() { clickNext(); } });
        click(root, R.id.vclose, new Runnable() { public void run() { cancelSetup(); } });
    }

    public void setupPageView(View root) { initPageView(root); }
    public void initPage(View root) { initPageView(root); }
    public void initTitleBar(View root) { initPageView(root); }
    public void initCommonViews(View root) { initPageView(root); }
    public void setupNavigation(View root) { initPageView(root); }
    public void initBottomBar(View root) { initPageView(root); }
    public void initHeader(View root) { initPageView(root); }
    public void setupZoloLayout(View root) { initPageView(root); }

    public void setTitleText(View root, String title) {
        TextView view = root == null ? null : (TextView) root.findViewById(R.id.vtitle);
        if (view != null) view.setText(title);
    }

    public void setHeaderTitle(View root, String title) { setTitleText(root, title); }
    public void setTitle(View root, String title) { setTitleText(root, title); }
    public void setPageTitle(View root, String title) { setTitleText(root, title); }

    public void setNextText(View root, String text) {
        TextView view = root == null ? null : (TextView) root.findViewById(R.id.vnext);
        if (view != null) view.setText(text);
    }

    public void setBackText(View root, String text) {
        TextView view = root == null ? null : (TextView) root.findViewById(R.id.vback);
        if (view != null) view.setText(text);
    }

    public void setBackVisible(View root, boolean show) { show(root, R.id.vback, show); }
    public void setBackButtonVisible(View root, boolean show) { setBackVisible(root, show); }
    public void showBack(View root, boolean show) { setBackVisible(root, show); }
    public void setHeaderBackVisible(View root, boolean show) { setBackVisible(root, show); }
    public void setLeftVisible(View root, boolean show) { setBackVisible(root, show); }

    public void setNextVisible(View root, boolean show) { show(root, R.id.vnext, show); }
    public void setRightButtonVisible(View root, boolean show) { setNextVisible(root, show); }
    public void showNext(View root, boolean show) { setNextVisible(root, show); }
    public void setHeaderNextVisible(View root, boolean show) { setNextVisible(root, show); }
    public void setRightVisible(View root, boolean show) { setNextVisible(root, show); }
    public void showSkip(View root, boolean show) { setNextVisible(root, show); }
    public void setHeaderButtonVisible(View root, boolean show) { setNextVisible(root, show); }

    public void setBackNextVisible(View root, boolean show) {
        setBackVisible(root, show);
        setNextVisible(root, show);
    }

    public void setTitleVisible(View root, boolean show) { show(root, R.id.vtitle, show); }
    public void showTitle(View root, boolean show) { setTitleVisible(root, show); }

    public void setCancelVisible(View root, boolean show) { show(root, R.id.vclose, show); }
    public void showClose(View root, boolean show) { setCancelVisible(root, show); }
    public void setHeaderCloseVisible(View root, boolean show) { setCancelVisible(root, show); }

    public void setHeaderVisible(View root, boolean show) { show(root, R.id.vheader, show); }

    // The pages' bottom bars, tips and icons: views each page looks up itself
    public void setFooterVisible(View root, boolean show) { }
    public void setBottomButtonVisible(View root, boolean show) { }
    public void setAlternateVisible(View root, boolean show) { }
    public void setTipsVisible(View root, boolean show) { }
    public void setHeaderIconVisible(View root, boolean show) { }
    public void setMoreVisible(View root, boolean show) { }
    public void setTexts(View root, boolean show) { }
    public void setBottomButtonText(View root, String text) { }

    /** Whether the page lets the title bar's back work (a page that handles back itself says false). */
    protected boolean isBackEnabled() { return true; }

    public void setPageBackground(View root, Drawable background) {
        if (root != null) root.setBackground(background);
    }

    public void setHeaderBackground(View root, Drawable background) {
        View header = root == null ? null : root.findViewById(R.id.vheader);
        if (header != null) header.setBackground(background);
    }

    public void setHeaderTextColor(View root, int color) {
        TextView title = root == null ? null : (TextView) root.findViewById(R.id.vtitle);
        if (title != null) title.setTextColor(color);
    }

    public void applyHeaderColors(View root) { setHeaderTextColor(root, ThemeColors.textColor); }
    public void applyPageTheme(View root) { applyHeaderColors(root); }
    public void applyTheme(View root) { applyPageTheme(root); }
    public void applyBaseStyles(View root) { applyPageTheme(root); }
    public void applyThemeColors(View root) { applyPageTheme(root); }
    public void applyPageStyle(View root) { applyPageTheme(root); }

    /** Leaves the wizard. */
    public void cancelSetup() {
        if (getActivity() != null) getActivity().finish();
    }

    public void cancelAll() { cancelSetup(); }
    public void cancel() { cancelSetup(); }

    /** Back a page, or out of the wizard from its first page. */
    public void navigateBack() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0)
            activity.getSupportFragmentManager().popBackStack();
        else
            activity.finish();
    }

    // The hooks the title bar calls; a page overrides the one it names
    public void onBack() { }
    public void onBackPressed() { }
    public void goBack() { }
    public void onBackClick() { }
    public void onBackStep() { }
    public void onPrevious() { }

    public void onNext() { }
    public void onNextPressed() { }
    public void onNextClick() { }
    public void onNextStep() { }
    public void onNextClicked() { }

    public void onReady() { }
    public void onPrepare() { }

    public void resumePage() {
        onReady();
        onPrepare();
    }

    public void onLinkFailed() { }

    /** The back button (and the phone's back key while this page shows). */
    public void clickBack() {
        if (!overridesBack()) {
            navigateBack();
            return;
        }
        onBack();
        onBackPressed();
        goBack();
        onBackClick();
        onBackStep();
        onPrevious();
    }

    public void clickNext() {
        onNext();
        onNextPressed();
        onNextClick();
        onNextStep();
        onNextClicked();
    }

    private boolean overridesBack() {
        for (Class<?> c = getClass(); c != BaseEasyLinkFragment.class; c = c.getSuperclass())
            for (String name : BACK_HOOKS)
                try {
                    c.getDeclaredMethod(name);
                    return true;
                } catch (NoSuchMethodException e) {
                    // not this one
                }
        return false;
    }

    private static void show(View root, int id, boolean show) {
        View view = root == null ? null : root.findViewById(id);
        if (view != null) view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private static void click(View root, int id, final Runnable action) {
        View view = root.findViewById(id);
        if (view != null)
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.run();
                }
            });
    }

    /** Whether the page covers the whole screen (the direct setup pages answer this). */
    protected boolean isFullScreen() { return true; }
}
