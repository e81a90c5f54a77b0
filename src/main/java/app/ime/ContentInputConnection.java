/*
 * Wraps an input method's connection so that rich content the keyboard commits reaches the
 * receiver's view as a ContentInfoCompat through ViewCompat.performReceiveContent. commitContent
 * builds a one-item clip from the content's description and URI, then adds the link URI and
 * extras. It reports success when the view consumes all of it. If content is left over, or a
 * requested read-permission grant fails, the call goes on to the wrapped connection instead.
 */
package app.ime;

import app.ui.inputlayout.ContentReceiver;

import android.content.ClipData;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final ContentReceiver receiver;

    public ContentInputConnection(InputConnection inputConnection, ContentReceiver contentReceiver) {
        // Passing false makes the wrapper non-mutable, so the target given here cannot be swapped
        // out later.
        super(inputConnection, false);
        this.receiver = contentReceiver;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        InputContentInfoCompat holder = inputContentInfo == null ? null : InputContentInfoCompat.wrap(inputContentInfo);
        ContentReceiver contentReceiver = this.receiver;
        contentReceiver.getClass();
        Bundle extras = bundle;
        // Bit 1 of the flags asks for a read-permission grant on the content URI; only then is the
        // grant requested and the unwrapped content info put into the extras under the androidx
        // key.
        if ((i & 1) != 0) {
            try {
                holder.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return super.commitContent(inputContentInfo, i, bundle);
            }
            InputContentInfo contentInfo = (InputContentInfo) holder.unwrap();
            // The caller's bundle is copied rather than changed, and a null bundle becomes a new
            // empty one.
            extras = bundle == null ? new Bundle() : new Bundle(bundle);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
        }
        InputContentInfoCompat wrapper = holder;
        ClipData clipData = new ClipData(wrapper.getDescription(), new ClipData.Item(wrapper.getContentUri()));
        // The builder picks its API-level path itself; the clip and the source value 2 are the same
        // on each.
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, 2);
        builder.setLinkUri(wrapper.getLinkUri());
        builder.setExtras(extras);
        ContentInfoCompat build = builder.build();
        // A null result means the view's listener consumed everything, so nothing is passed to the
        // wrapped connection.
        if (ViewCompat.performReceiveContent((View) contentReceiver.view, build) == null) {
            return true;
        }
        return super.commitContent(inputContentInfo, i, bundle);
    }
}
