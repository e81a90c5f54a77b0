/*
 * Inserts content received by an editable TextView at its selection: each clip item is turned into
 * text, the first one replaces the selection and later ones follow on new lines. Content whose
 * source is 2 is handed back untouched; otherwise null is returned, which the
 * OnReceiveContentListener contract reads as all content consumed.
 */
package app.widget;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

public final class ReceiveContentListener implements OnReceiveContentListener {
    @Override
    public final ContentInfoCompat onReceiveContent(View v, ContentInfoCompat contentInfo) {
        if (Log.isLoggable("ReceiveContent", 3)) {
            Log.d("ReceiveContent", "onReceive: " + contentInfo);
        }
        // When the source is 2, the content is returned untouched and left to the caller.
        if (contentInfo.getSource() == 2) {
            return contentInfo;
        }
        ContentInfoCompat compat = contentInfo;
        ClipData clip = compat.getClip();
        int flags = compat.getFlags();
        // The view must be a TextView with Editable text; any other view fails these casts.
        TextView editText = (TextView) v;
        Editable text = (Editable) editText.getText();
        Context context = editText.getContext();
        boolean inserted = false;
        for (int index = 0; index < clip.getItemCount(); index++) {
            ClipData.Item item = clip.getItemAt(index);
            CharSequence content;
            // Flag bit 1 asks for plain text without spans.
            if ((flags & 1) != 0) {
                content = item.coerceToText(context);
                if (content instanceof Spanned) {
                    content = content.toString();
                }
            } else {
                content = item.coerceToStyledText(context);
            }
            // Items that yield null text are skipped and do not count as the first insertion.
            if (content != null) {
                if (!inserted) {
                    int selectionStart = Selection.getSelectionStart(text);
                    int selectionEnd = Selection.getSelectionEnd(text);
                    // A missing selection reports -1, which is clamped to 0 so text goes at the
                    // start; a backward selection is reordered by min and max.
                    int min = Math.max(0, Math.min(selectionStart, selectionEnd));
                    int max = Math.max(0, Math.max(selectionStart, selectionEnd));
                    // Putting the caret at the selection end first lets it move past the inserted
                    // text, so later items are added after it.
                    Selection.setSelection(text, max);
                    text.replace(min, max, content);
                    inserted = true;
                } else {
                    text.insert(Selection.getSelectionEnd(text), "\n");
                    text.insert(Selection.getSelectionEnd(text), content);
                }
            }
        }
        return null;
    }
}
