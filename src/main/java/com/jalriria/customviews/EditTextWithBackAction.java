/*
 * EditText that lets a caller intercept the Back key before the input method handles it, through a
 * single optional OnBackButtonListener.
 */
package com.jalriria.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextWithBackAction extends EditText {
    /**
     * Return true to consume the Back release; return false to let the normal pre-IME handling
     * continue.
     */
    public interface OnBackButtonListener {
        public boolean onBackPressed();
    }

    /**
     * Null until set; each call to setOnBackButtonListener replaces the previous listener.
     */
    OnBackButtonListener backButtonListener;


    public EditTextWithBackAction(Context context) {
        super(context);
    }

    public EditTextWithBackAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackButtonListener(OnBackButtonListener backButtonListener) {
        this.backButtonListener = backButtonListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release is offered to the listener; the Back press-down always goes to
        // super.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (backButtonListener != null) {
                // When the listener returns true the event is consumed without calling super;
                // otherwise the default handling runs.
                if(backButtonListener.onBackPressed()) {
                    return true;
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
