package runtime;

import kotlin.NoWhenBranchMatchedException;

/** Made-up name of kotlin-stdlib's NoWhenBranchMatchedException: the real exception, under this name. */
public final class UnknownStateException extends NoWhenBranchMatchedException {
}
