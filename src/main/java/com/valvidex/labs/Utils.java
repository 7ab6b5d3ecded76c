/*
 * Static helpers the rest of the app calls directly: they pick theme and font styles from shared
 * preferences, tint colours and drawables, query the package manager, format numbers and text,
 * lazily load category and permission maps onto Hub, read the Realm cache, and start intents for
 * URLs, the forum screen, mail, downloads or uninstalls. Settings are read through prefs(), which
 * asks Hub for its preferences helper on each call, so no preference values are held here. Most
 * package queries go through getPackageInfo, which turns lookup failures into null, and each
 * public query maps that null to its own fallback (-1, empty text, false, null or the package
 * name). Launch helpers go through a private startActivity that adds a new-task flag outside an
 * Activity and logs a missing handler instead of throwing.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.R.attr;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.android.volley.TimeoutError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvidex.labs.entities.AppBucket;
import com.valvidex.labs.entities.NewAvatar;
import com.valvidex.labs.messages.VolleyRequestFailed;
import com.valvidex.labs.realm.AppCache;
import com.valvidex.labs.realm.XposedCache;
import com.valvidex.labs.services.PushService;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import io.realm.Realm;
import trikita.log.Log;

/**
 * Static helpers shared by the whole app: theme, colours, packages, formatting and launching.
 */
public class Utils {

    /**
     * Prefix for forum paths: internalIntent puts it in front of any url starting with "/", and
     * launchUserProfile builds member links on it.
     */
    private static final String FORUM_ROOT = "https://forum.xda-developers.com";
    /**
     * One shared generator, so getRandomNumber does not build a new Random on each call.
     */
    private static final Random sRandom = new Random();

    // Themes by [theme pref: 0 dark, 1 light][settings_font_size: 0 normal .. 3 biggest]
    private static final int[][] THEMES = {
            {R.style.LabsDark, R.style.LabsDark_Big, R.style.LabsDark_Bigger, R.style.LabsDark_Biggest},
            {R.style.LabsLight, R.style.LabsLight_Big, R.style.LabsLight_Bigger, R.style.LabsLight_Biggest}
    };

    /**
     * Fetched from Hub on each call rather than cached in a field.
     */
    private static SharedPrefsHelper prefs() {
        return Hub.getSharedPrefsHelper();
    }

    // --- flavour, ids, numbers ---

    public static boolean isPlay() {
        // Flavour check by suffix: an application id ending in ".play" marks the Play build, and
        // any other id counts as not Play.
        return BuildConfig.APPLICATION_ID.endsWith(".play");
    }

    /**
     * Each call makes a new random UUID and overwrites the stored "uuid" preference, so a second
     * call replaces the first id.
     */
    public static String generateUserID() {
        String uuid = UUID.randomUUID().toString();
        prefs().setPref("uuid", uuid);
        return uuid;
    }

    public static int getRandomNumber(int max) {
        // Returns 0 to max - 1, e.g. getRandomNumber(5) gives one of 0..4; Random.nextInt throws
        // IllegalArgumentException when max is zero or negative.
        return sRandom.nextInt(max);
    }

    // --- theme and locale ---

    private static int themeIndex(int pref) {
        // Any value other than 0 selects the light row, so unexpected values such as 2 or -1 fall
        // back to light instead of indexing past THEMES.
        return pref == 0 ? 0 : 1;
    }

    private static int fontIndex() {
        int f = prefs().getInt("settings_font_size", 0);
        // Clamps the stored size to the four columns of THEMES: 0..3 pass through, and anything
        // else, such as 4 or -1, becomes 0 (normal).
        return f < 0 || f > 3 ? 0 : f;
    }

    public static boolean isDarkThemePref() {
        // A missing theme preference reads as 0, so a fresh install counts as dark.
        return prefs().getInt("theme", 0) == 0;
    }

    public static int getSetTheme() {
        // Row from the theme pref, column from the font size; e.g. theme 1 with font size 2 gives
        // LabsLight_Bigger.
        return THEMES[themeIndex(prefs().getInt("theme", 0))][fontIndex()];
    }

    /**
     * The launcher variant shows the splash as window background while the first screen loads.
     */
    public static int getSetTheme(boolean launcher) {
        if (!launcher) return getSetTheme();
        // Launcher styles ignore the font size; only the dark or light preference chooses between
        // them.
        return isDarkThemePref() ? R.style.LabsDark_Launcher : R.style.LabsLight_Launcher;
    }

    public static int getDiscoverSetTheme() {
        // A Discover-only theme preference wins when stored; otherwise the general theme
        // preference is used, then 0 (dark). The font size is shared with the rest of the app.
        int theme = prefs().getInt("discover_theme", prefs().getInt("theme", 0));
        return THEMES[themeIndex(theme)][fontIndex()];
    }

    /**
     * Reads the theme the context actually wears, so the Discover screen reports its own theme.
     */
    public static boolean isDarkTheme(Context context) {
        TypedValue tv = new TypedValue();
        // Resolves isLightTheme against this context's theme; data 0 means the attribute is false,
        // so the theme is dark.
        if (context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, tv, true)) {
            return tv.data == 0;
        }
        // When the theme does not define the attribute, the stored preference decides.
        return isDarkThemePref();
    }

    public static boolean hasThemeChanged(Context context) {
        // True when Hub.isDark differs from the dark setting now stored, e.g. Hub.isDark is true
        // after the user has picked light.
        return Hub.isDark != isDarkThemePref();
    }

    public static void forceEnglish(Activity activity) {
        // Does nothing unless the force-English setting is on.
        if (!prefs().getBoolean("settings_force_english", false)) return;
        Resources res = activity.getResources();
        Configuration config = res.getConfiguration();
        config.locale = Locale.ENGLISH;
        // The shared Configuration is changed and pushed back, so later string lookups through
        // these resources use English.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    // --- colours and views ---

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int getAttrColor(Context context, int attr) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(attr, tv, true);
        // With resolveRefs true, an attribute that points at a colour resource leaves its id here
        // and the colour is loaded from it; otherwise data holds the inline colour. An attribute
        // the theme lacks leaves both at 0, so 0 is returned.
        if (tv.resourceId != 0) return ContextCompat.getColor(context, tv.resourceId);
        return tv.data;
    }

    public static void getTintedDrawable(Drawable d, int color) {
        // Tints the given drawable in place with SRC_IN, so its shape keeps its alpha but takes
        // the colour; null is ignored.
        if (d != null) d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void colorizeIndeterminateDrawable(ProgressBar progressBar, int color) {
        Drawable d = progressBar.getIndeterminateDrawable();
        // mutate() first, so the tint stays on this bar's drawable and does not carry over to
        // other bars sharing the same constant state.
        if (d != null) d.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    // Callers pass either a colour resource id or a colour value.
    private static int toColor(Context context, int colorOrRes) {
        try {
            // A colour resource id reports the type name "color" and is loaded as a colour. A raw
            // colour such as 0xFF00FF00 makes getResourceTypeName throw NotFoundException and is
            // returned unchanged, as is the id of any other resource type.
            if ("color".equals(context.getResources().getResourceTypeName(colorOrRes)))
                return ContextCompat.getColor(context, colorOrRes);
        } catch (Resources.NotFoundException ignored) {
        }
        return colorOrRes;
    }

    public static void addRippleToView(Context context, View view, int color) {
        // Background 0, so the view keeps its current background beneath the ripple.
        addRippleToView(context, view, 0, color);
    }

    /**
     * Background colour 0 keeps the view's own background under the ripple.
     */
    public static void addRippleToView(Context context, View view, int bgColor, int rippleColor) {
        if (view == null) return;
        // Only the ripple colour goes through toColor; bgColor is used as a raw colour value,
        // never as a resource id.
        int ripple = toColor(context, rippleColor);
        Drawable content = bgColor != 0 ? new ColorDrawable(bgColor) : view.getBackground();
        // An earlier ripple's content is kept; its mask (white) only bounds the ripple and is not painted.
        if (content instanceof RippleDrawable)
            content = ((RippleDrawable) content).getNumberOfLayers() > 0
                    && ((RippleDrawable) content).getId(0) != android.R.id.mask ? ((RippleDrawable) content).getDrawable(0) : null;
        Drawable bg;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With no content, a white mask gives the ripple its bounds; with content the mask is
            // null, so the content's own shape bounds it.
            bg = new RippleDrawable(ColorStateList.valueOf(ripple), content,
                    content == null ? new ColorDrawable(Color.WHITE) : null);
        } else {
            // Below Lollipop a pressed-state colour stands in for the ripple. The empty state set
            // has to be added last, because StateListDrawable picks the first entry that matches,
            // and an empty set matches every state.
            StateListDrawable sld = new StateListDrawable();
            sld.addState(new int[]{attr.state_pressed}, new ColorDrawable(ripple));
            sld.addState(new int[]{}, content != null ? content : new ColorDrawable(Color.TRANSPARENT));
            bg = sld;
        }
        view.setBackground(bg);
        // Made clickable so the view takes presses and gets the pressed state that both kinds of
        // drawable react to.
        view.setClickable(true);
    }

    /**
     * Before Lollipop the edge glow drawables are shared, so tinting them colours every list.
     */
    public static void setOverscrollColor(Context context, int color) {
        // Lollipop and later return without changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) return;
        Resources res = context.getResources();
        for (String name : new String[]{"overscroll_glow", "overscroll_edge"}) {
            // Looks the glow drawables up by name in the framework package; a name the platform
            // lacks gives id 0 and is skipped.
            int id = res.getIdentifier(name, "drawable", "android");
            if (id != 0) {
                Drawable d = ContextCompat.getDrawable(context, id);
                if (d != null) d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public static void styleSnackbar(Context context, Snackbar snackbar) {
        // Accent for the action text and the theme's raisedBg attribute for the bar, so the
        // snackbar follows the active dark or light theme.
        snackbar.setActionTextColor(getColor(context, R.color.accent));
        snackbar.getView().setBackgroundColor(getAttrColor(context, R.attr.raisedBg));
    }

    public static void openKeyboard(Context context, View view) {
        // Focus first, because showSoftInput acts on the view that has focus; SHOW_IMPLICIT asks
        // for the keyboard without forcing it.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides through the view's window token; flag 0 adds no limit such as hiding only
        // implicitly shown keyboards.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel; e.g. 16 dp at density 2.75 is 44 px, and 3 dp at 1.5 is
        // 4.5, rounded to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pxToDp(Context context, int px) {
        // Not rounded, so 45 px at density 2.0 gives 22.5.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the framework's status_bar_height dimension by name; 0 when the platform does not
        // define it.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    // --- packages ---

    private static PackageInfo getPackageInfo(Context context, String pkg, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, flags);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // Any lookup failure, including a runtime error from the package manager, becomes
            // null, which each caller here treats as not installed.
            return null;
        }
    }

    /**
     * A null or empty fingerprint matches any signature.
     */
    public static boolean isAppInstalled(Context context, String pkg, String fingerprint) {
        // Installed and, when a fingerprint is given, signed by a certificate whose SHA-1 matches
        // it.
        return getPackageInfo(context, pkg, 0) != null && matchFingerprint(context, pkg, fingerprint);
    }

    /**
     * Case is ignored, so a lower-case fingerprint still matches the upper-case hex from
     * getAppSignature. If an installed package's signature cannot be read, getAppSignature gives
     * null, and any non-empty fingerprint then fails.
     */
    public static boolean matchFingerprint(Context context, String pkg, String fingerprint) {
        // A package that is not installed has nothing to mismatch.
        return fingerprint == null || fingerprint.isEmpty() || getPackageInfo(context, pkg, 0) == null
                || fingerprint.equalsIgnoreCase(getAppSignature(context, pkg));
    }

    /**
     * SHA-1 of the first signing certificate as upper-case hex, or null.
     */
    public static String getAppSignature(Context context, String pkg) {
        PackageInfo pi = getPackageInfo(context, pkg, PackageManager.GET_SIGNATURES);
        if (pi == null || pi.signatures == null || pi.signatures.length == 0) return null;
        try {
            // Only signatures[0] is digested; any further signers are not compared.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(pi.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            // Two upper-case hex digits per byte, so the 20-byte SHA-1 gives 40 characters.
            for (byte b : digest) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            // Any digest failure becomes null as well.
            return null;
        }
    }

    public static int getAppVersionCode(Context context, String pkg) {
        PackageInfo pi = getPackageInfo(context, pkg, 0);
        // -1 when the package is missing.
        return pi == null ? -1 : pi.versionCode;
    }

    public static String getAppVersionName(Context context, String pkg) {
        PackageInfo pi = getPackageInfo(context, pkg, 0);
        // Empty text when missing; an installed package that sets no versionName can still return
        // null here.
        return pi == null ? "" : pi.versionName;
    }

    public static boolean getAppEnabled(Context context, String pkg) {
        PackageInfo pi = getPackageInfo(context, pkg, 0);
        // False for missing packages as well as disabled ones, so this result alone does not tell
        // the two apart.
        return pi != null && pi.applicationInfo != null && pi.applicationInfo.enabled;
    }

    public static int getAppUid(Context context, String pkg) {
        PackageInfo pi = getPackageInfo(context, pkg, 0);
        return pi == null || pi.applicationInfo == null ? -1 : pi.applicationInfo.uid;
    }

    public static String getAppName(Context context, String pkg) {
        PackageInfo pi = getPackageInfo(context, pkg, 0);
        // Falls back to the package name itself, so a missing package still yields text to
        // display.
        if (pi == null || pi.applicationInfo == null) return pkg;
        // String.valueOf turns the CharSequence label into a String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(pi.applicationInfo));
    }

    public static boolean isSystemApp(Context context, String pkg) {
        PackageInfo pi = getPackageInfo(context, pkg, 0);
        // FLAG_SYSTEM is set for packages on the system image, including ones updated since.
        return pi != null && pi.applicationInfo != null
                && (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static ArrayList<String> getInstalledAppsList(Context context) {
        ArrayList<String> list = new ArrayList<>();
        // Flags 0 fetch only basic info for each package the app can see; just the names are kept.
        for (PackageInfo pi : context.getPackageManager().getInstalledPackages(0)) {
            list.add(pi.packageName);
        }
        return list;
    }

    /**
     * Source APK paths of the installed packages among the given names.
     */
    public static List<String> getSourceApkFromPackages(Context context, List<String> packages) {
        List<String> sources = new ArrayList<>();
        for (String pkg : packages) {
            PackageInfo pi = getPackageInfo(context, pkg, 0);
            // Names that are not installed or have no source directory are dropped, so the result
            // can be shorter than the input and positions need not line up.
            if (pi != null && pi.applicationInfo != null && pi.applicationInfo.sourceDir != null)
                sources.add(pi.applicationInfo.sourceDir);
        }
        return sources;
    }

    public static void uninstallApp(Activity activity, String pkg) {
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + pkg));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        // EXTRA_RETURN_RESULT asks the uninstaller to report back, and 4224 is the request code
        // the activity's onActivityResult receives.
        activity.startActivityForResult(intent, 4224);
    }

    public static void toggleForumsLauncherIcon(Context context, boolean enabled) {
        // DONT_KILL_APP keeps the running process alive while the ForumLauncher entry is switched
        // on or off.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, ForumLauncher.class),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Sets the launcher badge through the TeslaUnread provider, when the setting allows it.
     */
    public static void updateTeslaUnreadCount(String componentSuffix, int count) {
        // The badge setting counts as on when it was never stored.
        if (!prefs().getBoolean("settings_teslaunread_enabled", true)) return;
        Context c = XDALabsApp.getAppContext();
        try {
            ContentValues cv = new ContentValues();
            // The tag is this app's package name followed by componentSuffix.
            cv.put("tag", c.getPackageName() + componentSuffix);
            cv.put("count", count);
            // Every exception from the insert is dropped, so the badge update is best effort and
            // never reaches the caller.
            c.getContentResolver().insert(Uri.parse("content://com.teslacoilsw.notifier/unread_count"), cv);
        } catch (Exception e) {
            // no TeslaUnread installed
        }
    }

    /**
     * Restarts the app at its launcher activity in a fresh task.
     */
    public static void triggerRebirth(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Uses the package's launch intent when the package manager has one, else LabsLauncher
        // directly.
        if (intent == null) intent = new Intent(context, LabsLauncher.class);
        // NEW_TASK with CLEAR_TASK starts the launcher as the root of a fresh task, clearing the
        // old activity stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) ((Activity) context).finish();
        // Killing the process after the launch leaves nothing of this process's static state, such
        // as Hub's fields, for the relaunched screen.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // --- formatting ---

    public static String getAverageRating(float rating) {
        // Locale.US keeps a dot as the decimal mark whatever the device locale; e.g. 3.86 gives
        // "3.9".
        return String.format(Locale.US, "%.1f", rating);
    }

    public static String getTotalRatings(int total) {
        return String.valueOf(total);
    }

    /**
     * Seconds since the epoch as text, to milliseconds; 0 when missing.
     */
    public static long parseTimestamp(String timestamp) {
        try {
            // Trims spaces first; e.g. " 1500000000 " gives 1500000000000. Non-numeric text also
            // lands in the catch and yields 0.
            return Long.parseLong(timestamp.trim()) * 1000L;
        } catch (Exception e) {
            return 0;
        }
    }

    public static float parsePrice(String price) {
        try {
            // Null or unparsable text gives 0f.
            return Float.parseFloat(price.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * Plain decimal text (no exponent), as a payment URI amount.
     */
    public static String parsePrice(float price) {
        // Eight decimals in Locale.US, then trailing zeros and a bare dot are cut: 2.5f formats as
        // "2.50000000" and becomes "2.5"; 3f becomes "3." and then "3"; 0f ends as "0".
        String s = String.format(Locale.US, "%.8f", price).replaceAll("0+$", "");
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    public static String stripUnicodeObj(String text) {
        // Removes U+FFFC, the object replacement character that embedded objects leave in text;
        // null becomes empty.
        return text == null ? "" : text.replace("\uFFFC", "");
    }

    /**
     * Names of the given ids, each followed by ", "; unknown ids are skipped.
     */
    public static String parseSupplementIds(Integer[] ids, HashMap<Integer, AppBucket> buckets) {
        StringBuilder sb = new StringBuilder();
        // A null id array or map gives empty text; e.g. ids {3, 9} where only 3 maps to a bucket
        // named "Games" give "Games, ".
        if (ids == null || buckets == null) return "";
        for (Integer id : ids) {
            AppBucket b = buckets.get(id);
            if (b != null) sb.append(b.name).append(", ");
        }
        return sb.toString();
    }

    public static String getSavedSignature() {
        // The stored signature, with the string resource passed as the default.
        return prefs().getPref("settings_signature",
                XDALabsApp.getAppContext().getString(R.string.settings_signature_pref_web_title));
    }

    /**
     * HTTP status of the failure; 408 for a timeout and 503 when no response came.
     */
    public static int parseVolleyError(VolleyRequestFailed failed) {
        if (failed.error != null && failed.error.networkResponse != null)
            return failed.error.networkResponse.statusCode;
        if (failed.error instanceof TimeoutError) return 408;
        // Any other failure without a response, including a null error, maps to 503.
        return 503;
    }

    /**
     * Tab type of a response class: 1 xposed, 2 wallpapers, 3 discover, else 0 apps.
     */
    public static int getTabType(Class<?> clazz) {
        // Array classes are reduced to their element type, so a class and an array of it give the
        // same tab type; the match is on the simple name's prefix.
        Class<?> c = clazz.isArray() ? clazz.getComponentType() : clazz;
        String name = c.getSimpleName();
        if (name.startsWith("Xposed")) return 1;
        if (name.startsWith("Wallpaper")) return 2;
        if (name.startsWith("Discover")) return 3;
        return 0;
    }

    // --- categories and permissions ---

    public static boolean populateCategories(int tabType) {
        // tabType 0 uses the app maps and every other type uses the Xposed maps. A map already on
        // Hub is kept, so stored JSON is parsed at most once per successful load. Returns true
        // when the map is still missing afterwards, i.e. the JSON was absent or unreadable.
        if (tabType == 0) {
            if (Hub.mAppCategories == null) Hub.mAppCategories = loadBuckets("categories_json");
            return Hub.mAppCategories == null;
        }
        if (Hub.mXposedCategories == null) Hub.mXposedCategories = loadBuckets("xposed_categories_json");
        return Hub.mXposedCategories == null;
    }

    public static boolean populatePermissions(int tabType) {
        // Same pattern as populateCategories: 0 picks the app map, any other type the Xposed map,
        // and true means still missing.
        if (tabType == 0) {
            if (Hub.mAppPermissions == null) Hub.mAppPermissions = loadBuckets("permissions_json");
            return Hub.mAppPermissions == null;
        }
        if (Hub.mXposedPermissions == null) Hub.mXposedPermissions = loadBuckets("xposed_permissions_json");
        return Hub.mXposedPermissions == null;
    }

    private static HashMap<Integer, AppBucket> loadBuckets(String pref) {
        String json = prefs().getPref(pref);
        // Missing or empty JSON gives null rather than an empty map, which the populate methods
        // report as missing.
        if (json == null || json.isEmpty()) return null;
        try {
            // The TypeToken keeps the generic types, so Gson builds Integer keys and AppBucket
            // values; malformed JSON falls to the catch and yields null.
            return new Gson().fromJson(json, new TypeToken<HashMap<Integer, AppBucket>>() {}.getType());
        } catch (Exception e) {
            return null;
        }
    }

    // --- downloads and cache ---

    /**
     * The cached details of the app or module with this uuid; an empty item when none is cached.
     */
    public static Hub.DetailsItem getRealmCacheData(Context context, String uuid) {
        Realm realm = Hub.getRealmInstance();
        // With no Realm instance an empty item comes back, the same as a cache miss.
        if (realm == null) return new Hub.DetailsItem();
        try {
            // The app cache is checked before the module cache, so a uuid present in both returns
            // the app entry.
            AppCache app = realm.where(AppCache.class).equalTo("uuid", uuid).findFirst();
            if (app != null) return new Hub.DetailsItem(app);
            XposedCache xposed = realm.where(XposedCache.class).equalTo("uuid", uuid).findFirst();
            if (xposed != null) return new Hub.DetailsItem(xposed);
            return new Hub.DetailsItem();
        } finally {
            // Closed in finally on every return path, after the item has been built.
            realm.close();
        }
    }

    public static void startDownloadIntent(Context context, String url, String uuid, String appName, int versionCode) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(PushService.START_DOWNLOAD);
        intent.putExtra("downloadUrl", url);
        intent.putExtra("uuid", uuid);
        intent.putExtra("appName", appName);
        intent.putExtra("versionCode", versionCode);
        context.startService(intent);
    }

    /**
     * Loads the stored avatar (from Picasso's cache when it has it) off the main thread and posts
     * it as NewAvatar.
     */
    public static void updateAvatarFromCache() {
        final String url = prefs().getPref("avatar_url");
        if (url == null || url.isEmpty()) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Picasso's get() loads synchronously and may not run on the main thread,
                    // hence the worker thread; the event is posted from this worker thread.
                    Bitmap bmp = Hub.getPicasso().load(url).get();
                    if (bmp != null) Hub.getEventBus().post(new NewAvatar(bmp));
                } catch (Exception e) {
                    // Failures are only logged and no event is posted.
                    Log.d("Avatar load failed: %s", e.toString());
                }
            }
        }).start();
    }

    // --- launching ---

    private static void startActivity(Context context, Intent intent) {
        // Outside an Activity, e.g. with the application context, starting an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing handler, e.g. no browser or mail app, is logged and the call returns
            // quietly.
            Log.d("No activity for %s", intent);
        }
    }

    public static void launchUrl(Context context, String url) {
        launchUrl(context, url, false);
    }

    /**
     * With checkInternal, forum links open inside the app's forum screen.
     */
    public static void launchUrl(Context context, String url, boolean checkInternal) {
        if (url == null || url.isEmpty()) return;
        // Null or empty URLs were already ignored; isInternalUrl decides which links stay in the
        // app, and the rest go to whatever handles ACTION_VIEW.
        if (checkInternal && com.valvidex.labs.one.util.Utils.isInternalUrl(url)) {
            launchInternalUrl(context, url, true);
            return;
        }
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static Intent internalIntent(Context context, String url, boolean internal) {
        // Relative paths are made absolute on FORUM_ROOT; absolute URLs pass through unchanged.
        if (url != null && url.startsWith("/")) url = FORUM_ROOT + url;
        Intent intent = new Intent(context, com.valvidex.labs.one.ui.MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("parsed_url", url);
        intent.putExtra("internal_url", internal);
        return intent;
    }

    /**
     * Opens a forum link (absolute, or a path on the forum) in the forum screen.
     */
    public static void launchInternalUrl(Context context, String url, boolean internal) {
        startActivity(context, internalIntent(context, url, internal));
    }

    public static void launchInternalUrlWithTransition(Activity activity, String url) {
        startActivity(activity, internalIntent(activity, url, true));
        // The fade has to be set right after startActivity to replace the default transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void launchUserProfile(Context context, String userId) {
        if (userId == null) return;
        // A null id does nothing; otherwise the member page opens in the forum screen.
        launchInternalUrl(context, FORUM_ROOT + "/member.php?u=" + userId, true);
    }

    public static void launchEmail(Context context, String email, String title, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        // Subject is the title with the package name in brackets, e.g. "Foo (com.example.foo)".
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format("%s (%s)", title, packageName));
        startActivity(context, intent);
    }

    // --- grid ---

    /**
     * Default and maximum grid columns from the screen width in dp, and the screen size in pixels.
     */
    public static class GridSize {
        /**
         * Cell widths in dp: 160 sets the default column count, 90 the most columns allowed.
         */
        private static final int MIN_CELL_DP = 160;
        private static final int MIN_SMALL_CELL_DP = 90;

        public int mPortrait, mLandscape, mMaxPortrait, mMaxLandscape;

        public GridSize calculateSize(Context context) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float shortDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
            float longDp = Math.max(dm.widthPixels, dm.heightPixels) / dm.density;
            // Portrait uses the shorter side and landscape the longer, so results do not depend on
            // the current rotation. E.g. a 411 x 731 dp screen gives portrait 2, landscape 4, max
            // portrait 4 (411 / 90) and max landscape 8 (731 / 90). The floors keep at least two
            // portrait and three landscape columns, and each max is never below its default.
            mPortrait = Math.max(2, (int) (shortDp / MIN_CELL_DP));
            mLandscape = Math.max(3, (int) (longDp / MIN_CELL_DP));
            mMaxPortrait = Math.max(mPortrait, (int) (shortDp / MIN_SMALL_CELL_DP));
            mMaxLandscape = Math.max(mLandscape, (int) (longDp / MIN_SMALL_CELL_DP));
            return this;
        }

        public int getWidth(Activity activity) {
            DisplayMetrics dm = new DisplayMetrics();
            // Reads the default display as it is now, so unlike calculateSize this width follows
            // the present orientation.
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        }

        public int getHeight(Activity activity) {
            DisplayMetrics dm = new DisplayMetrics();
            // Same as getWidth, the height in the present orientation.
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        }
    }
}
