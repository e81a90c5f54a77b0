package app.text;

import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

/**
 * Stands for emoji2's package-private EmojiTextWatcher hook run when EmojiCompat becomes ready:
 * the text already in an attached EditText gets its emoji spans, keeping the selection.
 */
public final class EmojiTextWatcher {
    private EmojiTextWatcher() {
    }

    public static void onLoaded(EditText editText, int loadState) {
        if (loadState != EmojiCompat.LOAD_STATE_SUCCEEDED || editText == null || !editText.isAttachedToWindow()) {
            return;
        }
        Editable text = editText.getEditableText();
        int start = Selection.getSelectionStart(text);
        int end = Selection.getSelectionEnd(text);
        EmojiCompat.get().process(text);
        if (start >= 0 && end >= 0) {
            Selection.setSelection(text, start, end);
        }
    }
}
