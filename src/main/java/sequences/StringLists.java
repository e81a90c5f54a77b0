package sequences;

import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/** Made-up name of kotlin-stdlib's SequencesKt; hands on to the real one. */
public final class StringLists {
    private StringLists() {
    }

    public static List toList(Sequence sequence) { return SequencesKt.toList(sequence); }
}
