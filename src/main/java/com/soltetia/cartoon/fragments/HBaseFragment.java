/*
 * Fragment base whose subclasses load their data in reloadData, which runs on every resume,
 * including the first one after creation.
 */
package com.soltetia.cartoon.fragments;

import android.app.Fragment;

public abstract class HBaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    /**
     * Loads or restores the screen's data each time the fragment resumes.
     */
    public abstract void reloadData();
}
