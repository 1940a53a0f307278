/*
 * Returns tinted copies of drawables. Both tint paths first call getCanTintDrawable, which builds
 * a separate, mutable instance. They then apply either one color or a ColorStateList, so the tint
 * does not spread to other drawables that share the same state.
 */
package com.torderix.metro.homepage.common.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * 用于处理Drawable相关
 */

public class DrawableTintHelper {
    public static Drawable tintDrawable(@NonNull Drawable drawable, int color) {
        Drawable tintDrawable = getCanTintDrawable(drawable);
        DrawableCompat.setTint(tintDrawable, color);
        return tintDrawable;
    }

    /**
     * A single color is turned into a ColorStateList that holds that color for every state.
     */
    public static Drawable tintListDrawable(@NonNull Drawable drawable, int color) {
        return tintListDrawable(drawable, ColorStateList.valueOf(color));
    }

    public static Drawable tintListDrawable(@NonNull Drawable drawable, ColorStateList color) {
        Drawable tintDrawable = getCanTintDrawable(drawable);
        DrawableCompat.setTintList(tintDrawable, color);
        return tintDrawable;
    }

    @NonNull
    private static Drawable getCanTintDrawable(@NonNull Drawable drawable) {
        final Drawable.ConstantState constantState = drawable.getConstantState();
        // newDrawable gives a fresh copy and mutate gives it its own state; with no constant
        // state, the passed drawable itself is wrapped and mutated.
        final Drawable tintDrawable = DrawableCompat.wrap(constantState != null ? constantState.newDrawable() : drawable).mutate();
        return tintDrawable;
    }
}
