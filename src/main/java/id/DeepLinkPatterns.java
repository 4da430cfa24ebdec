/*
 * Holds precompiled literal patterns for the deep link routes. Pattern.quote makes each route
 * match as plain text, dots included, wherever it appears in a URL.
 */
package id;

import java.util.regex.Pattern;

/** The deep link routes that carry a value; split(url)[1] is what follows the route. */
public class DeepLinkPatterns {

    public static final Pattern REFERRAL_URL = Pattern.compile(Pattern.quote("deeplink.example/referralurl/"));
    public static final Pattern SHARE = Pattern.compile(Pattern.quote("deeplink.example/share/"));
    public static final Pattern CATEGORY = Pattern.compile(Pattern.quote("deeplink.example/category/"));
    public static final Pattern ARTICLE = Pattern.compile(Pattern.quote("deeplink.example/article/"));
    public static final Pattern OPEN_URL = Pattern.compile(Pattern.quote("deeplink.example/openurl/"));
    /**
     * "openurl/" is not contained in "openurl2/" or in "openurlexternally/", so each of these
     * links matches only its own pattern.
     */
    public static final Pattern OPEN_URL2 = Pattern.compile(Pattern.quote("deeplink.example/openurl2/"));
    public static final Pattern OPEN_URL_EXTERNALLY = Pattern.compile(Pattern.quote("deeplink.example/openurlexternally/"));
}
