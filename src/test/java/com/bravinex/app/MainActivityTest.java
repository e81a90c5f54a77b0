package com.bravinex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.engine.DomainFilter;
import app.warp.ConnectionState;
import app.warp.RoutingMode;
import app.warp.WarpUiState;

import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("bravinex", 0);
        // The latency probes and the exit probe on resume go to this machine only.
        prefs.edit().putString("probe_host_DIRECT", "127.0.0.1").putString("probe_host_US_FREMONT", "127.0.0.1")
                .putString("trace_endpoints", "http://127.0.0.1:9/cdn-cgi/trace").commit();
    }

    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    @Test
    public void screenShowsSavedSettings() {
        prefs.edit().putBoolean("connect_on_boot", true).putBoolean("adguard_dns", true)
                .putString("connection_mode", "APPS").putString("app_language", "en")
                .putStringSet("selected_apps", new HashSet<>(Collections.singleton("org.example"))).commit();
        MainActivity activity = open();
        assertTrue(activity.binding.swBoot.isChecked());
        assertTrue(activity.binding.swAdguard.isChecked());
        assertFalse(activity.binding.swHttp2.isChecked());
        assertEquals(activity.getString(R.string.mode_label_apps), text(activity.binding.tvModeStatus));
        assertEquals(View.VISIBLE, activity.binding.manageAppsButton.getVisibility());
        assertEquals(activity.getString(R.string.apps_count, 1), text(activity.binding.manageAppsButton));
        assertEquals("English", text(activity.binding.tvLanguageValue));
        assertEquals(activity.getString(R.string.status_idle), text(activity.binding.tvPowerState));
        assertEquals(activity.getString(R.string.direct_domains_count, DomainFilter.chinaDomains.size()),
                text(activity.binding.btnDirectDomains));
    }

    @Test
    public void modeIsSavedWhenIdleAndRefusedWhileConnected() {
        MainActivity activity = open();
        activity.binding.btnModeCoexist.performClick();
        assertEquals("COEXIST", prefs.getString("connection_mode", null));
        assertEquals(activity.getString(R.string.mode_label_coexist), text(activity.binding.tvModeStatus));
        assertEquals(RoutingMode.COEXIST, ((WarpUiState) MainActivity.getController().state.getValue()).connectionMode);

        MainActivity.getController().setStatus(ConnectionState.Connected, "up");
        activity.binding.btnModeGlobal.performClick();
        assertEquals("COEXIST", prefs.getString("connection_mode", null));
        assertEquals(activity.getString(R.string.mode_locked), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachSwitchSavesItsSetting() {
        MainActivity activity = open();
        activity.binding.swBoot.performClick();
        activity.binding.swAdguard.performClick();
        activity.binding.swHttp2.performClick();
        activity.binding.swSplitTunneling.performClick();
        activity.binding.swDomainRouting.performClick();
        for (String key : new String[]{"connect_on_boot", "adguard_dns", "usque_prefer_http2", "split_tunneling", "domain_routing"}) {
            assertTrue(key, prefs.getBoolean(key, false));
        }
        activity.binding.swDomainRouting.performClick();
        assertFalse(prefs.getBoolean("domain_routing", true));
    }

    @Test
    public void domainDialogSavesNormalisedListAndResetRestoresChinaList() {
        MainActivity activity = open();
        activity.binding.btnDirectDomains.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText(" *.Example.COM. \nnot a domain\nbaidu.com\n");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new HashSet<>(java.util.Arrays.asList("example.com", "baidu.com")), prefs.getStringSet("direct_domains", null));
        assertEquals(activity.getString(R.string.direct_domains_count, 2), text(activity.binding.btnDirectDomains));

        activity.binding.btnDirectDomains.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DomainFilter.chinaDomains, prefs.getStringSet("direct_domains", null));
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void languageChoiceIsSavedAndShown() {
        MainActivity activity = open();
        activity.binding.rowLanguage.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("zh", prefs.getString("app_language", null));
        assertEquals(activity.getString(R.string.language_zh), text(activity.binding.tvLanguageValue));
        assertFalse(dialog.isShowing());
    }
}
