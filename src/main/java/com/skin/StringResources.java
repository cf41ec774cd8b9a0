/*
 * Looks up the app's strings, string arrays and drawables by resource name, and builds tinted
 * drawables and pressed, selected or checked colour lists from them. Every lookup goes through
 * getIdentifier, so a missing name gives 0 and then the key itself, null or an untouched fallback
 * instead of an exception. Most members below are other names for a few core ones (getString,
 * getDrawable, wrapDrawable, createColorStateList, tintDrawable), kept for the pages that call
 * them.
 */
package com.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.galsaza.app.WAApplication;

/**
 * The app's texts and pictures looked up by name: a text key is the name of a string resource,
 * and a key with no such resource is its own text.
 */
public class StringResources {

    public static String getString(String key) {
        Context context = WAApplication.instance;
        // With no application instance or no key, the id stays 0 and no lookup is made.
        int id = context == null || key == null ? 0 : context.getResources().getIdentifier(key, "string", context.getPackageName());
        // For example, a key that names a string resource gives that resource's text, a key that
        // names none gives the key itself, and a null key gives "".
        return id == 0 ? (key == null ? "" : key) : context.getString(id);
    }

    public static String get(String key) {
        return getString(key);
    }

    /**
     * The context and the int are ignored; the text comes from the application instance.
     */
    public static String getString(Context context, int unused, String key) {
        return getString(key);
    }

    /** The drawable resource of that name, or null. */
    public static Drawable getDrawable(Context context, int unused, String name) {
        // This lookup uses the given context, unlike getString.
        int id = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    public static Drawable wrapDrawable(Drawable drawable) {
        // The wrapped drawable is mutated so a tint set on it does not spread to other drawables
        // that share the same resource state.
        return DrawableCompat.wrap(drawable).mutate();
    }

    public static ColorStateList createColorStateList(int normal, int pressed) {
        // A ColorStateList takes the first matching state set, so pressed or selected gives the
        // pressed colour, and the empty set, listed last, matches everything else; for example, a
        // selected row shows pressed.
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{pressed, pressed, normal});
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // A null drawable passes through as null.
        if (drawable == null)
            return null;
        Drawable tinted = wrapDrawable(drawable);
        DrawableCompat.setTintList(tinted, colors);
        return tinted;
    }

    public static Drawable tintDrawable(Context context, Drawable drawable, int color) {
        // valueOf gives the one colour for every state.
        return tintDrawable(drawable, ColorStateList.valueOf(color));
    }

    public static Drawable applyTint(Context context, Drawable drawable, int color) {
        return tintDrawable(context, drawable, color);
    }

    public static Bitmap tintBitmap(Context context, Drawable drawable, int color) {
        Drawable tinted = tintDrawable(context, drawable, color);
        // A drawable with no intrinsic size reports -1, and createBitmap rejects sizes below 1, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, tinted.getIntrinsicWidth()), Math.max(1, tinted.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        // The drawable draws nothing until it has bounds, so they are set to the whole bitmap.
        tinted.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        tinted.draw(new Canvas(bitmap));
        return bitmap;
    }

    // Other names the Alexa pages use for the members above

    public static String get(Context context, int unused, String key) {
        // Same text as getString(key); the context and the int are not used.
        return getString(key);
    }

    public static Drawable getDrawableByName(Context context, int unused, String name) {
        return getDrawable(context, unused, name);
    }

    public static Drawable loadDrawable(Context context, int unused, String name) {
        return getDrawable(context, unused, name);
    }

    public static Drawable getSkinDrawable(Context context, int unused, String name) {
        return getDrawable(context, unused, name);
    }

    public static Drawable toTintable(Drawable drawable) {
        return wrapDrawable(drawable);
    }

    public static Drawable toMutable(Drawable drawable) {
        return wrapDrawable(drawable);
    }

    public static ColorStateList createGradient(int normal, int pressed) {
        return createColorStateList(normal, pressed);
    }

    public static ColorStateList colorFilter(int normal, int pressed) {
        return createColorStateList(normal, pressed);
    }

    /**
     * Unlike the one-argument wrapDrawable, this one also applies the colour list.
     */
    public static Drawable wrapDrawable(Drawable drawable, ColorStateList colors) {
        return tintDrawable(drawable, colors);
    }

    public static Drawable combineDrawables(Drawable drawable, ColorStateList colors) {
        return tintDrawable(drawable, colors);
    }

    public static Drawable tintDrawableWithColor(Context context, Drawable drawable, int color) {
        return tintDrawable(context, drawable, color);
    }

    // The slide menu's names: a tint in one colour, and the two-state picture
    public static Drawable tint(Drawable drawable, int color) {
        // One colour for every state, like tintDrawable with a colour.
        return tintDrawable(drawable, ColorStateList.valueOf(color));
    }

    public static Drawable getSelectorDrawable(Context context, String normalName, int normalColor, String pressedName, int pressedColor) {
        return getStateDrawable(context, normalName, normalColor, pressedName, pressedColor);
    }

    /** The picture named normalName in normalColor, shown as pressedName in pressedColor while pressed; null if one is missing. */
    public static Drawable getStateDrawable(Context context, String normalName, int normalColor, String pressedName, int pressedColor) {
        Drawable normal = getDrawable(context, 0, normalName), pressed = getDrawable(context, 0, pressedName);
        // Both pictures must exist; with either missing the caller gets null and no state list.
        if (normal == null || pressed == null)
            return null;
        StateListDrawable states = new StateListDrawable();
        // The pressed state goes first because a StateListDrawable picks the first matching entry,
        // and the empty set added next matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, tintDrawable(context, pressed, pressedColor));
        states.addState(new int[]{}, tintDrawable(context, normal, normalColor));
        return states;
    }

    // Setup wizard: other names
    public static String getLocalizedString(Context context, int unused, String key) {
        return getString(context, unused, key);
    }

    /** The text as the skin shows it: unchanged. */
    public static String styleText(String text) {
        // No skin styling is applied: the text comes back as given.
        return text;
    }

    public static Drawable tintDrawableColor(Drawable drawable, int color) {
        return tint(drawable, color);
    }

    public static Drawable tintDrawableColor(Context context, Drawable drawable, int color) {
        return tintDrawableColor(drawable, color);
    }

    // Device settings popup

    /** The string-array resource of that name, or null. */
    public static String[] getStringArray(String key) {
        Context context = WAApplication.instance;
        // The array is looked up in the application's own resources; an unknown name gives null.
        int id = context.getResources().getIdentifier(key, "array", context.getPackageName());
        return id == 0 ? null : context.getResources().getStringArray(id);
    }

    /**
     * No resource lookup is done here, unlike getString.
     */
    public static String localizeLabel(String text) {
        return text;
    }

    /** A switch track: the first colour when off, the second when on. */
    public static ColorStateList createSwitchColorStateList(int off, int on) {
        // The checked state is listed first so it wins; every other state gets the off colour.
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{on, off});
    }

    // The adapters' names for the members above
    public static Drawable wrap(Drawable drawable) {
        return wrapDrawable(drawable);
    }

    public static Drawable tint(Drawable drawable, ColorStateList colors) {
        return tintDrawable(drawable, colors);
    }

    public static ColorStateList checkedColorList(int off, int on) {
        return createSwitchColorStateList(off, on);
    }

    public static ColorStateList pressedColorList(int normal, int pressed) {
        return createColorStateList(normal, pressed);
    }

    // Direct setup pages: other names (copy/mutate = wrapDrawable, the state list, tint with a list or in a context)
    public static Drawable mutate(Drawable drawable) { return wrapDrawable(drawable); }
    public static Drawable copyDrawable(Drawable drawable) { return wrapDrawable(drawable); }
    /**
     * This tint overload returns a colour list, not a drawable, unlike the other tint methods.
     */
    public static ColorStateList tint(int normal, int pressed) { return createColorStateList(normal, pressed); }
    public static ColorStateList createStateList(int normal, int pressed) { return createColorStateList(normal, pressed); }
    public static ColorStateList createColorList(int normal, int pressed) { return createColorStateList(normal, pressed); }
    public static Drawable tint(Context context, Drawable drawable, int color) { return tintDrawable(context, drawable, color); }

    /** The text with its first letter upper-case. */
    public static String capitalize(String text) {
        // For example "qobuz" becomes "Qobuz"; null and "" come back unchanged.
        return text == null || text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /** The integer array resource named by the key, or null. */
    public static int[] getIntArray(String key) {
        Context context = WAApplication.instance;
        int id = context.getResources().getIdentifier(key, "array", context.getPackageName());
        // An unknown name gives null instead of an empty array.
        return id == 0 ? null : context.getResources().getIntArray(id);
    }
}
