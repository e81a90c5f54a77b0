/*
 * Application startup publishes the running instance, loads the saved settings, applies the chosen
 * app language, loads the China IP range list and then builds the connection controller. The order
 * matters because the controller is built from the settings. Other components reach both through
 * the static instance and the two getters, and those getters throw if they are called before
 * onCreate has set the fields.
 */
package com.bravinex.app;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import app.engine.ChinaIpList;
import app.picker.ResultCallback;
import app.warp.ProxySettings;
import app.warp.WarpController;



import kotlin.collections.CollectionsKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import android.app.Application;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class WarpApp extends Application {
    /**
     * Set at the very start of onCreate so that the tile and the proxy service can reach the app
     * without a Context.
     */
    public static WarpApp instance;
    public WarpController controller;
    public ProxySettings prefs;

    public final WarpController getController() {
        WarpController warpController = this.controller;
        if (warpController != null) {
            return warpController;
        }
        Intrinsics.throwUninitializedPropertyAccessException("controller");
        throw null;
    }

    public final ProxySettings getPrefs() {
        ProxySettings proxySettings = this.prefs;
        if (proxySettings != null) {
            return proxySettings;
        }
        Intrinsics.throwUninitializedPropertyAccessException("prefs");
        throw null;
    }

    @Override // android.app.Application
    public final void onCreate() {
        super.onCreate();
        instance = this;
        this.prefs = new ProxySettings(this);
        // A stored value of "system" leaves the locale to the device; "zh" maps to zh-CN, "en"
        // maps to en, and any other stored value sets an empty locale list.
        String string = getPrefs().prefs.getString("app_language", "system");
        if (string == null) {
            string = "system";
        }
        if (!string.equals("system")) {
            LocaleListCompat localeList;
            if (string.equals("zh")) {
                localeList = LocaleListCompat.forLanguageTags("zh-CN");
            } else if (string.equals("en")) {
                localeList = LocaleListCompat.forLanguageTags("en");
            } else {
                localeList = LocaleListCompat.getEmptyLocaleList();
            }
            Intrinsics.checkNotNull(localeList);
            AppCompatDelegate.setApplicationLocales(localeList);
        }
        List<String> builtin = ChinaIpList.builtin;
        File cacheFile = new File(getFilesDir(), "china_ip_list.txt");
        // A missing or zero-length cache file skips the read and keeps the built-in list.
        if (cacheFile.exists() && cacheFile.length() > 0) {
            Object obj;
            try {
                Charset charset = Charsets.UTF_8;
                Intrinsics.checkNotNullParameter(charset, "charset");
                final ArrayList arrayList = new ArrayList();
                ResultCallback onLine = new ResultCallback(2, arrayList);
                TextStreamsKt.forEachLine(new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile), charset)), onLine);
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    arrayList2.add(StringsKt.trim((String) it.next()).toString());
                }
                ArrayList arrayList3 = new ArrayList();
                Iterator it2 = arrayList2.iterator();
                while (it2.hasNext()) {
                    Object next = it2.next();
                    String it3 = (String) next;
                    if (it3.length() > 0 && !it3.startsWith("#")) {
                        arrayList3.add(next);
                    }
                }
                obj = arrayList3;
            } catch (Throwable th) {
                obj = kotlin.ResultKt.createFailure(th);
            }
            // A read failure yields a Result.Failure, which keeps the built-in list.
            if (!(obj instanceof kotlin.Result.Failure)) {
                builtin = (List) obj;
            }
        }
        AtomicReference atomicReference = ChinaIpList.ranges;
        // The parsed array is swapped in as a whole through the AtomicReference, so readers see a
        // complete array rather than one that is still being filled.
        atomicReference.set(ChinaIpList.parseCidrs(builtin));
        Log.i("ChinaIpList", "loaded " + ((Object[]) atomicReference.get()).length + " CIDRs (source=" + (cacheFile.exists() ? "cache" : "builtin") + ")");
        // Built last, after prefs is set, because it takes the settings object.
        this.controller = new WarpController(this, getPrefs());
    }
}
