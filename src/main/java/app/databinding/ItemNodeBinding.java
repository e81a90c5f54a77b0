/*
 * Keeps one endpoint row's views in final fields that the constructor sets once: a check image,
 * plus text views for the label, latency, title and subtitle. Row code can fill these directly
 * without looking them up again.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

/** The views of layout item_node, one endpoint row; the card is the root itself. */
public final class ItemNodeBinding {
    public final MaterialCardView root;
    public final MaterialCardView nodeCard;
    public final ImageView nodeCheck;
    public final TextView nodeLabel;
    public final TextView nodeLatency;
    public final TextView nodeSubtitle;
    public final TextView nodeTitle;

    public ItemNodeBinding(MaterialCardView root, MaterialCardView nodeCard, ImageView nodeCheck, TextView nodeLabel,
            TextView nodeLatency, TextView nodeSubtitle, TextView nodeTitle) {
        this.root = root;
        this.nodeCard = nodeCard;
        this.nodeCheck = nodeCheck;
        this.nodeLabel = nodeLabel;
        this.nodeLatency = nodeLatency;
        this.nodeSubtitle = nodeSubtitle;
        this.nodeTitle = nodeTitle;
    }
}
