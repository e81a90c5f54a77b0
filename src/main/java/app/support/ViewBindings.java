package app.support;

import android.view.View;
import android.view.ViewGroup;

/** ViewBinding's child lookup (androidx.viewbinding is not served here): a view with the id below root's children, or null. */
public final class ViewBindings {
    private ViewBindings() {
    }

    public static View findChildViewById(View root, int id) {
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
