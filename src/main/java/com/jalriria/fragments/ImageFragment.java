/*
 * Shows one image whose drawable resource id is passed in the fragment arguments under the key
 * "IMGBUNDLEKEY".
 */
package com.jalriria.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormenix.hologramclockwidget.R;

public class ImageFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The arguments must be set before the view is created, or getInt is called on null. A
        // missing key yields 0.
        int imageResId = bundle.getInt("IMGBUNDLEKEY");

        ImageView imageView = (ImageView) inflater.inflate(R.layout.imagelayout, container, false);
        imageView.setImageResource(imageResId);
        return imageView;
    }
}
