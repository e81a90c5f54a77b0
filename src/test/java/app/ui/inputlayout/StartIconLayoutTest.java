/*
 * Builds a StartIconLayout for a TextInputLayout whose attributes set only a prefix. Checks that
 * the strip shows exactly while the start icon or the prefix shows: visible with the prefix alone,
 * gone once the hint is hidden and no icon is set, and visible again only while a drawable is set.
 */
package app.ui.inputlayout;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StartIconLayoutTest {
    @Test
    public void stripShowsWhileTheIconOrThePrefixShows() {
        // A MaterialComponents theme lets the TextInputLayout and the material attributes resolve.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light);
        TextInputLayout layout = new TextInputLayout(context);
        // The attributes carry only prefixText, so there is a prefix but no start icon.
        TintTypedArray attrs = TintTypedArray.obtainStyledAttributes(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.prefixText, "$").build(), R.styleable.TextInputLayout);
        StartIconLayout strip = new StartIconLayout(layout, attrs);
        // The icon view is kept at least as wide as the material minimum touch target.
        assertEquals(context.getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size), strip.startIconView.getMinimumWidth());
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(View.GONE, strip.startIconView.getVisibility());

        strip.hintHidden = true;
        strip.updateVisibility();
        assertEquals(View.GONE, strip.getVisibility());
        strip.setStartIconDrawable(new ColorDrawable(Color.RED));
        assertEquals(View.VISIBLE, strip.getVisibility());
        // With the hint hidden the prefix stays gone, so the icon alone keeps the strip visible.
        assertEquals(View.GONE, strip.prefixTextView.getVisibility());
        strip.setStartIconDrawable(null);
        assertEquals(View.GONE, strip.getVisibility());
    }
}
