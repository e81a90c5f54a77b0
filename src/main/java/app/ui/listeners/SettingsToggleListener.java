/*
 * Reacts to switches on the main screen, with toggleId choosing what a change does. IDs 0 to 4
 * each store the checked state as a boolean preference. IDs 1 and 2 also post a tunnel-restart
 * notice through the controller while connected, and ID 3 updates the split-tunnel hint. Any other
 * ID treats the held object as a Chip and forwards the change to the listener stored inside it.
 */
package app.ui.listeners;

import app.warp.ProxySettings;
import app.warp.WarpController;
import app.warp.WarpUiState;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.android.material.chip.Chip;
import com.bravinex.app.MainActivity;
import com.bravinex.app.R;
import com.bravinex.app.vpn.BraviNexProxyService;
import com.bravinex.app.vpn.BraviNexVpnService;

import databinding.MainBinding;
import java.lang.reflect.Field;
import kotlinx.coroutines.flow.StateFlow;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Typed as KeyEvent.Callback because both Activity and View implement it. IDs 0 to 4 cast it
     * to MainActivity, and other IDs cast it to Chip.
     */
    public final KeyEvent.Callback activity;
    public final int toggleId;

    public SettingsToggleListener(KeyEvent.Callback activity, int i) {
        this.toggleId = i;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        switch (toggleId) {
            case 0: {
                int flag = MainActivity.NO_REQUEST_FLAG;
                MainActivity mainActivity = (MainActivity) this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                ProxySettings settings = MainActivity.getSettings();
                SharedPreferences.Editor editor = settings.prefs.edit();
                editor.putBoolean("connect_on_boot", isChecked);
                editor.apply();
                return;
            }
            case 1: {
                int flag = MainActivity.NO_REQUEST_FLAG;
                MainActivity mainActivity = (MainActivity) this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                ProxySettings settings = MainActivity.getSettings();
                SharedPreferences.Editor editor = settings.prefs.edit();
                editor.putBoolean("adguard_dns", isChecked);
                editor.apply();
                // The preference is saved whether or not a tunnel runs. The notice needs the state
                // flow to report connected and then the controller state, the VPN service or the
                // proxy flag to confirm activity.
                if (((WarpUiState) ((StateFlow) MainActivity.getController().stateHolder.flow).getValue()).isConnected()) {
                    WarpController controller = MainActivity.getController();
                    if (((WarpUiState) controller.state.getValue()).isConnected() || BraviNexVpnService.Companion.isActive() || BraviNexProxyService.proxyActive) {
                        controller.postRecoveryNotice("正在切换 DNS，隧道重启中…", "DNS 已切换", "DNS 切换");
                    }
                }
                return;
            }
            case 2: {
                int flag = MainActivity.NO_REQUEST_FLAG;
                MainActivity mainActivity = (MainActivity) this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                ProxySettings settings = MainActivity.getSettings();
                SharedPreferences.Editor editor = settings.prefs.edit();
                editor.putBoolean("usque_prefer_http2", isChecked);
                editor.apply();
                // Same guard as the DNS branch; only the notice texts differ.
                if (((WarpUiState) ((StateFlow) MainActivity.getController().stateHolder.flow).getValue()).isConnected()) {
                    WarpController controller = MainActivity.getController();
                    if (((WarpUiState) controller.state.getValue()).isConnected() || BraviNexVpnService.Companion.isActive() || BraviNexProxyService.proxyActive) {
                        controller.postRecoveryNotice("正在切换传输协议，隧道重启中…", "协议已切换", "协议切换");
                    }
                }
                return;
            }
            case 3: {
                int flag = MainActivity.NO_REQUEST_FLAG;
                MainActivity mainActivity = (MainActivity) this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                ProxySettings settings = MainActivity.getSettings();
                SharedPreferences.Editor editor = settings.prefs.edit();
                editor.putBoolean("split_tunneling", isChecked);
                editor.apply();
                // Enabling below SDK 33 shows the legacy hint in the status text and as a long
                // toast, then returns. Disabling, or any change on SDK 33 or newer, shows the
                // regular hint. Example: on SDK 30, enabling gives the legacy hint and a toast,
                // and disabling gives the regular hint with no toast.
                if (isChecked && Build.VERSION.SDK_INT < 33) {
                    MainBinding mainBinding = mainActivity.binding;
                    // An unset binding raises UninitializedPropertyAccessException rather than a
                    // null dereference.
                    if (mainBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    mainBinding.splitTunnelStatus.setText(R.string.split_hint_legacy);
                    Toast.makeText(mainActivity, R.string.split_hint_legacy, Toast.LENGTH_LONG).show();
                    return;
                }

                MainBinding mainBinding = mainActivity.binding;
                if (mainBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding.splitTunnelStatus.setText(R.string.split_hint);
                return;
            }
            case 4: {
                int flag = MainActivity.NO_REQUEST_FLAG;
                MainActivity mainActivity = (MainActivity) this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                ProxySettings settings = MainActivity.getSettings();
                SharedPreferences.Editor editor = settings.prefs.edit();
                // Only stored; no notice or UI update follows.
                editor.putBoolean("domain_routing", isChecked);
                editor.apply();
                return;
            }
            default: {
                // Forwards the change to the chip's own listener.
                Chip switchNatPt = (Chip) this.activity;
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
                try {
                    // Reads the Chip class's private listener field by reflection. A missing or
                    // unreadable field is rethrown as IllegalStateException, and a null stored
                    // listener means the change is dropped.
                    Field field = Chip.class.getDeclaredField("onCheckedChangeListener");
                    field.setAccessible(true);
                    onCheckedChangeListener = (CompoundButton.OnCheckedChangeListener) field.get(switchNatPt);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(btn, isChecked);
                }
                return;
            }
        }
    }
}
