/*
 * Immutable pair of long bounds, start and end, compared by value. Nothing checks that start is
 * not above end or that either bound fits in 32 bits.
 */
package app.engine;

public final class Inet4Range {
	public final long start;
	public final long end;

	public Inet4Range(long start, long end) {
		this.start = start;
		this.end = end;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Inet4Range)) {
			return false;
		}
		Inet4Range inet4Range = (Inet4Range) obj;
		if (this.start != inet4Range.start) {
			return false;
		}
		return this.end == inet4Range.end;
	}

	public final int hashCode() {
		return Long.hashCode(this.end) + (Long.hashCode(this.start) * 31);
	}

	public final String toString() {
		return "Inet4Range(start=" + this.start + ", end=" + this.end + ")";
	}
}
