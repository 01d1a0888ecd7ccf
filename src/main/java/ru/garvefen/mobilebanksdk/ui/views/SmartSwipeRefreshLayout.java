/*
 * Swipe-to-refresh container that looks for a scrollable descendant whenever a child is added. It
 * uses that descendant to decide whether a downward pull starts a refresh or scrolls the content.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.garvefen.mobilebanksdk.AppColors;

public class SmartSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * The last ScrollView, ListView or RecyclerView found by findScrollable; null until one is
     * added.
     */
    private View scrollableChild;

    public SmartSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyColorScheme();
    }

    /**
     * Depth-first search; a later match overwrites an earlier one, and the search does not descend
     * into a scrollable view.
     */
    private void findScrollable(final View root) {
        if (root instanceof ScrollView
                || root instanceof ListView
                || root instanceof RecyclerView) {
            scrollableChild = root;
        } else if (root instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) root;
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                findScrollable(child);
            }
        }
    }

    private void applyColorScheme() {
        setColorSchemeResources(
                AppColors.colorScheme1,
                AppColors.colorScheme2,
                AppColors.colorScheme3,
                AppColors.colorScheme4
        );
    }

    @Override
    public void addView(View child) {
        // Every addView overload runs the search after attaching the child; views added later
        // inside a nested group are not scanned.
        super.addView(child);
        findScrollable(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        findScrollable(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        findScrollable(child);
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        findScrollable(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        findScrollable(child);
    }

    @Override
    public boolean canChildScrollUp() {
        // With no scrollable child this returns true, which SwipeRefreshLayout treats as content
        // able to scroll up, so no refresh starts. Otherwise a refresh is allowed only once the
        // child is at its top.
        return scrollableChild == null || scrollableChild.canScrollVertically(-1);
    }
}
