package U;

import android.text.InputFilter;
import android.text.method.TransformationMethod;

/**
 * Stands for emoji2's package-private EmojiTextViewHelper.HelperInternal, the base that
 * app.text.EmojiTextViewHelper and EmojiTextViewDelegate extend: Q applies all-caps (re-wraps the
 * transformation method), R enables or disables, b0 wraps a transformation method, t adjusts input
 * filters and z tells whether emoji processing is on. Its static members hand on to kotlin-stdlib.
 */
public abstract class f_2 {
    public abstract void Q(boolean update);

    public abstract void R(boolean enabled);

    public abstract TransformationMethod b0(TransformationMethod transformationMethod);

    public abstract InputFilter[] t(InputFilter[] inputFilterArr);

    public abstract boolean z();

    /** Hands on to CoroutineContext.plus. */
    public static kotlin.coroutines.CoroutineContext M(kotlin.coroutines.CoroutineContext a, kotlin.coroutines.CoroutineContext b) {
        return a.plus(b);
    }

    /** Hands on to kotlin.io.CloseableKt.closeFinally. */
    public static void g(java.io.Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }

    /** Hands on to kotlin.ResultKt.throwOnFailure. */
    public static void W(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    /** Hands on to kotlin.collections.SetsKt.setOf. */
    public static java.util.Set V(Object[] elements) {
        return kotlin.collections.SetsKt.setOf(elements);
    }
}
