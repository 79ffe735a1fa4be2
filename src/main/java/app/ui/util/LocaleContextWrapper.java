/*
 * Builds a Context whose resources use the language saved in AppPreferences. wrapWithSavedLanguage
 * reads the setting and turns it into a Locale. It passes that Locale to createLocalizedContext,
 * which sets it on the base context's configuration, creates a context from that configuration and
 * wraps the result in a LocaleContextWrapper.
 */
package app.ui.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

public final class LocaleContextWrapper extends ContextWrapper {
   public static final LocaleContextWrapper.Companion companion = new LocaleContextWrapper.Companion((DefaultConstructorMarker)null);

   public LocaleContextWrapper(Context base) {
      super(base);
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker){}

       public final LocaleContextWrapper wrapWithSavedLanguage(Context baseContext) {
         AppPreferences prefs = AppPreferences.INSTANCE;
         String language = prefs.getString(baseContext, prefs.getLanguage());
         Intrinsics.checkNotNull(language);
         // The lowercased copy only decides the "default" case, so "Default" also keeps the system
         // locale; the original text is used for the locale itself.
         String lowerCase = language.toLowerCase();
         Locale newLocale;
         LocaleContextWrapper localized;
         if (!Intrinsics.areEqual(lowerCase, "default")) {
             // resource qualifiers like "pt-rBR" become locale strings like "pt_BR"
             String uLocale = StringsKt.replace(language, "-r", "_", false);
            Locale[] availableLocales = Locale.getAvailableLocales();
   
            List<String> existingLanguages = new ArrayList<>(availableLocales.length);
            for (Locale loc : availableLocales) {
               String locString = loc.toString();
               // Locale strings with a script or extension part, marked by "_#", are cut before
               // it, so they compare with plain tags like "pt_BR".
               List<String> locTokens = StringsKt.split(locString, new String[] { "_#" }, false, 0);
               existingLanguages.add(locTokens.get(0));
            }
            List<String> tokens = StringsKt.split(uLocale, new String[] { "_" }, false, 0);
   
            // A region is kept only when the whole tag exists among installed locales; e.g.
            // "pt-rBR" gives Locale("pt", "BR") if "pt_BR" is listed, otherwise just Locale("pt").
            if (existingLanguages.contains(uLocale) && tokens.size() > 1) {
               newLocale = new Locale(tokens.get(0), tokens.get(1));
            } else {
               newLocale = new Locale(tokens.get(0));
            }
            localized = createLocalizedContext(baseContext, newLocale);
           } else {
            Locale locale = Locale.getDefault();
            localized = createLocalizedContext(baseContext, locale);
           }

           return localized;
       }

       public final LocaleContextWrapper createLocalizedContext(Context baseContext, Locale newLocale) {
         Context context;
          Configuration configuration = baseContext.getResources().getConfiguration();
         if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocale(newLocale);
            LocaleList localeList = new LocaleList(new Locale[] { newLocale });
            // On API 24 and above this also changes the default LocaleList for the whole process,
            // not just the returned context.
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            context = baseContext.createConfigurationContext(configuration);
         } else {
            configuration.setLocale(newLocale);
            context = baseContext.createConfigurationContext(configuration);
         }

         return new LocaleContextWrapper(context);
      }
   }
}
