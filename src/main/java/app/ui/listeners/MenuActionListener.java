/*
 * Dispatches a tap according to the kind fixed at construction. Some kinds call MainActivity
 * methods directly. Others build a dialog whose buttons get DialogClickListener,
 * VpnDialogClickListener or MainActivityLambda callbacks carrying their own kind numbers. The rest
 * open system settings screens. Saved settings are read when the tap happens, so each dialog shows
 * the values current at that moment. Any kind without its own case, 13 included, opens this app's
 * details page.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.picker.AppPickerDialog;
import app.warp.ProxySettings;
import app.warp.RoutingMode;

import catalog.AppItemLookup;

import com.bravinex.app.MainActivity;
import com.bravinex.app.R;

import java.util.Arrays;
import java.util.Set;

/**
 * Click listener of the main screen's buttons; kind is the button, as MainActivity wires them:
 * 0 menu, 1 and 11 connect toggle, 2 language, 3 apps, 4 endpoints, 5-7 routing modes,
 * 8 background setup, 9 kill switch, 10 direct domains, 12 VPN consent, 13 settings row.
 */
public final class MenuActionListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public MenuActionListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // The menu button brings the settings section into view.
                activity.binding.scrollView.smoothScrollTo(0, activity.binding.rowSettings.getTop());
                return;
            case 1:
            case 11:
                activity.toggleConnection();
                return;
            case 2: {
                // Dialog items line up with the tags DialogClickListener stores.
                String[] languages = {"system", "zh", "en"};
                // labels must keep the same order as languages, because the checked index and the
                // chosen position refer to both arrays alike.
                String[] labels = {activity.getString(R.string.language_system), activity.getString(R.string.language_zh), activity.getString(R.string.language_en)};
                String saved = MainActivity.getSettings().prefs.getString("app_language", "system");
                // indexOf returns -1 for a saved value not in the list, and max turns that into 0.
                // For example, a saved "en" checks index 2, while "fr" checks the system option.
                int checked = Math.max(0, Arrays.asList(languages).indexOf(saved));
                new AlertDialog.Builder(activity).setTitle(R.string.language_dialog_title)
                        .setSingleChoiceItems(labels, checked, new DialogClickListener(languages, activity, 0))
                        .setNegativeButton(R.string.action_cancel, null).show();
                return;
            }
            case 3: {
                // getStringSet returns null when nothing is saved, so the picker falls back to
                // ProxySettings.EMPTY_SET and is never handed null.
                Set selected = MainActivity.getSettings().prefs.getStringSet("selected_apps", null);
                new AppPickerDialog(activity, selected != null ? selected : ProxySettings.EMPTY_SET,
                        new MainActivityLambda(activity, 0)).show();
                return;
            }
            case 4:
                // The same AppPickerDialog class serves as the endpoint picker here. It is given
                // the item looked up from the NAT64 prefix, the latency map, and
                // MainActivityLambda callbacks of kinds 1 and 2.
                new AppPickerDialog(activity, AppItemLookup.find(MainActivity.getSettings().getNat64Prefix()),
                        activity.latencyByEndpoint, new MainActivityLambda(activity, 1), new MainActivityLambda(activity, 2)).show();
                return;
            case 5:
                activity.selectRoutingMode(RoutingMode.GLOBAL);
                return;
            case 6:
                activity.selectRoutingMode(RoutingMode.APPS);
                return;
            case 7:
                activity.selectRoutingMode(RoutingMode.COEXIST);
                return;
            case 8:
                // Battery optimisation is what stops the tunnel in the background.
                try {
                    // If no activity handles this intent, startActivity throws, and the app
                    // details page opens instead.
                    activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                } catch (Exception e) {
                    openAppSettings();
                }
                return;
            case 9:
                // This dialog only explains; its positive button hands off to
                // VpnDialogClickListener kind 3.
                new AlertDialog.Builder(activity).setTitle(R.string.kill_switch_header)
                        .setMessage(R.string.kill_switch_dialog_message)
                        .setPositiveButton(R.string.vpn_open_settings, new VpnDialogClickListener(activity, 3))
                        .setNegativeButton(R.string.action_cancel, null).show();
                return;
            case 10: {
                EditText input = new EditText(activity);
                input.setHint(R.string.direct_domains_hint);
                input.setMinLines(6);
                input.setGravity(Gravity.TOP | Gravity.START);
                // Domains are shown one per line. The save listener receives the EditText itself,
                // so it reads whatever text is there when Save is pressed.
                input.setText(TextUtils.join("\n", MainActivity.getSettings().getDirectDomains()));
                new AlertDialog.Builder(activity).setTitle(R.string.direct_domains_title).setView(input)
                        .setPositiveButton(R.string.save, new DialogClickListener(input, activity, 1))
                        .setNeutralButton(R.string.reset_china_list, new VpnDialogClickListener(activity, 4))
                        .setNegativeButton(R.string.action_cancel, null).show();
                return;
            }
            case 12:
                activity.requestVpnPermission();
                return;
            default:
                openAppSettings();
        }
    }

    private void openAppSettings() {
        // A package Uri carrying this app's name targets this app's own details page.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
