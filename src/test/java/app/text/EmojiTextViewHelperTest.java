/*
 * Checks that EmojiTextViewHelper appends its own emoji filter to a filter array only once. A
 * single-line transformation is wrapped once, while a password transformation comes back as is.
 * After the helper is disabled, every EmojiInputFilter is removed, its own and others, the
 * remaining filters keep their order, and the wrapped transformation gives back the original.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmojiTextViewHelperTest {
    @Test
    public void emojiFilterAndTransformationAreAddedOnceAndAllRemovedWhenDisabled() {
        TextView textView = new TextView(RuntimeEnvironment.getApplication());
        EmojiTextViewHelper helper = new EmojiTextViewHelper(textView);
        // Two ordinary framework filters that must survive every change in their original order.
        InputFilter caps = new InputFilter.AllCaps();
        InputFilter length = new InputFilter.LengthFilter(5);
        InputFilter[] on = helper.t(new InputFilter[]{caps});
        assertArrayEquals(new InputFilter[]{caps, helper.inputFilter}, on);
        assertSame(on, helper.t(on));
        TransformationMethod single = SingleLineTransformationMethod.getInstance();
        TransformationMethod wrapped = helper.b0(single);
        assertSame(wrapped, helper.b0(wrapped));
        TransformationMethod password = PasswordTransformationMethod.getInstance();
        assertSame(password, helper.b0(password));

        helper.R(false);
        // A second EmojiInputFilter, separate from helper.inputFilter, which shows that removal is
        // not limited to the helper's own instance.
        InputFilter other = new EmojiInputFilter(textView);
        assertArrayEquals(new InputFilter[]{caps, length}, helper.t(new InputFilter[]{caps, helper.inputFilter, length, other}));
        assertSame(single, helper.b0(wrapped));
    }
}
