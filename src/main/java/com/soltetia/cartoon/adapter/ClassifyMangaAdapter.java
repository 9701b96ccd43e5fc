/*
 * Backs a grid of manga names with a list that grows by pages until it is cleared. getView
 * inflates or reuses a text cell, and drawing the final position calls the load-more listener. The
 * owner can then request the next page and pass it to setMangas, which appends it and refreshes
 * the grid.
 */
package com.soltetia.cartoon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.manga.mangaxpro.R;
import com.soltetia.cartoon.bean.CrClassifyMangaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A category page's mangas. Showing the last one asks the callback for the next page.
 */
public class ClassifyMangaAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Owned by the adapter and handed out by getItems, so changes made through that list do not
     * call notifyDataSetChanged.
     */
    private final ArrayList<CrClassifyMangaBean> items = new ArrayList<CrClassifyMangaBean>();
    private AdapterCallbacks.LoadMoreListener callback;

    public ClassifyMangaAdapter(Context context) {
        this.context = context;
    }

    public void setCallback(AdapterCallbacks.LoadMoreListener callback) {
        this.callback = callback;
    }

    /** Appends a page. */
    public void setMangas(List<CrClassifyMangaBean> mangas) {
        if (mangas != null) {
            items.addAll(mangas);
        }
        // Notifies even when the page is null, so the grid still redraws.
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public ArrayList<CrClassifyMangaBean> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.cr_classify_manga_item, parent, false));
        cell.setText(items.get(position).getMangaName());
        // Example: with 20 items, drawing position 19 calls onLoadMore(19); with no listener set,
        // no page is asked for.
        if (position == items.size() - 1 && callback != null) {
            callback.onLoadMore(position);
        }
        return cell;
    }
}
