/*
 * Builds the strip that a TextInputLayout places before its text: a start icon button followed by
 * a prefix text view, both configured once from the styled attributes passed to the constructor.
 * setStartIconDrawable shows or hides the icon through setStartIconVisible. That method recomputes
 * the prefix padding and then calls updateVisibility, which decides whether the prefix and the
 * whole strip show. The prefix padding is copied from the owning layout's edit text and is
 * refreshed on every measure pass. getOffsetWidth sums measured widths, so it is meaningful only
 * after measurement.
 */
package app.ui.inputlayout;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.textfield.TextInputLayout;
import com.bravinex.app.R;


/**
 * Horizontal strip placed at the start of the text input. It holds the start icon and then the
 * prefix text, and it starts out GONE until updateVisibility finds something to show. Styled
 * attributes are read by their TextInputLayout styleable index from the attrs holder.
 */
public final class StartIconLayout extends LinearLayout {
    public final CheckableImageButton startIconView;
    public final AppCompatTextView prefixTextView;
    public CharSequence prefixText;
    public final TextInputLayout textInputLayout;
    public View.OnLongClickListener startIconLongClickListener;
    /**
     * Tint list and mode stay null unless their attribute is present. setStartIconDrawable reads
     * them when it applies a drawable, so they must be set before it runs.
     */
    public ColorStateList startIconTintList;
    public PorterDuff.Mode startIconTintMode;
    public ImageView.ScaleType startIconScaleType;
    /**
     * Last minimum size pushed to the icon. It starts at 0, so a size of 0 from the attributes is
     * never applied to the view.
     */
    public int startIconMinSize;
    /**
     * When true, updateVisibility hides the prefix even if prefixText is set.
     */
    public boolean hintHidden;

    public StartIconLayout(TextInputLayout textInputLayout, TintTypedArray attrs) {
        super(textInputLayout.getContext());
        this.textInputLayout = textInputLayout;
        setVisibility(GONE);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.START));
        startIconView =
                (CheckableImageButton)
                        LayoutInflater.from(getContext())
                                .inflate(2131427372, this, false);
        prefixTextView = new AppCompatTextView(getContext(), null);
        // In right-to-left layouts the icon's end margin is cleared, which also removes that
        // margin from getOffsetWidth.
        if (IconHelper.isRtl(getContext())) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) startIconView.getLayoutParams();
            params.setMarginEnd(0);
        }

        // Reset the click and long-click handling of the start icon.
        View.OnLongClickListener longClickListener = startIconLongClickListener;
        startIconView.setOnClickListener(null);
        IconHelper.setLongClickListener(startIconView, longClickListener);
        startIconLongClickListener = null;
        startIconView.setOnLongClickListener(null);
        IconHelper.setLongClickListener(startIconView, null);

        TypedArray attributes = attrs.getWrappedTypeArray();
        // Tint must be read before the drawable, because setStartIconDrawable tints immediately;
        // reversing these blocks would leave the first drawable untinted.
        if (attributes.hasValue(R.styleable.TextInputLayout_startIconTint)) {
            startIconTintList =
                    MaterialResources.getColorStateList(getContext(), attrs, R.styleable.TextInputLayout_startIconTint);
        }
        if (attributes.hasValue(R.styleable.TextInputLayout_startIconTintMode)) {
            // parseTintMode gets a null default, so an unrecognised value leaves the mode null.
            startIconTintMode =
                    ViewUtils.parseTintMode(
                            attributes.getInt(R.styleable.TextInputLayout_startIconTintMode, -1),
                            null);
        }
        if (attributes.hasValue(R.styleable.TextInputLayout_startIconDrawable)) {
            setStartIconDrawable(attrs.getDrawable(R.styleable.TextInputLayout_startIconDrawable));
            if (attributes.hasValue(R.styleable.TextInputLayout_startIconContentDescription)) {
                CharSequence contentDescription = attributes.getText(R.styleable.TextInputLayout_startIconContentDescription);
                if (startIconView.getContentDescription() != contentDescription) {
                    startIconView.setContentDescription(contentDescription);
                }
            }
            startIconView.setCheckable(attributes.getBoolean(R.styleable.TextInputLayout_startIconCheckable, true));
        }
        // Falls back to a dimension resource when the attribute is absent. A negative size aborts
        // construction with IllegalArgumentException.
        int startIconSize =
                attributes.getDimensionPixelSize(
                        R.styleable.TextInputLayout_startIconMinSize,
                        getResources()
                                .getDimensionPixelSize(2131100354));
        if (startIconSize < 0) {
            throw new IllegalArgumentException("startIconSize cannot be less than 0");
        }
        if (startIconSize != startIconMinSize) {
            startIconMinSize = startIconSize;
            startIconView.setMinimumWidth(startIconSize);
            startIconView.setMinimumHeight(startIconSize);
        }
        if (attributes.hasValue(R.styleable.TextInputLayout_startIconScaleType)) {
            startIconScaleType = IconHelper.toScaleType(attributes.getInt(R.styleable.TextInputLayout_startIconScaleType, -1));
            startIconView.setScaleType(startIconScaleType);
        }

        prefixTextView.setVisibility(GONE);
        prefixTextView.setId(R.id.textinput_prefix_text);
        prefixTextView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        prefixTextView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        prefixTextView.setTextAppearance(attributes.getResourceId(R.styleable.TextInputLayout_prefixTextAppearance, 0));
        if (attributes.hasValue(R.styleable.TextInputLayout_prefixTextColor)) {
            prefixTextView.setTextColor(
                    attrs.getColorStateList(R.styleable.TextInputLayout_prefixTextColor));
        }
        // The field keeps null for an empty prefix so updateVisibility hides the prefix view,
        // while the view still receives the raw text. For example, an empty string gives
        // prefixText null and a GONE prefix.
        CharSequence prefixText = attributes.getText(R.styleable.TextInputLayout_prefixText);
        this.prefixText = TextUtils.isEmpty(prefixText) ? null : prefixText;
        prefixTextView.setText(prefixText);
        updateVisibility();

        // The icon is added first so it sits before the prefix, the order that getOffsetWidth and
        // updateEditTextPadding assume.
        addView(startIconView);
        addView(prefixTextView);
    }

    /**
     * Strip start padding plus prefix start padding, plus the icon's measured width and end margin
     * when it is visible. Example: padding 0, prefix padding 16, and an icon 48 wide with margin 8
     * give 16 + 56 = 72; with the icon GONE the result is 16.
     */
    public final int getOffsetWidth() {
        int offset = 0;
        CheckableImageButton view = startIconView;
        if (view.getVisibility() == VISIBLE) {
            offset += (view.getMeasuredWidth()
                    + ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).getMarginEnd());
        }
        return getPaddingStart()
                + prefixTextView.getPaddingStart()
                + offset;
    }

    /**
     * A non-null drawable is tinted, shown, then given the layout's drawable state. Null hides the
     * icon and clears its click and long-click listeners and its content description, so a later
     * drawable starts without stale handlers.
     */
    public final void setStartIconDrawable(Drawable startIconDrawable) {
        CheckableImageButton view = startIconView;
        view.setImageDrawable(startIconDrawable);
        if (startIconDrawable != null) {
            ColorStateList colorStateList = startIconTintList;
            PorterDuff.Mode tintMode = startIconTintMode;
            TextInputLayout textInputLayout = this.textInputLayout;
            IconHelper.applyIconTint(textInputLayout, view, colorStateList, tintMode);
            setStartIconVisible(true);
            IconHelper.applyIconDrawableState(textInputLayout, view, startIconTintList);
        } else {
            setStartIconVisible(false);
            View.OnLongClickListener longClickListener = startIconLongClickListener;
            view.setOnClickListener(null);
            IconHelper.setLongClickListener(view, longClickListener);
            startIconLongClickListener = null;
            view.setOnLongClickListener(null);
            IconHelper.setLongClickListener(view, null);
            if (view.getContentDescription() != null) {
                view.setContentDescription(null);
            }
        }
    }

    /**
     * Acts only on an actual change, so repeated calls with the same value trigger no padding
     * update or relayout.
     */
    public final void setStartIconVisible(boolean visible) {
        CheckableImageButton view = startIconView;
        if (view.getVisibility() == VISIBLE != visible) {
            view.setVisibility(visible ? VISIBLE : GONE);
            updateEditTextPadding();
            updateVisibility();
        }
    }

    /**
     * Without an edit text there is nothing to align with, so the prefix padding is left as it is.
     */
    public final void updateEditTextPadding() {
        if (textInputLayout.getEditText() == null) {
            return;
        }
        int paddingStart;
        // A visible icon already supplies the start offset, so the prefix gets 0. Otherwise the
        // prefix copies the edit text's start padding so it begins where the text would. Top and
        // bottom use the edit text's compound paddings to keep the prefix vertically in line with
        // the text.
        if (startIconView.getVisibility() == VISIBLE) {
            paddingStart = 0;
        } else {
            paddingStart = textInputLayout.getEditText().getPaddingStart();
        }
        prefixTextView.setPaddingRelative(
                paddingStart,
                textInputLayout.getEditText().getCompoundPaddingTop(),
                getContext()
                        .getResources()
                        .getDimensionPixelSize(2131100224),
                textInputLayout.getEditText().getCompoundPaddingBottom());
    }

    /**
     * The prefix shows when prefixText is non-null and hintHidden is false; the strip hides only
     * when both the icon and the prefix are hidden. Example: icon GONE with a prefix set gives
     * strip and prefix VISIBLE. Icon GONE with no prefix gives both GONE. Icon VISIBLE with the
     * prefix hidden keeps the strip VISIBLE.
     */
    public final void updateVisibility() {
        int prefixTextVisibility = VISIBLE;
        // The prefix is shown only when it is set and not hidden.
        int flag = prefixText != null && !hintHidden
                ? VISIBLE
                : GONE;

        if (startIconView.getVisibility() != VISIBLE && flag != VISIBLE) {
            prefixTextVisibility = GONE;
        }
        setVisibility(prefixTextVisibility);
        prefixTextView.setVisibility(flag);
        // The layout measures again, which refreshes the space it keeps for this strip.
        textInputLayout.requestLayout();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs after super so the prefix follows whatever paddings the edit text has at each
        // measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateEditTextPadding();
    }
}
