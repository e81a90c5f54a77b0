/*
 * Turns AppItem entries into card rows. Each row shows the entry's label, its description and tier
 * strings, a check and a heavier stroke when the entry is the selected one, and a latency badge
 * read from the probes map. The probes map is read again on every bind, so replacing it and
 * rebinding rows shows new figures. A row tap passes its entry to onItemSelected, which the dialog
 * supplies as ResultCallback kind 0.
 */
package app.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ItemNodeBinding;
import app.warp.AppItem;

import com.google.android.material.card.MaterialCardView;
import com.bravinex.app.R;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Lists AppItem (endpoint) entries as cards. The selected entry is fixed at construction. probes is the one
 * replaceable field, and rows show whatever it maps at bind time.
 */
public final class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    public final Function1 onItemSelected;
    public final List items;
    public final AppItem selected;
    /**
     * The only non-final field. Rows reflect its contents only when they are bound again.
     */
    public Map probes;

    public ItemAdapter(List items, AppItem selected, Map probes, ResultCallback onItemSelected) {
        m1.h_2.e(items, "items");
        m1.h_2.e(selected, "selected");
        m1.h_2.e(probes, "probes");
        this.items = items;
        this.selected = selected;
        this.probes = probes;
        this.onItemSelected = onItemSelected;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        ItemViewHolder h = holder;
        AppItem item = (AppItem) this.items.get(position);
        // Compared by identity, so only the exact entry object passed as selected is marked.
        boolean isSelected = item == this.selected;
        ItemNodeBinding binding = h.binding;
        Context ctx = binding.root.getContext();
        binding.nodeLabel.setText(item.label);
        m1.h_2.b(ctx);
        String title = ctx.getString(item.descriptionRes);
        m1.h_2.d(title, "getString(...)");
        binding.nodeTitle.setText(title);
        String subtitle = ctx.getString(item.tierRes);
        m1.h_2.d(subtitle, "getString(...)");
        binding.nodeSubtitle.setText(subtitle);
        binding.nodeCheck.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        MaterialCardView card = binding.nodeCard;
        if (isSelected) {
            card.setStrokeColor(ContextCompat.getColor(ctx, R.color.node_stroke_selected));
            // Strokes are 2 dp for the selected card and 1 dp for the others, converted with the
            // display density and truncated. At density 2.75, 2 dp gives 5 px.
            card.setStrokeWidth((int) (2 * ctx.getResources().getDisplayMetrics().density));
            card.setCardBackgroundColor(ContextCompat.getColor(ctx, R.color.node_card_selected));
        } else {
            card.setStrokeColor(ContextCompat.getColor(ctx, R.color.node_stroke));
            card.setStrokeWidth((int) (1 * ctx.getResources().getDisplayMetrics().density));
            card.setCardBackgroundColor(ContextCompat.getColor(ctx, R.color.node_card));
        }

        // A missing key means the entry has not been probed, and the badge shows a dash.
        Integer pr = (Integer) this.probes.get(item);
        TextView latencyView = binding.nodeLatency;
        if (pr == null) {
            latencyView.setText("—");
            latencyView.setTextColor(ContextCompat.getColor(ctx, R.color.on_surface_variant));
            latencyView.setBackgroundResource(2131165311);
        } else if (pr.intValue() > 0) {
            latencyView.setText(pr + " ms");
            // Values under 150 ms use the good colour, so 149 is good and 150 already gets the
            // warning colour.
            if (pr.intValue() < 150) {
                latencyView.setTextColor(ContextCompat.getColor(ctx, R.color.status_good));
                latencyView.setBackgroundResource(2131165311);
            } else {
                latencyView.setTextColor(ContextCompat.getColor(ctx, R.color.status_warn));
                latencyView.setBackgroundResource(2131165311);
            }
        } else {
            latencyView.setText(ctx.getString(2131689688));
            latencyView.setTextColor(ContextCompat.getColor(ctx, R.color.on_surface_variant));
            latencyView.setBackgroundResource(2131165311);
        }

        // A new listener is made on every bind, so a recycled row always reports the entry it now
        // shows.
        ItemClickListener2 clickListener = new ItemClickListener2(this, item);
        binding.root.setOnClickListener(clickListener);
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        m1.h_2.e(parent, "parent");

        View view = LayoutInflater.from(parent.getContext()).inflate(2131427378, parent, false);
        MaterialCardView card = (MaterialCardView) view;
        int id = 2131231082;
        ImageView nodeCheck = view.findViewById(R.id.node_check);
        if (nodeCheck != null) {
            id = 2131231083;
            TextView nodeLabel = view.findViewById(R.id.node_label);
            if (nodeLabel != null) {
                id = 2131231084;
                TextView nodeLatency = view.findViewById(R.id.node_latency);
                if (nodeLatency != null) {
                    id = 2131231086;
                    TextView nodeSubtitle = view.findViewById(R.id.node_subtitle);
                    if (nodeSubtitle != null) {
                        id = 2131231087;
                        TextView nodeTitle = view.findViewById(R.id.node_title);
                        if (nodeTitle != null) {
                            // The card is passed twice because it is both the row's root view and
                            // the card whose stroke and background are styled.
                            ItemNodeBinding binding = new ItemNodeBinding(card, card, nodeCheck, nodeLabel, nodeLatency, nodeSubtitle, nodeTitle);
                            return new ItemViewHolder(binding);
                        }
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
