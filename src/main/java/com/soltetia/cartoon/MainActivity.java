/*
 * Starts the app by placing the category fragment over the whole window.
 */
package com.soltetia.cartoon;

import android.os.Bundle;

import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.fragments.HClassifyFrg;

/**
 * The launcher: its whole screen is the category screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the saved state, so adding it only on a
        // fresh start avoids two stacked copies.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new HClassifyFrg()).commit();
        }
    }
}
