package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Made-up name of AndroidX's ContextCompat colour lookup; hands on to the real one. */
public final class ColorCompat {
    private ColorCompat() {
    }

    public static int getColor(Context context, int id) { return ContextCompat.getColor(context, id); }
}
