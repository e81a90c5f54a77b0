package concurrent;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** Made-up name of kotlinx-coroutines' IO dispatcher. */
public final class Dispatcher {
    public static final CoroutineDispatcher instance = Dispatchers.getIO();
}
