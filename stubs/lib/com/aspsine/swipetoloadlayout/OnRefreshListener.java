package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for the pull-to-refresh library, which no registry serves.
 */
public interface OnRefreshListener {

    void onRefresh();
}
