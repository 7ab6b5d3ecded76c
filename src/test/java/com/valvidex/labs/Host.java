package com.valvidex.labs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.Stands;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the start and the tests share: the stand-ins, launching as a launcher does, and letting
 * the main looper and the network run.
 */
public final class Host {

    private Host() {
    }

    /**
     * Wraps the checked exception so tests and setUp can call this without declaring it; the cause
     * is kept.
     */
    public static void stands() {
        try {
            Stands.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher from a MAIN/LAUNCHER intent and follows the activities it starts. */
    public static Activity launch(Class<? extends Activity> launcher) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), launcher.getName());
        Activity current = Robolectric.buildActivity(launcher, intent).setup().get();
        // At most three hops. Each pass lets 500 ms run, then follows the next started activity. A
        // longer chain returns the third activity, not the last.
        for (int hops = 0; hops < 3; hops++) {
            run(500);
            // Reading the next started activity also removes it, so the hops followed here are
            // gone from the queue for later checks.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) break;
            current = start(next);
        }
        return current;
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // The intent must name a component. One with only an action makes getComponent() null
            // and this throws. The cast is unchecked: a non-Activity class fails only later.
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Installs the package at the version, signed by the certificate. */
    public static void install(String pkg, int versionCode, Signature signature) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.signatures = new Signature[]{signature};
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    /** The signing certificate's SHA-1 in upper-case hex, as the store keeps an item's fingerprint. */
    public static String sha1(Signature s) {
        try {
            StringBuilder sb = new StringBuilder();
            // "%02X" gives two upper-case digits per byte, taking a negative byte as unsigned. For
            // example, -1 becomes "FF" and 10 becomes "0A", so the 20-byte digest gives 40
            // characters.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.toByteArray())) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the view and its visible descendants, in drawing order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        // A view that is not VISIBLE drops its whole subtree, even children marked VISIBLE.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so blank labels do not take a place in the list.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** Lets the main looper and the network run for the given real time. */
    public static void run(long millis) {
        // This counts wall-clock time so network threads get real time to answer. Each pass moves
        // the looper clock 50 ms but sleeps only 20 ms, so looper time runs ahead. The do-while
        // makes at least one pass, even for 0.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early.
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the looper until the condition holds, for at most 40 s; returns whether it held. */
    public static boolean until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            run(100);
            try {
                // Both an exception and a null or false result count as not yet. The condition is
                // checked once per 100 ms pass.
                if (Boolean.TRUE.equals(condition.call())) return true;
            } catch (Exception e) {
                // not there yet
            }
        }
        return false;
    }
}
