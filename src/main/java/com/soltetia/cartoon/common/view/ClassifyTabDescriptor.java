/*
 * Mutable settings holder that CrClassifyScrollTabView reads in refreshTabs and again on each tab
 * click. Titles and views are matched by index, so both lists must hold the same number of entries
 * in the same order.
 */
package com.soltetia.cartoon.common.view;

import android.view.View;
import android.view.View.OnClickListener;

import java.util.ArrayList;

/**
 * What a CrClassifyScrollTabView shows: the tab titles, a page view for each, how many tabs fit
 * across, the sort click listener and the selected tab.
 */
public class ClassifyTabDescriptor {

    private ArrayList<String> titles;
    private ArrayList<View> views;
    /**
     * Divides the screen width to size each tab; the view treats 0 as 1.
     */
    private int visibleTabCount;
    private OnClickListener sortClickListener;
    /**
     * Zero-based index of the page shown after refreshTabs; tab clicks change the shown page but
     * do not update this value.
     */
    private int selectIndex;

    public ArrayList<String> getTitles() {
        return titles;
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    public ArrayList<View> getViews() {
        return views;
    }

    public void setViews(ArrayList<View> views) {
        this.views = views;
    }

    public int getVisibleTabCount() {
        return visibleTabCount;
    }

    public void setVisibleTabCount(int visibleTabCount) {
        this.visibleTabCount = visibleTabCount;
    }

    public OnClickListener getSortClickListener() {
        return sortClickListener;
    }

    public void setSortClickListener(OnClickListener sortClickListener) {
        this.sortClickListener = sortClickListener;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void selectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }
}
