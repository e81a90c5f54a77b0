/*
 * Handles buttons of several VPN-related dialogs in MainActivity, with kind choosing the action.
 * The actions are: open the system VPN settings, request VPN permission, switch routing to coexist
 * mode, or restore the default direct-domain list. Only kind 2 looks at tunnel state; every other
 * kind acts at once.
 */
package app.ui.listeners;

import app.engine.DomainFilter;
import app.warp.ProxySettings;
import app.warp.RoutingMode;
import app.warp.WarpUiState;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bravinex.app.MainActivity;

import kotlinx.coroutines.flow.StateFlow;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashSet;
import java.util.Set;

public final class VpnDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 and 3 open VPN settings, 1 requests permission, 2 selects coexist routing, and any other
     * value restores the default direct domains.
     */
    public final int kind;
    public final MainActivity activity;

    public VpnDialogClickListener(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                int flag = MainActivity.NO_REQUEST_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // addFlags returns the same intent, and the following check only asserts that it
                // is non-null before the settings screen starts.
                Intent intent = new Intent("android.settings.VPN_SETTINGS").addFlags(268435456);
                Intrinsics.checkNotNullExpressionValue(intent, "addFlags(...)");
                activity.startActivity(intent);

                return;
            }
            case 1: {
                int flag = MainActivity.NO_REQUEST_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.requestVpnPermission();

                return;
            }
            case 2: {
                int flag = MainActivity.NO_REQUEST_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Coexist routing is chosen only when the state is neither connected nor active;
                // otherwise the click does nothing and the current mode stays.
                if (!((WarpUiState) ((StateFlow) MainActivity.getController().stateHolder.flow).getValue()).isConnected() &&
                        !((WarpUiState) ((StateFlow) MainActivity.getController().stateHolder.flow).getValue()).isActive()) {
                    activity.selectRoutingMode(RoutingMode.COEXIST);
                }

                return;
            }
            case 3: {
                int flag = MainActivity.NO_REQUEST_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intent intent = new Intent("android.settings.VPN_SETTINGS").addFlags(268435456);
                Intrinsics.checkNotNullExpressionValue(intent, "addFlags(...)");
                activity.startActivity(intent);

                return;
            }
            default: {
                int flag = MainActivity.NO_REQUEST_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ProxySettings settings = MainActivity.getSettings();
                // Overwrites any user-edited list with a HashSet copy of DomainFilter.chinaDomains
                // under direct_domains, then refreshes the domain count label.
                Set<String> chinaDomains = DomainFilter.chinaDomains;
                Intrinsics.checkNotNullParameter(chinaDomains, "v");
                SharedPreferences.Editor editor = settings.prefs.edit();
                editor.putStringSet("direct_domains", new HashSet<String>(chinaDomains));
                editor.apply();
                activity.updateDomainCount();
                return;
            }
        }
    }
}
