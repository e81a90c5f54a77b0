package Z0;

import kotlin.NoWhenBranchMatchedException;

/** Short name of kotlin-stdlib's NoWhenBranchMatchedException: the real exception, under this name. */
public final class b_2 extends NoWhenBranchMatchedException {
}
