/*
 * Feeds a RecyclerView of installed apps, one row per AppModel in the list it was given, showing
 * label, package name, icon and a check box. Rows are inflated from app_item and wrapped in an
 * AppItemBinding held by AppViewHolder. Each bind attaches an ItemClickListener that flips the
 * model's selection and then calls the stored two-argument callback with the model and its new
 * state.
 */
package app.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.checkbox.MaterialCheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.bravinex.app.R;

import databinding.AppItemBinding;

import m1.h_2;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;

public final class AppAdapter extends RecyclerView.Adapter<AppViewHolder> {
    /**
     * The list passed in is kept as is, so changes others make to it show after
     * notifyDataSetChanged.
     */
    public final List<AppModel> items;

    public final Function2 onItemChecked;

    public AppAdapter(ArrayList items, SelectionCallback callback) {
        super();
        h_2.e(items, "items");

        this.items = items;
        this.onItemChecked = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppViewHolder holder2 = (AppViewHolder) holder;

        AppModel item = this.items.get(position);
        AppItemBinding binding = holder2.binding;

        TextView labelView = (TextView) binding.label;
        labelView.setText(item.label);

        TextView packageNameView = (TextView) binding.packageName;
        packageNameView.setText(item.packageName);

        ImageView iconView = (ImageView) binding.icon;
        iconView.setImageDrawable(item.icon);

        MaterialCheckBox checkBoxView = (MaterialCheckBox) binding.checkBox;
        checkBoxView.setChecked(item.selected);

        LinearLayout root = (LinearLayout) binding.root;

        // A fresh listener is attached on each bind so a recycled row acts on the model it now
        // shows, not the one it showed before.
        ItemClickListener listener = new ItemClickListener(item, holder2, this);
        root.setOnClickListener(listener);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        h_2.e(parent, "parent");

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_item, parent, false);

        // id always holds the view being looked up, so on failure the message names the first
        // missing one; if the icon is absent, for example, the box was found and id is R.id.icon.
        int id = R.id.box;
        MaterialCheckBox checkBox = view.findViewById(R.id.box);

        if (checkBox != null) {
            id = R.id.icon;
            ImageView imageView = view.findViewById(R.id.icon);

            if (imageView != null) {
                id = R.id.label;
                TextView textView = view.findViewById(R.id.label);

                if (textView != null) {
                    id = R.id.package_name;
                    TextView packageName = view.findViewById(R.id.package_name);

                    if (packageName != null) {
                        AppItemBinding binding = new AppItemBinding((LinearLayout) view, checkBox, imageView, textView, packageName);
                        return new AppViewHolder(binding);
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
