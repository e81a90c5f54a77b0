package functions;

/** Made-up name of kotlin-stdlib's two-argument function type: the real interface, under this name. */
public interface Function2 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
