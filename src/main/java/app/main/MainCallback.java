package app.main;

import kotlin.jvm.functions.Function1;

/** The one-argument callback the main screen hands to its pickers (MainActivityLambda). */
public interface MainCallback extends Function1<Object, Object> {
}
