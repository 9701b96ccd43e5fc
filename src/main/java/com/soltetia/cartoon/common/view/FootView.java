/*
 * Footer label whose two flags tell the grid's owner whether a page request is running and whether
 * paging has ended. showLoading clears complete and showEmpty sets it, while hideLoading and
 * showFinished clear only loading and the text.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.manga.mangaxpro.R;

/**
 * The grid's footer: shows that a page is loading, or that there are no more pages (complete).
 */
public class FootView extends TextView {

    private boolean loading;
    private boolean complete;

    public FootView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 48 density-independent pixels, converted to pixels for this screen.
        setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
    }

    public void showLoading() {
        loading = true;
        complete = false;
        setText(R.string.str_loading);
    }

    public void hideLoading() {
        loading = false;
        setText(null);
    }

    public void showFinished() {
        hideLoading();
    }

    public void showEmpty() {
        loading = false;
        complete = true;
        setText(R.string.str_no_more);
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isComplete() {
        return complete;
    }
}
