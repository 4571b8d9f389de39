/*
 * Applies a cached language tag, or else the system locale, to the app's resources. It returns the
 * three-letter ISO 639-2 code of that language.
 */
package com.lorriria.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageUtil {

    /**
     * 设置应用语言：优先使用服务器下发并缓存的语言（LANGUAGE_CACHE），否则使用系统语言。
     * 返回用户语言的三位代码，例如 "fra"、"eng"
     */
    public static String setAppLang(Context context) {
        String lang = SPUtil.getInstance(context).getString("LANGUAGE_CACHE");
        // Underscores become hyphens, so a value like "fr_FR" parses as language fr with region
        // FR.
        Locale locale = TextUtils.isEmpty(lang) ? Locale.getDefault() : Locale.forLanguageTag(lang.replace('_', '-'));
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        try {
            return locale.getISO3Language();
        } catch (Exception e) {
            // getISO3Language throws when no three-letter code exists, so the two-letter code is
            // returned instead.
            return locale.getLanguage();
        }
    }
}
