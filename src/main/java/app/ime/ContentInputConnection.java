package app.ime;

import B.b_2;
import O.Q_2;
import O.c_2;
import O.d_2;
import O.f_2;

import app.ui.inputlayout.ContentReceiver;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final ContentReceiver receiver;

    public ContentInputConnection(InputConnection inputConnection, ContentReceiver contentReceiver) {
        super(inputConnection, false);
        this.receiver = contentReceiver;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        b_2 holder = inputContentInfo == null ? null : new b_2(9, new b_2(inputContentInfo));
        ContentReceiver contentReceiver = this.receiver;
        contentReceiver.getClass();
        Bundle extras = bundle;
        // Bit 1 of the flags is InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION. If the
        // call below throws, the content goes to the wrapped connection instead of the view.
        if ((i & 1) != 0) {
            try {
                ((b_2) holder.b).z();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return super.commitContent(inputContentInfo, i, bundle);
            }
            InputContentInfo contentInfo = (InputContentInfo) ((b_2) holder.b).b;
            // The caller's Bundle is copied so it is never changed. A new Bundle is made when none
            // was passed.
            extras = bundle == null ? new Bundle() : new Bundle(bundle);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
        }
        b_2 wrapper = (b_2) holder.b;
        ClipData clipData = new ClipData(((InputContentInfo) wrapper.b).getDescription(), new ClipData.Item(((InputContentInfo) wrapper.b).getContentUri()));
        c_2 builder;
        // Both builder paths get the same clip and the same source value 2, so the result does not
        // depend on the API level.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new b_2(clipData, 2);
        } else {
            d_2 compatBuilder = new d_2();
            builder = compatBuilder;
            compatBuilder.b = clipData;
            compatBuilder.c = 2;
        }
        builder.d(((InputContentInfo) wrapper.b).getLinkUri());
        builder.a(extras);
        f_2 build = builder.j();
        // A null result means the view took the content. Any other result hands the original
        // arguments to the wrapped connection.
        if (Q_2.h((View) contentReceiver.view, build) == null) {
            return true;
        }
        return super.commitContent(inputContentInfo, i, bundle);
    }
}
