/*
 * Holds one installed app for the picker: its label, package name, icon and a checked flag that
 * clicks and bulk actions change in place.
 */
package app.picker;

import android.graphics.drawable.Drawable;

import m1.h_2;

public final class AppModel {
    public final String label;
    public final String packageName;
    public final Drawable icon;
    /**
     * Because equals and hashCode include this flag, toggling it changes a model's equality and
     * hash.
     */
    public boolean selected;

    public AppModel(String label, String packageName, Drawable icon, boolean isSelected) {
        h_2.e(label, "label");
        this.label = label;
        this.packageName = packageName;
        this.icon = icon;
        this.selected = isSelected;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AppModel)) return false;

        AppModel that = (AppModel) other;

        // All four fields must match, so two models for the same package with different checked
        // states are not equal.
        if (!h_2.a(label, that.label)) return false;
        if (!h_2.a(packageName, that.packageName)) return false;
        if (!h_2.a(icon, that.icon)) return false;
        return selected == that.selected;
    }

    @Override
    public int hashCode() {
        int result = label.hashCode();
        result = 31 * result + packageName.hashCode();
        result = 31 * result + icon.hashCode();
        result = 31 * result + Boolean.hashCode(selected);
        return result;
    }

    @Override
    public String toString() {
        return "AppModel(label=" + label + ", packageName=" + packageName + ", icon=" + icon + ", isSelected=" + selected + ")";
    }
}
