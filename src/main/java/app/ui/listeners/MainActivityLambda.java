/*
 * One-argument callback that MainActivity hands out, where kind fixes what the argument is: a set
 * of selected apps, a chosen gateway item, or a map of probe results. Each branch stores the value
 * in settings or on the activity, refreshes the matching display and returns Unit.
 */
package app.ui.listeners;

import app.warp.AppItem;
import app.warp.ProxySettings;
import app.warp.WarpController;
import app.warp.WarpUiState;

import android.content.SharedPreferences;

import com.bravinex.app.MainActivity;
import com.bravinex.app.vpn.BraviNexProxyService;
import com.bravinex.app.vpn.BraviNexVpnService;

import kotlinx.coroutines.flow.StateFlow;
import app.main.MainCallback;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class MainActivityLambda extends Lambda<Object> implements MainCallback {
    /**
     * 0 saves selected apps, 1 applies a gateway choice, and any other value stores probe results.
     */
    public final int kind;
    public final MainActivity activity;

    @Override
    public final Object invoke(Object v) {
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0: {
                Set set = (Set) v;
                Intrinsics.checkNotNullParameter(set, "newSelected");
                int flag = MainActivity.NO_REQUEST_FLAG;
                mainActivity.getClass();
                ProxySettings settings = MainActivity.getSettings();
                SharedPreferences.Editor editor = settings.prefs.edit();
                editor.putStringSet("selected_apps", new HashSet(set));
                editor.apply();
                mainActivity.updateAppsCount();
                return unit;
            }
            case 1: {
                AppItem selectedGw = (AppItem) v;
                Intrinsics.checkNotNullParameter(selectedGw, "selectedGw");
                int flag = MainActivity.NO_REQUEST_FLAG;
                mainActivity.getClass();
                // The old prefix is read before setNat64Prefix overwrites it, because the check
                // below needs it. For example, picking the item whose id equals the current prefix
                // posts no notice even while connected.
                String nat64 = MainActivity.getSettings().getNat64Prefix();
                ProxySettings settings = MainActivity.getSettings();
                String prefix = selectedGw.id;
                settings.setNat64Prefix(prefix);
                mainActivity.updateLatencyDisplay();
                // The tunnel is restarted only when the selection changed while connected.
                if (((WarpUiState) ((StateFlow) MainActivity.getController().stateHolder.flow).getValue()).isConnected() && !nat64.equals(prefix)) {
                    WarpController controller = MainActivity.getController();
                    // The notice is posted only when the controller state reports connected, the
                    // VPN service reports active, or the proxy flag is set.
                    if (((WarpUiState) controller.state.getValue()).isConnected() || BraviNexVpnService.Companion.isActive() || BraviNexProxyService.proxyActive) {
                        controller.postRecoveryNotice("正在无缝切换出口节点…", "出口已切换", "节点切换");
                    }
                }
                return unit;
            }
            default: {
                Map probesResult = (Map) v;
                Intrinsics.checkNotNullParameter(probesResult, "updatedProbes");
                // Replaces the activity's previous map instead of merging into it, then redraws
                // the latency display from it.
                mainActivity.latencyByEndpoint = probesResult;
                mainActivity.updateLatencyDisplay();
                return unit;
            }
        }
    }

    public MainActivityLambda(MainActivity mainActivity, int i) {
        super(1);
        this.kind = i;
        this.activity = mainActivity;
    }
}
