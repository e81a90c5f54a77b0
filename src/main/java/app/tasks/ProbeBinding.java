package app.tasks;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

/** The views of layout dialog_node_picker, the endpoint picker: its reload button and its list. */
public final class ProbeBinding {
    public final LinearLayout root;
    public final MaterialButton button;
    public final RecyclerView recycler;

    public ProbeBinding(LinearLayout root, MaterialButton button, RecyclerView recycler) {
        this.root = root;
        this.button = button;
        this.recycler = recycler;
    }
}
