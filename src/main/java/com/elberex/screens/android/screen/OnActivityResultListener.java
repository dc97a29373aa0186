package com.elberex.screens.android.screen;

import android.content.Intent;

/**
 * A screen that takes the activity's results while it is on top.
 */
public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
