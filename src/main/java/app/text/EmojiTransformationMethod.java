/*
 * Wraps another transformation method so that the text it produces also gets emoji spans. Focus
 * changes are forwarded unchanged to the wrapped method.
 */
package app.text;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Stands for emoji2's package-private EmojiTransformationMethod: applies the original method,
 * then lets EmojiCompat add its emoji spans once its metadata is loaded.
 */
public final class EmojiTransformationMethod implements TransformationMethod {
    public final TransformationMethod original;

    public EmojiTransformationMethod(TransformationMethod transformationMethod) {
        this.original = transformationMethod;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // In the layout editor the source is returned as is, skipping even the wrapped method.
        if (view.isInEditMode()) {
            return source;
        }
        // With no wrapped method, the source text itself is what gets processed.
        CharSequence text = original == null ? source : original.getTransformation(source, view);
        // Until EmojiCompat is configured and loaded, the wrapped method's output is shown
        // unchanged, so text renders before emoji metadata is ready.
        if (text == null || !EmojiCompat.isConfigured() || EmojiCompat.get().getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return text;
        }
        return EmojiCompat.get().process(text);
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        if (original != null) {
            original.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
