package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.checkbox.MaterialCheckBox;

/** The views of layout app_item, one row of the app picker. */
public final class AppItemBinding {
    public final LinearLayout root;
    public final MaterialCheckBox checkBox;
    public final ImageView icon;
    public final TextView label;
    public final TextView packageName;

    public AppItemBinding(LinearLayout root, MaterialCheckBox checkBox, ImageView icon, TextView label, TextView packageName) {
        this.root = root;
        this.checkBox = checkBox;
        this.icon = icon;
        this.label = label;
        this.packageName = packageName;
    }
}
