package Z0;

/** kotlin.Unit's instance under the short name the coroutine bodies return. */
public final class h_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;
}
