/*
 * Wraps a subclass's layout in a shell that holds a progress area and a content area, and switches
 * between the two with the current theme colors. onCreateView builds the shell and the subclass
 * layout only once and caches the shell, so later calls reuse the same views. It then calls
 * initView, bindSlots and initUtils in that order on every call. initUtils applies the theme
 * colors. showContentView posts its visibility changes through the handler. Theme events that
 * arrive through update go to the updateThemeWisound hook.
 */
package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import config.ThemeColors;
import com.galsaza.api.theme.ThemeManager;

import java.util.Observable;

public class ContentFragment extends BaseFragment {
    private View contentView;
    private View progressContainer;
    private TextView loadingView;
    private ViewGroup contentContainer;
    protected View cview;

    /**
     * Built with no Looper, so a Handler binds to the looper of the thread that creates the
     * fragment, and work posted to uihd runs on that thread.
     */
    static class UiHandler extends Handler {

    }

    protected UiHandler uihd = new UiHandler();

    protected int getLoadingLayoutId() {
        return R.layout.fragment_custom_progress;
    }

    /**
     * Subclasses override this to give the layout placed inside the content container.
     */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public boolean hasMoreDialog() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shell is built once and cached, so a fragment whose view is rebuilt keeps its old
        // views and state.
        if (contentView == null) {
            contentView = inflater.inflate(getLoadingLayoutId(), null);

            // Inflated with a null root, so the layout's own root params are dropped; the addView
            // below sets MATCH_PARENT in both directions instead.
            this.cview = inflater.inflate(getLayoutId(), null);
            progressContainer = contentView.findViewById(R.id.progress_container);
            loadingView = (TextView) contentView.findViewById(R.id.progress_text);
            contentContainer = (ViewGroup) contentView.findViewById(R.id.content_container);
            loadingView.setText(StringResources.getString("playview_Loading____"));
            contentContainer.removeAllViews();
            contentContainer.addView(cview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        } else {
            // A view may have only one parent, and returning the cached shell while it is still
            // attached would make the new container throw IllegalStateException, so it is detached
            // first.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null)
                parent.removeView(contentView);
        }
        // Runs on each onCreateView, including reuse of the cached shell, so overrides must
        // tolerate being called more than once.
        initView();
        bindSlots();
        initUtils();
        return contentView;
    }
    @Override
    public void initView() {

    }

    @Override
    public void bindSlots() {

    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    /**
     * Each view is null-checked, so a call made before onCreateView has built the views does
     * nothing.
     */
    private void updateTheme() {
        if (this.loadingView != null)
            this.loadingView.setTextColor(ThemeColors.textColor);
        if (this.contentView != null)
            this.contentView.setBackgroundColor(ThemeColors.backgroundColor);

        if (this.progressContainer!=null)
            this.progressContainer.setBackgroundColor(ThemeColors.backgroundColor);
    }

    /**
     * Work is posted rather than done inline, so callers on other threads reach the views only on
     * the handler's thread. With true, content shows and progress is GONE; with false, the
     * reverse. Both branches repaint every view with the current theme colors.
     */
    protected void showContentView(final boolean show) {
        uihd.post(new Runnable() {

            @Override
            public void run() {
                if (show) {
                    if (contentContainer != null) {
                        contentContainer.setBackgroundColor(ThemeColors.backgroundColor);
                        contentContainer.setVisibility(View.VISIBLE);
                    }


                    if(progressContainer!=null) {
                        progressContainer.setBackgroundColor(ThemeColors.backgroundColor);
                        progressContainer.setVisibility(View.GONE);
                    }
                    if (cview != null)
                        cview.setBackgroundColor(ThemeColors.backgroundColor);
                    if (contentView != null)
                        contentView.setBackgroundColor(ThemeColors.backgroundColor);
                } else {
                    // Loading state: colors are set first, then the progress area is shown and the
                    // content container hidden.
                    if (progressContainer != null)
                        progressContainer.setBackgroundColor(ThemeColors.backgroundColor);
                    if (contentContainer != null) {
                        contentContainer.setBackgroundColor(ThemeColors.backgroundColor);
                        contentContainer.setVisibility(View.VISIBLE);
                    }
                    if (cview != null)
                        cview.setBackgroundColor(ThemeColors.backgroundColor);
                    if (contentView != null)
                        contentView.setBackgroundColor(ThemeColors.backgroundColor);
                    if (loadingView != null)
                        loadingView.setTextColor(ThemeColors.textColor);
                    if(progressContainer!=null)
                        progressContainer.setVisibility(View.VISIBLE);
                    if (contentContainer != null)
                        contentContainer.setVisibility(View.GONE);

                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        // Only ThemeEvent payloads trigger the theme hook; other data is handled only by
        // super.update.
        if (data instanceof ThemeManager.ThemeEvent) {
            updateThemeWisound();
        }
    }
    @Override
    public void updateThemeWisound(){
    }

}
