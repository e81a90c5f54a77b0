package j1;

import android.view.View;
import android.view.ViewGroup;

/** Short name of the view-binding lookup: a view with the id below root's children, or null. */
public final class c_2 {
    private c_2() {
    }

    public static View g(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
