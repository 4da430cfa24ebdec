/*
 * Copies the current configuration, changes only its locale and builds a derived context from the
 * copy, so the original context's resources are left as they were.
 */
package locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** Gives a context whose resources are in the given language. */
public class LocaleWrapper {

    public static Context wrap(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
