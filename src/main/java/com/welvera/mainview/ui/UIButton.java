/*
 * Restyles round image buttons by changing the stroke, fill and icon tint of their
 * GradientDrawable background, with separate palettes for buttons on a white or a blue background.
 * The public actions map onto three private looks: activated (pressed), noMoreActivated (resting)
 * and deactivate (greyed). clickOnImageButtonAction flashes the pressed look for 200 ms before
 * restoring the resting one. activateAnswer and deactivateAnswer style a separate background view
 * and icon in green or grey. Every method returns without change when the context is null, and the
 * view's background must be a GradientDrawable or the cast throws ClassCastException.
 */
package com.welvera.mainview.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.welvera.mainview.R;

public abstract class UIButton {

    /**
     * Stroke width in dp, converted to pixels by each method. For example, density 3.0 gives a 3
     * px stroke.
     */
    private static int DEFAULT_STORKE_SIZE = 1;

    public static void clickOnImageButtonAction(final Context context, ImageButton button, BackgroundOfButton backgroundOfButton) {
        activated(context, button, DEFAULT_STORKE_SIZE, backgroundOfButton);
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread where views may be changed.
        Handler handler = new Handler();
        // After 200 ms the resting look is restored, which produces a brief flash on each tap.
        handler.postDelayed(() -> noMoreActivated(context, button, DEFAULT_STORKE_SIZE, backgroundOfButton), 200);
    }






    public static void enableImageButtonAction(final Context context, ImageButton button, BackgroundOfButton backgroundOfButton) {
        activated(context, button, DEFAULT_STORKE_SIZE, backgroundOfButton);
    }

    public static void disableImageButtonAction(final Context context, ImageButton button, BackgroundOfButton backgroundOfButton) {
        noMoreActivated(context, button, DEFAULT_STORKE_SIZE, backgroundOfButton);
    }

    /**
     * Gives the same resting look as disableImageButtonAction.
     */
    public static void activableImageButtonAction(final Context context, ImageButton button, BackgroundOfButton backgroundOfButton) {
        noMoreActivated(context, button, DEFAULT_STORKE_SIZE, backgroundOfButton);
    }

    /**
     * Greys out WHITE buttons only, because deactivate changes nothing for BLUE.
     */
    public static void noMoreActivableImageButtonAction(final Context context, ImageButton button, BackgroundOfButton backgroundOfButton) {
        deactivate(context, button, DEFAULT_STORKE_SIZE, backgroundOfButton);
    }


    /**
     * Pressed look. WHITE gets a blue stroke, a light activated fill and a white icon. BLUE gets a
     * white stroke, its own activated fill and a white icon.
     */
    private static void activated(final Context context, ImageButton button, final int strokeDefaultWidthdp, BackgroundOfButton backgroundOfButton) {
        if (context == null) {
            return;
        }
        // Truncated to int, so at density 1.5 a 1 dp stroke becomes 1 px.
        int strokeWidth = (int) (strokeDefaultWidthdp * context.getResources().getDisplayMetrics().density);

        GradientDrawable gradientDrawable = (GradientDrawable) button.getBackground();
        if (backgroundOfButton == BackgroundOfButton.WHITE) {
            gradientDrawable.setStroke(strokeWidth, ContextCompat.getColor(context, R.color.doorphone_blue));
            gradientDrawable.setColor(ContextCompat.getColor(context, R.color.doorphone_blue_activate_button));
            button.setColorFilter(ContextCompat.getColor(context, R.color.white));
        } else if (backgroundOfButton == BackgroundOfButton.BLUE) {
            gradientDrawable.setStroke(strokeWidth, ContextCompat.getColor(context, R.color.white));
            gradientDrawable.setColor(ContextCompat.getColor(context, R.color.doorphone_blue_activate_button_on_blue_background));
            button.setColorFilter(ContextCompat.getColor(context, R.color.white));
        }
    }

    /**
     * Resting look. WHITE gets a blue stroke, a white fill and a blue icon. BLUE gets a white
     * stroke, a transparent fill and a white icon.
     */
    private static void noMoreActivated(final Context context, ImageButton button, final int strokeDefaultWidthdp, BackgroundOfButton backgroundOfButton) {
        if (context == null) {
            return;
        }
        int strokeWidth = (int) (strokeDefaultWidthdp * context.getResources().getDisplayMetrics().density);

        GradientDrawable gradientDrawable = (GradientDrawable) button.getBackground();
        if (backgroundOfButton == BackgroundOfButton.WHITE) {
            gradientDrawable.setStroke(strokeWidth, ContextCompat.getColor(context, R.color.doorphone_blue));
            gradientDrawable.setColor(ContextCompat.getColor(context, R.color.white));
            button.setColorFilter(ContextCompat.getColor(context, R.color.doorphone_blue));
        } else if (backgroundOfButton == BackgroundOfButton.BLUE) {
            gradientDrawable.setStroke(strokeWidth, ContextCompat.getColor(context, R.color.white));
            gradientDrawable.setColor(ContextCompat.getColor(context, R.color.transparent));
            button.setColorFilter(ContextCompat.getColor(context, R.color.white));
        }
    }

    /**
     * Greyed look: grey stroke and icon on a white fill, applied only when the background is
     * WHITE.
     */
    private static void deactivate(final Context context, ImageButton button, final int strokeDefaultWidthdp, BackgroundOfButton backgroundOfButton) {
        if (context == null) {
            return;
        }
        int strokeWidth = (int) (strokeDefaultWidthdp * context.getResources().getDisplayMetrics().density);

        GradientDrawable gradientDrawable = (GradientDrawable) button.getBackground();

        if (backgroundOfButton == BackgroundOfButton.WHITE) {
            gradientDrawable.setStroke(strokeWidth, ContextCompat.getColor(context, R.color.doorphone_grey));
            gradientDrawable.setColor(ContextCompat.getColor(context, R.color.white));
            button.setColorFilter(ContextCompat.getColor(context, R.color.doorphone_grey));
        }
    }

    /**
     * Styles the answer control green: green stroke and icon tint on a white fill. The background
     * view and the tinted icon are separate views.
     */
    public static void activateAnswer(final Context context, ImageView button, ImageView icon) {
        if (context == null) {
            return;
        }
        int strokeWidth = (int) (DEFAULT_STORKE_SIZE * context.getResources().getDisplayMetrics().density);

        GradientDrawable gradientDrawable = (GradientDrawable) button.getBackground();

        gradientDrawable.setStroke(strokeWidth, ContextCompat.getColor(context, R.color.doorphone_green));
        gradientDrawable.setColor(ContextCompat.getColor(context, R.color.white));
        icon.setColorFilter(ContextCompat.getColor(context, R.color.doorphone_green));

    }

    /**
     * Grey counterpart of activateAnswer for the same pair of views.
     */
    public static void deactivateAnswer(final Context context, ImageView imageView, ImageView icon) {
        if (context == null) {
            return;
        }
        int strokeWidth = (int) (DEFAULT_STORKE_SIZE * context.getResources().getDisplayMetrics().density);

        GradientDrawable gradientDrawable = (GradientDrawable) imageView.getBackground();

        gradientDrawable.setStroke(strokeWidth, ContextCompat.getColor(context, R.color.doorphone_grey));
        gradientDrawable.setColor(ContextCompat.getColor(context, R.color.white));
        icon.setColorFilter(ContextCompat.getColor(context, R.color.doorphone_grey));
    }

    /**
     * With the class abstract and its only constructor private, it cannot be instantiated and only
     * serves its static helpers.
     */
    private UIButton() {
    }

}
