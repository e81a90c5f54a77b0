package app.engine;

/**
 * Value pair of a package name and its label; equality covers both. Only label is checked non-null
 * at construction, so a null packageName hashes as 0.
 */
public final class AlwaysOnConflict {
	public final String packageName;

	public final String label;

	public AlwaysOnConflict(String packageName, String label) {
		m1.h_2.e(label, "label");
		this.packageName = packageName;
		this.label = label;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AlwaysOnConflict)) {
			return false;
		}
		AlwaysOnConflict alwaysOnConflict = (AlwaysOnConflict) obj;
		if (!m1.h_2.a(this.packageName, alwaysOnConflict.packageName)) {
			return false;
		}
		if (!m1.h_2.a(this.label, alwaysOnConflict.label)) {
			return false;
		}
		return true;
	}

	public final int hashCode() {
		return this.label.hashCode() + ((this.packageName == null ? 0 : this.packageName.hashCode()) * 31);
	}

	public final String toString() {
		return "AlwaysOnConflict(packageName=" + this.packageName + ", label=" + this.label + ")";
	}
}
