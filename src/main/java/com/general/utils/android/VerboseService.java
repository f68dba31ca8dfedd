package com.general.utils.android;

import android.app.Service;

/**
 * The Service the app's services extend; it adds nothing to it.
 */
public abstract class VerboseService extends Service {
}
