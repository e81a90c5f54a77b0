package u1;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** Short name of kotlinx-coroutines' Dispatchers. */
public final class J {
    public static final CoroutineDispatcher b = Dispatchers.getIO();

    private J() {
    }
}
