/*
 * Holds the views of the app picker dialog layout in final fields that the constructor sets once.
 * Callers reach the root, the app list, the search box, the loading bar, the selected-count label
 * and five action buttons directly. The buttons are numbered 3, 1, 2, 4, 0 in the parameter list
 * rather than in sequence. Callers must pass each view in exactly that order, because the
 * constructor assigns by position and same-typed buttons would be swapped silently.
 */
package app.databinding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

/** The views of layout dialog_app_picker that the app picker uses. */
public final class DialogAppPickerBinding {
    public final LinearLayout root;
    public final RecyclerView appsRecycler;
    public final MaterialButton actionButton3;
    public final MaterialButton actionButton1;
    public final MaterialButton actionButton2;
    public final MaterialButton actionButton4;
    public final MaterialButton actionButton0;
    public final TextView selectedCount;
    public final ProgressBar loadingProgress;
    public final EditText searchInput;

    public DialogAppPickerBinding(LinearLayout root, RecyclerView appsRecycler, MaterialButton actionButton3,
            MaterialButton actionButton1, MaterialButton actionButton2, MaterialButton actionButton4,
            MaterialButton actionButton0, TextView selectedCount, ProgressBar loadingProgress, EditText searchInput) {
        this.root = root;
        this.appsRecycler = appsRecycler;
        this.actionButton3 = actionButton3;
        this.actionButton1 = actionButton1;
        this.actionButton2 = actionButton2;
        this.actionButton4 = actionButton4;
        this.actionButton0 = actionButton0;
        this.selectedCount = selectedCount;
        this.loadingProgress = loadingProgress;
        this.searchInput = searchInput;
    }
}
