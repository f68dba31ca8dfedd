package com.general.utils.android;

import android.support.v7.app.AppCompatActivity;

/**
 * The AppCompatActivity the app's screens extend; it adds nothing to it.
 */
public class VerboseActivity extends AppCompatActivity {
}
