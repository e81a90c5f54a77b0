package delegate;

import androidx.appcompat.app.AppCompatDelegate;

import locale.AppLocale;

/** Made-up name of AppCompatDelegate's app locale setter; hands on to the real one. */
public final class AppLocales {
    private AppLocales() {
    }

    public static void apply(AppLocale locale) { AppCompatDelegate.setApplicationLocales(locale.list); }
}
