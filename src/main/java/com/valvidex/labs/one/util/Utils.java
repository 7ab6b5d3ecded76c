/*
 * Static helpers for a forum client: reading a failed Retrofit response body, relative dates,
 * compact number and byte strings, page URLs, dialogs, storage permission, sharing, shortcuts, a
 * pop animation and bitmap scaling. The draft methods form one group around the "drafts" shared
 * preference, which holds a JSON map from lowercased id to Drafts. getSavedDrafts parses that map,
 * getDraft looks up one entry by id and type, the create and remove methods change the parsed map,
 * and setSavedDrafts writes the whole map back. Nothing is cached between calls, so each operation
 * re-reads the preference.
 */
package com.valvidex.labs.one.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.XDALabsApp;
import com.valvidex.labs.entities.Drafts;
import com.valvidex.labs.one.interfaces.IDraftConfirm;
import com.valvidex.labs.one.ui.MainActivity;
import com.valvidex.labs.services.PushService;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.io.IOUtils;

import retrofit.RetrofitError;
import retrofit.mime.TypedInput;

import trikita.log.Log;

public class Utils {

    /**
     * Returns the error response body as text, or null on a network error, a missing response, a
     * missing body or a read failure. The finally block closes the stream on every path, including
     * the early returns where it is still null.
     */
    public static String handleRetrofitErrorQuietly(RetrofitError error) {
        error.printStackTrace();
        String s = null;
        InputStream inputStream = null;
        try {
            if (error.isNetworkError()) {
                Log.e("XDA-ONE", "Network error happened.");
                return null;
            }

            if (error.getResponse() == null) {
                Log.e("XDA-One", "Response is null [%s]", error);
                return null;
            }

            final TypedInput body = error.getResponse().getBody();
            if (body == null) {
                Log.e("XDA-ONE", "Unable to retrieve body");
                return null;
            }
            inputStream = body.in();


            s = IOUtils.toString(inputStream);
            Log.e("XDA-ONE", s);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return s;
    }

    public static <T> int getCollectionSize(final Collection<T> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * With a zone, dateline is shifted by the device's raw offset and "now" by the given zone's
     * raw offset, ignoring daylight saving; e.g. a device at UTC+1 and zone UTC-5 move them +1h
     * and -5h, so the shown gap shrinks by 6h. Without a zone both shifts are 0.
     */
    public static CharSequence getRelativeDate(long dateline, boolean abbreviated, String timeZone) {
        final boolean hasTimeZone = timeZone != null;
        // Adjust timestamp for client default timezone.
        int timeZoneOffset = hasTimeZone ? TimeZone.getDefault().getRawOffset() : 0;
        // Adjust current time for the given timezone.
        final int timeZoneAdjustment = hasTimeZone ? TimeZone.getTimeZone(timeZone).getRawOffset() : 0;

        return DateUtils.getRelativeTimeSpanString(dateline + timeZoneOffset, System.currentTimeMillis() + timeZoneAdjustment, DateUtils.SECOND_IN_MILLIS, abbreviated ? DateUtils.FORMAT_ABBREV_ALL : DateUtils.FORMAT_ABBREV_TIME);
    }

    public static CharSequence getRelativeDate(long dateline) {
        return getRelativeDate(dateline, false, null);
    }

    public static CharSequence getRelativeDate(long dateline, boolean abbreviated) {
        return getRelativeDate(dateline, abbreviated, null);
    }

    public static CharSequence getRelativeDate(long dateline, String timeZone) {
        return getRelativeDate(dateline, false, timeZone);
    }

    /**
     * Keeps one truncated decimal digit: 1234 with div 1000 gives newval 12, so "1.2k"; 1999 gives
     * "1.9k", not rounded. Once whole reaches 10 the decimal is dropped, so 15300 gives "15k". div
     * must be at least 10.
     */
    private static String makeDecimal(long val, long div, String sfx){
        long newval = val / (div / 10);
        long whole = newval / 10;
        long part = newval % 10;
        if (part != 0 && whole < 10) {
            return String.format("%d.%d%s", whole, part, sfx);
        } else {
            return String.format("%d%s", whole, sfx);
        }
    }

    /**
     * Each branch covers one power of 1000, e.g. 2,500,000 lands in the "m" branch as "2.5m".
     * Negative values fall into the first branch and print unchanged.
     */
    public static String shortNumString(long val){
        if (val < 1000) return Long.toString(val);
        if (val < 1_000_000) return makeDecimal(val, 1000, "k");
        if (val < 1_000_000_000) return makeDecimal(val, 1_000_000, "m");
        if (val < 1_000_000_000_000l) return makeDecimal(val, 1_000_000_000, "b");
        if (val < 1_000_000_000_000_000l) return makeDecimal(val, 1_000_000_000_000l, "t");
        if (val < 1_000_000_000_000_000_000l) return makeDecimal(val, 1_000_000_000_000_000l, "q");
        // Only values of at least 10^18 reach here; the largest long prints as "9.2u".
        return makeDecimal(val, 1_000_000_000_000_000_000l, "u");
    }

    /**
     * exp is the whole power of unit that fits, e.g. 1536 bytes with si false gives exp 1, prefix
     * "Ki" and "1.5 KiB"; with si true, 1500 gives "1.5 kB". The number is formatted with the
     * default locale, so the decimal separator may be a comma.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Page 1 keeps the URL as is. Query-style URLs get "&page=N" appended; others get a path
     * suffix, e.g. ".../thread/x" with page 3 becomes ".../thread/x/page3".
     */
    public static String addPageToUrl(String url, int page) {
        if (page == 1) return url;
        if (url.contains("showthread.php") || url.contains("=t")) {
            return url + "&page=" + page;
        } else {
            return url + "/page" + page;
        }
    }

    public static void setFullscreenFragment(DialogFragment f, Dialog diag) {
        f.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialog);
        // Before the dialog exists (a fragment's onCreate) the style alone makes it fullscreen.
        if (diag != null) diag.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static boolean dialogIsShowing(MaterialDialog diag) {
        return diag != null && diag.isShowing();
    }

    /**
     * Any exception from dismiss is swallowed, so callers can call this whatever state the dialog
     * is in.
     */
    public static void dismissDialog(MaterialDialog diag) {
        if (diag != null) {
            try {
                diag.dismiss();
            } catch (Exception e) { }
        }
    }

    /**
     * Returns the second "/"-separated segment when there are at least three: "/forums/android/x"
     * splits to ["", "forums", "android", "x"] and gives "forums", while "a/b/c" gives "b".
     * Shorter inputs give "".
     */
    public static String getRootWebUri(String subforumWebUrl) {
        String[] components = subforumWebUrl.split("/");

        return components.length >= 3 ? components[1] : "";
    }

    /**
     * Forwards to the app-level Utils of the same name.
     */
    public static void styleSnackbar(Context context, Snackbar snackbar) {
        com.valvidex.labs.Utils.styleSnackbar(context, snackbar);
    }

    /**
     * Only asks when the permission is not already granted; nothing happens otherwise.
     */
    public static void checkRequestStorageWritePermission(Activity activity, View layout) {
        int storagePermissionState = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (storagePermissionState != PackageManager.PERMISSION_GRANTED)
            requestStorageWritePermission(activity, layout);
    }

    /**
     * If the system says a rationale should be shown, an indefinite Snackbar explains it and its
     * action starts the request; otherwise the request starts at once. Either way the result
     * reaches the activity's onRequestPermissionsResult with request code 0.
     */
    public static void requestStorageWritePermission(final Activity activity, final View layout) {
        Log.i("STORAGE permission has NOT been granted. Requesting permission.");
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.i("Displaying STORAGE permission rationale to provide additional context.");
            Snackbar storagePermissionSnack = Snackbar.make(layout,
                    R.string.permission_storage_rationale,
                    Snackbar.LENGTH_INDEFINITE
            ).setAction(R.string.snackbar_view,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        }
                    });
            styleSnackbar(activity, storagePermissionSnack);
            storagePermissionSnack.show();
        } else {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * A null provider is a no-op. The share intent carries the subject and text as plain text.
     */
    public static void updateShareIntent(ShareActionProvider shareActionProvider, String subject, String text) {
        if (shareActionProvider == null) {
            return;
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");

        shareActionProvider.setShareIntent(sendIntent);
    }

    /**
     * Resolves a theme attribute to a dimension resource and returns it in whole pixels; the
     * attribute must point at a dimension resource.
     */
    public static int getAttrFont(Context context, int resId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(resId, value, true);
        context.getResources().getDimension(value.resourceId);
        return context.getResources().getDimensionPixelSize(value.resourceId);
    }

    /**
     * The action selects what PushService does, and the download target and file name travel as
     * the "url" and "filename" extras. The service component is built from the application
     * context.
     */
    public static void startForumDownload(Context context, String livelink, String filename, String action) {
        Intent pushIntentFgSvc = new Intent(context.getApplicationContext(), PushService.class);
        pushIntentFgSvc.setAction(action);
        pushIntentFgSvc.putExtra("url", livelink);
        pushIntentFgSvc.putExtra("filename", filename);
        context.startService(pushIntentFgSvc);
    }

    /**
     * Matches only the exact http or https forum host prefix; null gives false.
     */
    public static boolean isInternalUrl(String url) {
        return url != null && (url.startsWith("http://forum.xda-developers.com") || url.startsWith("https://forum.xda-developers.com"));
    }

    /**
     * Builds a MainActivity launch intent carrying the URL and flags, wraps it in the launcher's
     * install-shortcut broadcast and sends it with the application context, so no activity is
     * needed.
     */
    public static void createShortcut(final String shortcutWebUrl, final String shortcutNameUrl) {
        final Intent shortcutnew = new Intent(XDALabsApp.getAppContext(), MainActivity.class);
        shortcutnew.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        shortcutnew.putExtra("parsed_url", shortcutWebUrl);
        shortcutnew.putExtra("internal_url", true);
        shortcutnew.putExtra("from_external", true);
        shortcutnew.putExtra("force_last_read", true);
        final Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutnew);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutNameUrl);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(XDALabsApp.getAppContext(), R.drawable.ic_launcher_one));
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        XDALabsApp.getAppContext().sendBroadcast(addIntent);
    }

    /**
     * && binds tighter than ||, so this is true when logged out, or when the
     * "settings_unseen_thread" setting is 0 and jumpToLastRead is false. The setting defaults to
     * 1, which yields false for logged-in users.
     */
    public static boolean useFirstPost(final boolean jumpToLastRead) {
        return !Hub.isLoggedIn() || Hub.getSharedPrefsHelper()
                .getInt("settings_unseen_thread", 1) == 0 && !jumpToLastRead;
    }

    /**
     * Forwards to the app-level helper and returns nothing.
     */
    public static void getTintedDrawable(Drawable d, int color) {
        com.valvidex.labs.Utils.getTintedDrawable(d, color);
    }

    /**
     * Joins with one space, so starting from "" gives a leading space: "" and "ROM" yield " ROM".
     */
    public static String aggregateTitle(String resultBuilder, String curTitle) {
        return resultBuilder + " " + curTitle;
    }

    /**
     * Counts each whitespace-separated word, case-sensitively, and returns those whose count is at
     * least half of totalThreads, in first-seen order. For "Pixel ROM Pixel Kernel" with
     * totalThreads 4, Pixel scores 2/4 = 50% and is returned, while ROM and Kernel score 25%. With
     * totalThreads 0 the float division gives infinity, so every word is returned.
     */
    public static ArrayList<String> getDuplicateWords(String title, int totalThreads) {
        String[] words = title.split("\\s");
        LinkedHashMap<String, Integer> hashMap = new LinkedHashMap<>();

        for (String key: words) {
            // Splitting on single whitespace characters yields empty strings between consecutive
            // spaces; they are not words.
            if (key.isEmpty())
                continue;

            int value;
            if (hashMap.containsKey(key)) {
                value = hashMap.get(key);
            } else {
                value = 0;
            }
            value += 1;
            hashMap.put(key, value);
        }

        ArrayList<String> elementsToRemove = new ArrayList<>();
        for (Map.Entry<String, Integer> pair : hashMap.entrySet()) {
            String key = pair.getKey();
            Integer value = pair.getValue();

            float percent = ((float) value / (float) totalThreads) * 100.0f;
            if (percent >= 50.0f)
                elementsToRemove.add(key);
        }
        return elementsToRemove;
    }

    /**
     * Wraps every bracket in its own grey font tag, lighter on the dark theme; e.g. "[ROM]"
     * becomes a tagged "[", then "ROM", then a tagged "]".
     */
    public static String colorBrackets(String input) {
        final String hexcolor = Hub.isDark ? "AAAAAA" : "727272";
        final String fontStart = String.format("<font color=\"#%s\">", hexcolor);

        return input.replaceAll("\\[", fontStart + String.format("%s</font>", "["))
                .replaceAll("\\]", fontStart + String.format("%s</font>", "]"));
    }

    /**
     * Ids are matched lowercased, and a draft stored under the id with a different type counts as
     * absent.
     */
    public static Drafts getDraft(Map<String, Drafts> stringDraftsHashMap, String id, int draftType) {
        final Drafts draft = stringDraftsHashMap.get(id.toLowerCase());
        return draft != null && draft.getType() == draftType ? draft : null;
    }

    /**
     * Gson returns null when the preference is null or empty, so a missing preference yields a new
     * empty map. Each call parses a new, independent map.
     */
    public static Map<String, Drafts> getSavedDrafts() {
        final Type resultType = new TypeToken<Map<String, Drafts>>(){}.getType();
        Map<String, Drafts> stringDraftsHashMap = new Gson().fromJson(Hub.getSharedPrefsHelper()
                .getPref("drafts"), resultType);
        if (stringDraftsHashMap == null)
            stringDraftsHashMap = new HashMap<>();

        return stringDraftsHashMap;
    }

    /**
     * A stored draft wins only when it is non-blank and differs from presetText; then the caller
     * is asked to confirm and the preset is not applied. In every other case the preset text goes
     * straight to the editor. presetText must be non-null because equals is called on it.
     */
    public static void getSavedDraft(final IDraftConfirm thiz, String id, int draftType, String presetText, int pos) {
        final Map<String, Drafts> stringDraftsHashMap = getSavedDrafts();

        final Drafts existingDraft = getDraft(stringDraftsHashMap, id, draftType);
        if (existingDraft != null) {
            Log.d("draft type[%s] isBlank? [%s] equals preset? [%s]", draftType, existingDraft.isBlank(), presetText.equals(existingDraft.getText()));
            if (!existingDraft.isBlank() && !presetText.equals(existingDraft.getText())) {
                thiz.confirmDraft(existingDraft, presetText, pos);
                return;
            }
        }
        thiz.updateEditText(presetText, pos);
    }

    public static void createSavedDraft(final String body, String id, int draftType) {
        createSavedDraft(body, id, draftType, null, null);
    }

    /**
     * Type 1 keeps one draft and every other type keeps three. An existing draft is updated in
     * place and moved to position 0. A new draft pushes every same-type draft one position down,
     * and those that pass the limit are dropped. The drafts of other types are untouched.
     */
    public static void createSavedDraft(final String body, String id, int draftType, String title, String recipient) {
        final Map<String, Drafts> currentDrafts = getSavedDrafts();
        // A second independent copy lets the loop iterate one map while removing from the other,
        // avoiding ConcurrentModificationException.
        final Map<String, Drafts> newDrafts = getSavedDrafts();

        int maxDrafts = draftType == 1 ? 1 : 3;
        final Drafts existingDraft = getDraft(currentDrafts, id, draftType);

        if (existingDraft != null) {
            existingDraft.setTitle(title);
            existingDraft.setRecipient(recipient);
            existingDraft.setText(body);
            existingDraft.setPosition(0);
            currentDrafts.put(id.toLowerCase(), existingDraft);
            setSavedDrafts(currentDrafts);
        } else {
            // Shift drafts of the same type down and drop the ones past the limit
            for(Map.Entry<String, Drafts> entry : currentDrafts.entrySet()) {
                String key = entry.getKey();
                Drafts value = entry.getValue();
                int position = value.getPosition() + 1;

                final int type = value.getType();
                if (type != draftType)
                    continue;

                // With maxDrafts 3, drafts at positions 1, 2 and 3 become 2, 3 and 4, and the one
                // at 4 is removed.
                if (position > maxDrafts) {
                    newDrafts.remove(key);
                } else {
                    value.setPosition(position);
                    newDrafts.put(key, value);
                }
            }

            newDrafts.put(id.toLowerCase(), new Drafts(body, draftType, title, recipient));
            setSavedDrafts(newDrafts);
        }
    }

    /**
     * Removes the entry only when its type matches; otherwise the preference is not rewritten.
     */
    public static void removeSavedDraft(String id, int draftType) {
        final Map<String, Drafts> currentDrafts = getSavedDrafts();
        final Drafts existingDraft = getDraft(currentDrafts, id, draftType);
        if (existingDraft != null) {
            currentDrafts.remove(id.toLowerCase());
            setSavedDrafts(currentDrafts);
        }
    }

    /**
     * Serializes the whole map and overwrites the preference, so the last writer's map wins.
     */
    private static void setSavedDrafts(Map<String, Drafts> stringDraftsHashMap) {
        Hub.getSharedPrefsHelper().setPref("drafts", new Gson().toJson(stringDraftsHashMap));
    }

    /**
     * Gives "" when the bundle is null or has no saved draft.
     */
    public static String getBundleDraft(Bundle savedInstanceState) {
        return savedInstanceState != null && savedInstanceState.getString("draft_saved_state") != null
                ? savedInstanceState.getString("draft_saved_state") : "";
    }

    /**
     * The lock on the class is held only while the task is created and queued; the work runs
     * later. AsyncTask.execute runs tasks one at a time on a shared serial executor, so each 450
     * ms forward delay also holds up later tasks.
     */
    public synchronized static void runPopAnimation(final boolean inReverse, final View v, final Context context) {
        // Weak references so the task does not keep the view or context alive
        final WeakReference<View> weakReferenceView = new WeakReference<>(v);
        final WeakReference<Context> weakReferenceContext = new WeakReference<>(context);

        new AsyncTask<Void, Void, Animation>() {
            @Override
            public Animation doInBackground(Void... params) {
                final Context currentContext = weakReferenceContext.get();
                if (currentContext == null)
                    return null;

                // Only the forward pop-out waits, uses an overshoot and keeps its end state; the
                // reverse pop-in starts at once and applies its first frame before starting.
                if (!inReverse) {
                    try {
                        Thread.sleep(450);
                    } catch (InterruptedException e) { }
                }
                Animation animation = AnimationUtils.loadAnimation(weakReferenceContext.get(),
                        inReverse ? R.anim.scale_popin : R.anim.scale_popout);
                if (!inReverse) {
                    animation.setInterpolator(new OvershootInterpolator());
                }
                if (inReverse)
                    animation.setFillBefore(true);
                else
                    animation.setFillAfter(true);
                return animation;
            }

            @Override
            protected void onPostExecute(Animation animation) {
                // Runs on the main thread; it skips the work if the view or context has been
                // collected or no animation was built.
                final View currentView = weakReferenceView.get();

                if (currentView == null || animation == null)
                    return;

                final Context currentContext = weakReferenceContext.get();
                if (currentContext == null)
                    return;

                // Visibility is set before the animation starts: VISIBLE for the pop-out,
                // INVISIBLE for the pop-in.
                currentView.setVisibility(inReverse ? View.INVISIBLE : View.VISIBLE);
                animation.reset();
                currentView.startAnimation(animation);
            }
        }.execute();
    }

    /**
     * Caps the width at the container width, or at 1000 when the container is not laid out yet,
     * and keeps the aspect ratio; a 2000x1000 image in a 720-wide container becomes 720x360.
     * Smaller images keep their size, and scaling uses no filtering.
     */
    static Bitmap getResizedBitmap(Bitmap image, ViewGroup container) {
        final float width = image.getWidth();
        final float height = image.getHeight();

        int newWidth = (int) Math.min(width, (container.getWidth() == 0 ? 1000 : container.getWidth()));
        int newHeight = (int) (newWidth * height / width);

        return Bitmap.createScaledBitmap(image, newWidth, newHeight, false);
    }
}
