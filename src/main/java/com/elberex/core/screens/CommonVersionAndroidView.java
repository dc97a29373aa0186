/*
 * Adds helpers to authorization screen views: fading a view in or out, and setting a background
 * picture on the root and its placement.
 */
package com.elberex.core.screens;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * The view base of the authorization screens: fades and a background picture.
 */
public abstract class CommonVersionAndroidView<P extends Presenter> extends AndroidView<P> {

    /**
     * Used by both fades; ViewPropertyAnimator takes this in milliseconds.
     */
    private static final long FADE_DURATION = 300L;

    protected void fadeIn(View view) {
        // Alpha is set to 0 before the view becomes visible, so it does not appear at full opacity
        // before the animation starts.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(FADE_DURATION).start();
    }

    protected void fadeOut(View view) {
        // The view is set GONE only when the fade ends, so it stays laid out while it fades and
        // takes no space afterwards.
        view.animate().alpha(0f).setDuration(FADE_DURATION)
                .withEndAction(() -> view.setVisibility(View.GONE)).start();
    }

    protected void setBackground(int drawableRes) {
        getRoot().setBackground(ContextCompat.getDrawable(getContext(), drawableRes));
    }

    /**
     * Places the background picture: "top", "bottom" or anything else for the centre.
     */
    protected void setRelativePosition(String position) {
        Drawable background = getRoot().getBackground();
        // Only a BitmapDrawable takes a gravity, so any other background is left as it is.
        // Example: "top" gives TOP | CENTER_HORIZONTAL, and null gives CENTER.
        if (background instanceof BitmapDrawable) {
            int gravity = "top".equals(position) ? Gravity.TOP | Gravity.CENTER_HORIZONTAL
                    : "bottom".equals(position) ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
                    : Gravity.CENTER;
            ((BitmapDrawable) background).setGravity(gravity);
        }
    }
}
