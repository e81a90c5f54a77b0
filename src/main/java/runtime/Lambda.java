package runtime;

/** Made-up name of kotlin-stdlib's Lambda base: the real class, under this name. */
public abstract class Lambda extends kotlin.jvm.internal.Lambda<Object> {
    protected Lambda(int arity) {
        super(arity);
    }
}
