package locale;

import androidx.core.os.LocaleListCompat;

/** Made-up name of AndroidX's LocaleListCompat: holds the real list, built by its own factories. */
public final class AppLocale {
    public static final AppLocale EMPTY = new AppLocale(LocaleListCompat.getEmptyLocaleList());
    public final LocaleListCompat list;

    private AppLocale(LocaleListCompat list) {
        this.list = list;
    }

    public static AppLocale forTag(String tags) { return new AppLocale(LocaleListCompat.forLanguageTags(tags)); }
}
