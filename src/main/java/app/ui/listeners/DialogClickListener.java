/*
 * Handles clicks in two MainActivity dialogs, with kind choosing the branch. Kind 0 reads payload
 * as an array of language tags and applies the picked language. Any other kind reads payload as an
 * EditText of domains and saves them. Both branches write to the settings preferences and then
 * refresh the matching label on the activity.
 */
package app.ui.listeners;

import app.engine.DomainFilter;
import app.warp.ProxySettings;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import androidx.core.os.LocaleListCompat;
import androidx.appcompat.app.AppCompatDelegate;

import com.bravinex.app.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Picks the branch in onClick. payload must match the type that branch casts to, or the cast
     * throws ClassCastException.
     */
    public final int kind;
    public final Object payload;
    public final MainActivity activity;

    public DialogClickListener(Object obj, MainActivity mainActivity, int i) {
        this.kind = i;
        this.payload = obj;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object payload = this.payload;
        MainActivity activity = this.activity;

        switch (this.kind) {
            case 0: {
                int flag = MainActivity.NO_REQUEST_FLAG;
                String[] languages = (String[]) payload;
                Intrinsics.checkNotNullParameter(languages, "$languages");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // which indexes the array directly, so it must be a list item position, not a
                // button constant.
                String tag = languages[which];
                ProxySettings settings = MainActivity.getSettings();
                Intrinsics.checkNotNullParameter(tag, "v");
                settings.prefs.edit().putString("app_language", tag).apply();

                // Only "zh" and "en" map to explicit locales, with "zh" becoming zh-CN. Any other
                // tag gives an empty list, which AppCompat treats as following the system locales.
                LocaleListCompat locale =
                        tag.equals("zh") ? LocaleListCompat.forLanguageTags("zh-CN")
                                : tag.equals("en") ? LocaleListCompat.forLanguageTags("en")
                                : LocaleListCompat.getEmptyLocaleList();
                Intrinsics.checkNotNull(locale);
                AppCompatDelegate.setApplicationLocales(locale);
                activity.updateLanguageLabel();

                dialog.dismiss();
                return;
            }
            default: {
                int flag = MainActivity.NO_REQUEST_FLAG;
                EditText input = (EditText) payload;
                Intrinsics.checkNotNullParameter(input, "$input");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Each line of the input is one entry. The result of normalizeDomains is stored as
                // a plain HashSet copy, so the LinkedHashSet's order is not kept in preferences.
                List list = SequencesKt.toList(StringsKt.lineSequence(input.getText().toString()));
                ProxySettings settings = MainActivity.getSettings();
                LinkedHashSet domains = DomainFilter.normalizeDomains(list);
                SharedPreferences.Editor editor = settings.prefs.edit();
                editor.putStringSet("direct_domains", new HashSet<>(domains));
                editor.apply();
                activity.updateDomainCount();
                return;
            }
        }
    }
}
