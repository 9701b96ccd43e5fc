/*
 * Builds a tab strip from a ClassifyTabDescriptor and swaps in the matching page view below it.
 * refreshTabs makes one fixed-width label per title, wires the sort views to the descriptor's
 * listener and shows the selected page. A tab click shows its page, then reports the index and the
 * title to the LabelListener, so the descriptor and the listener must both be set first.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manga.mangaxpro.R;
import com.soltetia.cartoon.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * A scrolling row of tab labels, the row of sort views, and the selected tab's page below them.
 */
public class CrClassifyScrollTabView extends LinearLayout {

    /**
     * Each of these views must exist in the inflated layout, because refreshTabs and setSortView
     * look them up by id.
     */
    private static final int[] SORT_VIEW_IDS = {R.id.tv_hot, R.id.tv_update, R.id.tv_new};
    private final LinearLayout tabsLayout;
    private final FrameLayout pagesLayout;
    private ClassifyTabDescriptor descriptor = new ClassifyTabDescriptor();
    private LabelListener labelListener;

    public interface LabelListener {

        void onLabelSelected(String label);

        void onIndexSelected(int position);
    }

    public CrClassifyScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.cr_classify_scroll_tab_view, this);
        tabsLayout = findViewById(R.id.ll_tabs);
        pagesLayout = findViewById(R.id.fl_pages);
    }

    public void setLabelListener(LabelListener labelListener) {
        this.labelListener = labelListener;
    }

    public ClassifyTabDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ClassifyTabDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void refreshTabs() {
        tabsLayout.removeAllViews();
        ArrayList<String> titles = descriptor.getTitles();
        // Example: a 1080-pixel-wide screen with 4 visible tabs gives 270-pixel labels; Math.max
        // stops a count of 0 from dividing by zero.
        int tabWidth = getResources().getDisplayMetrics().widthPixels / Math.max(1, descriptor.getVisibleTabCount());
        // With a null or empty title list no labels are added, but the sort wiring and showPage
        // below still run.
        for (int i = 0; !CommonUtils.isEmpty(titles) && i < titles.size(); i++) {
            // Copied to a final local so each click listener keeps its own index.
            final int index = i;
            TextView label = new TextView(getContext(), null, 0, R.style.ClassifyTab);
            label.setText(titles.get(i));
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page is swapped before the listener is told, so listener code already
                    // sees the new page in place.
                    showPage(index);
                    labelListener.onIndexSelected(index);
                    labelListener.onLabelSelected(descriptor.getTitles().get(index));
                }
            });
            tabsLayout.addView(label, tabWidth, LayoutParams.MATCH_PARENT);
        }
        for (int id : SORT_VIEW_IDS) {
            findViewById(id).setOnClickListener(descriptor.getSortClickListener());
        }
        showPage(descriptor.getSelectIndex());
    }

    /** Marks the sort view whose tag is sortId. */
    public void setSortView(int sortId) {
        for (int id : SORT_VIEW_IDS) {
            View sortView = findViewById(id);
            // Tags are compared as text, so a sort view's tag must be the decimal form of its id,
            // for example "2" for sortId 2.
            sortView.setSelected(String.valueOf(sortId).equals(sortView.getTag()));
        }
    }

    private void showPage(int index) {
        pagesLayout.removeAllViews();
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            // Only the label at index is marked selected; an index at or past the tab count leaves
            // none selected.
            tabsLayout.getChildAt(i).setSelected(i == index);
        }
        // An index at or past the tab count clears the page area and adds nothing.
        if (index < tabsLayout.getChildCount()) {
            View page = descriptor.getViews().get(index);
            // A view can have only one parent, so a page still attached elsewhere is detached
            // before it is added here.
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            pagesLayout.addView(page);
        }
    }
}
