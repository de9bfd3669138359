/*
 * Turns a SwipeRefreshLayout's spinner on or off.
 */
package cn.belmemex.chat.kit.utils;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class Utils {
    /** Shows the refresh spinner and runs the load. */
    public static void showSwipeRefreshLayout(SwipeRefreshLayout layout, Runnable load) {
        layout.setRefreshing(true);
        // The load runs on the calling thread right after the spinner shows; turning it off is
        // left to hideSwipeRefreshLayout.
        load.run();
    }

    public static void hideSwipeRefreshLayout(SwipeRefreshLayout layout) {
        layout.setRefreshing(false);
    }
}
