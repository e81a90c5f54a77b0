package app.error;

import fragment.Fragment;

import runtime.NullChecks;

/**
 * Unchecked exception that carries the fragment it concerns; the fragment must not be null.
 */
public final class FragmentException extends RuntimeException {
    public final Fragment fragment;

    public FragmentException(Fragment fragment, String str) {
        super(str);
        NullChecks.checkNotNullParameter(fragment, "fragment");
        this.fragment = fragment;
    }
}
