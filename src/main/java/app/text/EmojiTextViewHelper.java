/*
 * Adds or removes emoji handling on a TextView according to the enabled flag, which starts true.
 * b0 wraps or unwraps the transformation method, and t adds or strips the emoji input filter. R
 * sets the flag and applies both to the view, while Q reapplies only the transformation method,
 * and only when asked.
 */
package app.text;


import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

public final class EmojiTextViewHelper extends EmojiHelperInternal {
	public boolean enabled;
	public final EmojiInputFilter inputFilter;
	public final TextView textView;

	public EmojiTextViewHelper(TextView textView) {
		this.textView = textView;
		this.enabled = true;
		this.inputFilter = new EmojiInputFilter(textView);
	}

	@Override
	public final void Q(boolean update) {
		if (update) {
			this.textView.setTransformationMethod(b0(this.textView.getTransformationMethod()));
		}
	}

	@Override
	public final void R(boolean enabled) {
		this.enabled = enabled;
		this.textView.setTransformationMethod(b0(this.textView.getTransformationMethod()));
		this.textView.setFilters(t(this.textView.getFilters()));
	}

	@Override
	public final TransformationMethod b0(TransformationMethod transformationMethod) {
		if (this.enabled) {
			// No wrapping is added over an existing emoji wrapper, so wrappers never nest, and
			// password fields keep their masking method as it is.
			return transformationMethod instanceof EmojiTransformationMethod ? transformationMethod : transformationMethod instanceof PasswordTransformationMethod ? transformationMethod : new EmojiTransformationMethod(transformationMethod);
		} else if (transformationMethod instanceof EmojiTransformationMethod) {
			// Disabling unwraps one layer, restoring the method the wrapper was built around.
			return ((EmojiTransformationMethod) transformationMethod).original;
		} else {
			return transformationMethod;
		}
	}

	@Override
	public final InputFilter[] t(InputFilter[] inputFilterArr) {
		if (this.enabled) {
			int length = inputFilterArr.length;
			for (int i = 0; i < length; i++) {
				// This is an identity check: if this helper's own filter is already present, the
				// array comes back unchanged. Otherwise the filter is appended at the end, e.g.
				// [A, B] gives [A, B, filter].
				if (inputFilterArr[i] == this.inputFilter) {
					return inputFilterArr;
				}
			}
			InputFilter[] inputFilterArr2 = new InputFilter[(inputFilterArr.length + 1)];
			System.arraycopy(inputFilterArr, 0, inputFilterArr2, 0, length);
			inputFilterArr2[length] = this.inputFilter;
			return inputFilterArr2;
		}
		// Removes every EmojiInputFilter, not only this helper's, and keeps the rest in order, e.g. [A,
		// d, B] gives [A, B]. The same array comes back when none is found.
		SparseArray sparseArray = new SparseArray(1);
		for (int i2 = 0; i2 < inputFilterArr.length; i2++) {
			InputFilter inputFilter = inputFilterArr[i2];
			if (inputFilter instanceof EmojiInputFilter) {
				sparseArray.put(i2, inputFilter);
			}
		}
		if (sparseArray.size() == 0) {
			return inputFilterArr;
		}
		int length2 = inputFilterArr.length;
		InputFilter[] inputFilterArr3 = new InputFilter[(inputFilterArr.length - sparseArray.size())];
		int i3 = 0;
		for (int i4 = 0; i4 < length2; i4++) {
			// A negative indexOfKey means this index was not recorded as an emoji filter, so its
			// filter is copied into the next free slot.
			if (sparseArray.indexOfKey(i4) < 0) {
				inputFilterArr3[i3] = inputFilterArr[i4];
				i3++;
			}
		}
		return inputFilterArr3;
	}

	@Override
	public final boolean z() {
		return this.enabled;
	}
}
