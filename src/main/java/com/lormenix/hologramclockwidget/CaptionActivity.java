/*
 * A caption editor that is prefilled from INITIAL_CAPTION_TEXT. It returns the trimmed text under
 * CAPTION_TEXT with RESULT_OK when the user presses Done or Enter, or taps the root layout. The
 * back button inside the edit text finishes with the RESULT_CANCELED set during setup.
 */
package com.lormenix.hologramclockwidget;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.general.utils.android.VerboseActivity;
import com.jalriria.customviews.EditTextWithBackAction;

import unnamed.OrientationUtils;

public class CaptionActivity extends VerboseActivity {

    private EditTextWithBackAction captionEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationUtils.lockOrientation(this);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_caption);
        captionEditText = (EditTextWithBackAction) findViewById(R.id.et_caption);
        String initialCaption = getIntent().getStringExtra("INITIAL_CAPTION_TEXT");
        // A null or empty extra leaves the field blank.
        if(!TextUtils.isEmpty(initialCaption)){
            captionEditText.setText(initialCaption);
        }
        setBackListener();
        setEditorActionListener();
        // Set as the default result, so any exit other than returnCaption reports a cancel.
        setResult(RESULT_CANCELED, null);
        setTranslucentStatus();
        findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCaption();
            }
        });
    }

    protected void setTranslucentStatus() {
        // On KitKat and later the status bar is translucent; on older versions the flag is
        // cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void setBackListener() {
        captionEditText.setOnBackButtonListener(new EditTextWithBackAction.OnBackButtonListener() {
            @Override
            public boolean onBackPressed() {
                // The edit text reports back presses itself; finishing here returns the default
                // cancel result.
                finish();
                return true;
            }
        });
    }



    private void setEditorActionListener() {
        captionEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // For IME actions the event can be null, so it is checked before its key code is
                // read.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before the activity finishes.
                    inputMgr.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    returnCaption();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void returnCaption(){
        String text = captionEditText.getText().toString();
        // Text made only of whitespace trims to empty, so no extra is added; RESULT_OK with no
        // CAPTION_TEXT then means an empty caption.
        if(!TextUtils.isEmpty(text)) text = text.trim();
        Intent resultIntent = new Intent();
        if (!TextUtils.isEmpty(text)) {
            resultIntent.putExtra("CAPTION_TEXT", text);
        }
        setResult(RESULT_OK, resultIntent);
        finish();
    }

}
