/*
 * Checks createThemedContext. An attribute set naming a materialThemeOverlay yields a new
 * ContextThemeWrapper with that overlay as its theme. A context already wrapped that way comes
 * back unchanged rather than wrapped again. An attribute set without the overlay returns the base
 * context itself.
 */
package app.util.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThemeOverlayUtilsTest {
    @Test
    public void overlayWrapsTheContextOnceAndNoOverlayLeavesItAsItIs() {
        // A MaterialComponents base theme, so the overlay attribute can resolve.
        Context base = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark").build();
        Context themed = ThemeOverlayUtils.createThemedContext(base, attrs, 0, 0);
        assertNotSame(base, themed);
        assertEquals(R.style.ThemeOverlay_MaterialComponents_Dark, ((ContextThemeWrapper) themed).getThemeResId());
        // Passing the result back in returns the same object, not a second wrapper.
        assertSame(themed, ThemeOverlayUtils.createThemedContext(themed, attrs, 0, 0));
        assertSame(base, ThemeOverlayUtils.createThemedContext(base, Robolectric.buildAttributeSet().build(), 0, 0));
    }
}
