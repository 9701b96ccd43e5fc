/*
 * Holds the callback an adapter uses to ask its owner for another page.
 */
package com.soltetia.cartoon.adapter;

public interface AdapterCallbacks {

    interface LoadMoreListener {

        /** Called when the last item shows, to ask for the next page. */
        void onLoadMore(int tag);
    }
}
