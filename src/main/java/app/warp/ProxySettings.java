/*
 * Typed reader and writer over the "bravinex" SharedPreferences file that supplies defaults when a
 * key is missing or holds an unusable value. It also exposes a fixed DNS server list and a fixed
 * set of excluded package names as static constants.
 */
package app.warp;

import android.content.Context;
import android.content.SharedPreferences;

import app.engine.DomainFilter;

import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class ProxySettings {
    public static final List dnsServers = CollectionsKt.listOf(new String[]{"94.140.14.14", "94.140.15.15"});
    /**
     * Constant set of package names that is not read from or written to preferences.
     */
    public static final Set excludedApps = SetsKt.setOf(new String[]{"com.twitter.android", "com.twitter.android.lite", "com.x.android",
            "com.google.android.youtube", "com.google.android.apps.youtube.mango", "com.android.chrome",
            "com.chrome.beta", "com.chrome.dev", "com.chrome.canary", "org.telegram.messenger", "org.telegram.plus",
            "com.github.android", "com.discord", "com.instagram.android", "com.reddit.frontpage", "com.openai.chatgpt"});
    /** The app selection when none has been saved. */
    public static final Set EMPTY_SET = java.util.Collections.EMPTY_SET;
    public final SharedPreferences prefs;

    public ProxySettings(Context context) {
        m1.h_2.e(context, "context");
        // Mode 0 is MODE_PRIVATE, so the file is only open to this app.
        SharedPreferences sharedPreferences = context.getSharedPreferences("bravinex", 0);
        m1.h_2.d(sharedPreferences, "getSharedPreferences(...)");
        this.prefs = sharedPreferences;
    }

    public final RoutingMode getConnectionMode() {
        // The saved text is matched exactly against each RoutingMode name, so an unknown value,
        // such as a name no longer present, falls back to GLOBAL instead of throwing as valueOf
        // would.
        String string = this.prefs.getString("connection_mode", "GLOBAL");
        java.util.Iterator iterator = RoutingMode.entries.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return RoutingMode.GLOBAL;
            }
            Object next = iterator.next();
            if (m1.h_2.a(((RoutingMode) next).name(), string)) {
                return (RoutingMode) next;
            }
        }
    }

    public final Set getDirectDomains() {
        // Falls back to DomainFilter.chinaDomains both when no set is saved and when the saved set
        // normalizes to empty, so an empty direct list is never returned.
        Set stringSet = this.prefs.getStringSet("direct_domains", null);
        if (stringSet == null) {
            return DomainFilter.chinaDomains;
        }
        Set normalizeDomains = DomainFilter.normalizeDomains(stringSet);
        if (normalizeDomains.isEmpty()) {
            normalizeDomains = null;
        }
        return normalizeDomains == null ? DomainFilter.chinaDomains : normalizeDomains;
    }

    public final String getNat64Prefix() {
        String string = this.prefs.getString("nat64_prefix", "direct");
        // The null check means callers always get a non-null string.
        return string == null ? "direct" : string;
    }

    public final int getSocksPort() {
        // Defaults to 18088 when no port has been saved.
        return this.prefs.getInt("socks_port", 18088);
    }

    public final void setEnabled(boolean z) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean("enabled", z);
        // apply updates the in-memory value at once and writes to disk in the background without
        // reporting errors.
        edit.apply();
    }

    public final void setNat64Prefix(String str) {
        m1.h_2.e(str, "v");
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString("nat64_prefix", str);
        edit.apply();
    }
}
