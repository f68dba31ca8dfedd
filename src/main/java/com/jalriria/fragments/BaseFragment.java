package com.jalriria.fragments;

import android.support.v4.app.Fragment;

/**
 * Common base class for the custom settings fragments.
 */
public class BaseFragment extends Fragment {
    //api for all custom fragments
	public BaseFragment() {     	
    }
}
