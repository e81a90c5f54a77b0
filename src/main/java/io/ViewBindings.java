package io;

import java.io.Reader;

import kotlin.jvm.functions.Function1;

/** Made-up name of kotlin-stdlib's TextStreamsKt; forEachLine hands on to the real one. */
public final class ViewBindings {
    private ViewBindings() {
    }

    public static void forEachLine(Reader reader, Function1 action) {
        kotlin.io.TextStreamsKt.forEachLine(reader, action);
    }
}
