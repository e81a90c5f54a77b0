/*
 * Handles the picker dialog's button clicks, picking the action by the kind number given at
 * construction: 0 checks and 1 unchecks every app in the dialog's selection list, 2 resets each
 * loaded app's check to whether ProxySettings.excludedApps holds its package, 3 closes the dialog,
 * and any other value reports the checked packages and closes. Cases 0 to 2 change
 * AppModel.selected in place, then redraw the adapter and refresh the count, so the adapter must
 * be set before they run. The dialog's items and selection lists are shared with SearchWatcher,
 * which rebuilds selection from items.
 */
package app.picker;

import android.view.View;

import app.warp.ProxySettings;

import m1.h_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class ActionClickListener implements View.OnClickListener {

    public final AppPickerDialog owner;

    public ActionClickListener(AppPickerDialog owner, int actionId) {
        this.kind = actionId;
        this.owner = owner;
    }

    /**
     * Chooses the branch in onClick; every value outside 0 to 3 takes the confirm path.
     */
    public final int kind;

    @Override
    public final void onClick(final View view) {
        int i = kind;
        AppPickerDialog owner = this.owner;
        switch(i) {
            case 0:
                h_2.e(owner, "this$0");
                // Walks selection rather than items, so while a search is active only apps that
                // passed the filter get checked and hidden ones keep their state.
                for (AppModel app : (ArrayList<AppModel>) owner.selection) {
                    app.selected = true;
                }
                AppAdapter adapter = (AppAdapter) owner.adapter;
                if (adapter == null) {
                    h_2.g("adapter");
                    throw null;
                }
                adapter.notifyDataSetChanged();
                owner.updateCount();
                break;
            case 1:
                h_2.e(owner, "this$0");
                for (AppModel app : (ArrayList<AppModel>) owner.selection) {
                    app.selected = false;
                }
                AppAdapter adapter2 = (AppAdapter) owner.adapter;
                if (adapter2 == null) {
                    h_2.g("adapter");
                    throw null;
                }
                adapter2.notifyDataSetChanged();
                owner.updateCount();
                break;
            case 2:
                h_2.e(owner, "this$0");
                Set excludedApps = ProxySettings.excludedApps;
                // Walks items, not selection, so the reset also covers apps hidden by the current
                // search.
                for (AppModel app : (ArrayList<AppModel>) owner.items) {
                    boolean isSelected = excludedApps.contains(app.packageName);
                    app.selected = isSelected;
                }
                AppAdapter adapter3 = (AppAdapter) owner.adapter;
                if (adapter3 == null) {
                    h_2.g("adapter");
                    throw null;
                }
                adapter3.notifyDataSetChanged();
                owner.updateCount();
                break;
            case 3:
                h_2.e(owner, "this$0");
                owner.dismiss();
                break;
            default:
                h_2.e(owner, "this$0");
                ArrayList selectedItems = new ArrayList();
                Iterator it = ((ArrayList) owner.items).iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    AppModel model = (AppModel) next;
                    if (model.selected) {
                        selectedItems.add(next);
                    }
                }
                ArrayList packageNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(selectedItems, 10));
                Iterator it2 = selectedItems.iterator();
                while (it2.hasNext()) {
                    String str = ((AppModel) it2.next()).packageName;
                    packageNames.add(str);
                }
                // The set drops repeated package names before the result callback receives them,
                // and the dialog closes only after that callback returns.
                Set packageSet = CollectionsKt.toSet(packageNames);
                owner.onResult.invoke(packageSet);
                owner.dismiss();
                break;
        }
    }
}
