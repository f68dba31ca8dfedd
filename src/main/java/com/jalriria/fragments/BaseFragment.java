package com.jalriria.fragments;

import unnamed.SupportFragment;

/**
 * Common base class for the custom settings fragments.
 */
public class BaseFragment extends SupportFragment {
    //api for all custom fragments
	public BaseFragment() {     	
    }
}
