/*
 * Drives the app's main screen under Robolectric against the stub back end that Host.stands()
 * starts. It checks the drawer's self-update row, the settings switches, the about screen and the
 * crash screen. Most tests begin with open(), which resets the stub services and ButterKnife's
 * debounce flag and launches the launcher. settings() then follows the drawer's settings icon by
 * taking the next started intent from the shadow application and starting it through Host. Shared
 * state lives in Hub's static singletons (shared preferences, event bus, crash counter), so each
 * test sets whatever it relies on before acting.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.valvidex.labs.entities.DownloadUrl;
import com.valvidex.labs.messages.DownloadUrlSuccess;
import com.valvidex.labs.views.NavDrawer;

import butterknife.internal.DebouncingOnClickListener;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.Stands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drawer, self-update, settings, about, crash screen and copy text (issue 21).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class DrawerSettingsTest {
    /**
     * The Robolectric application for the running test. Its shadow records started activities, and
     * the asserts read back its package manager and clipboard.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newerSelfBuildShowsTheUpdateRowWhoseClickDownloadsIt() {
        // Installed 2.0.0 (200, the manifest's); the back end's default channel holds build 902, version 201.
        final NavDrawer drawer = (NavDrawer) open().findViewById(R.id.navdrawer);
        // Host.until polls the condition while the looper runs, because the row appears only after
        // the version check against the back end completes.
        assertTrue("update row", Host.until(() -> drawer.findViewById(R.id.labs_update_cont).getVisibility() == View.VISIBLE));
        // The drawer stores the newer version code and its changelog in preferences: 201 here,
        // against the installed 200.
        assertEquals(201, Hub.getSharedPrefsHelper().getInt("changelog_version", 0));
        assertEquals("<b>2.0.1</b><br>Faster lists", Hub.getSharedPrefsHelper().getPref("changelog_text"));

        // A one-element array lets the anonymous subscriber write a result that the lambda below
        // can read; a plain local would have to stay effectively final.
        final String[] asked = new String[1];
        // Otto dispatches by the @Subscribe method's parameter type, so this object receives only
        // DownloadUrlSuccess events.
        Object answers = new Object() {
            @Subscribe
            public void url(DownloadUrlSuccess<DownloadUrl> s) {
                asked[0] = s.response.url;
            }
        };
        // Registered before the click, so the reply cannot be posted while nobody listens.
        Hub.getEventBus().register(answers);
        drawer.findViewById(R.id.labs_update_cont).performClick();
        assertTrue("download asked", Host.until(() -> asked[0] != null));
        // Taken off the shared bus so the subscriber does not linger into later tests.
        Hub.getEventBus().unregister(answers);
        // Build 902 of the default channel resolves to this file path on the stub back end.
        assertEquals(Stands.backend.url() + "/files/902.apk", asked[0]);
    }

    @Test
    public void themeSwitchRecreatesTheMainScreenInTheOtherTheme() {
        // The main screen starts in the dark theme.
        Activity main = open();
        assertTrue(Utils.isDarkTheme(main));
        SettingsActivity settings = settings(main);
        settings.findViewById(R.id.dark_theme_switch).performClick();
        // Host.run advances the looper by the given milliseconds, so the switch's preference write
        // has landed before the check.
        Host.run(300);
        assertEquals(1, Hub.getSharedPrefsHelper().getInt("theme", 0));

        // The activity's shadow keeps the controller that built it. Reading that private field
        // lets the test drive the lifecycle of this same screen.
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(main), "controller");
        // Leaving and returning lets the main screen pick up the changed theme. assertNotSame
        // below proves a new activity replaced the old one rather than reusing it.
        screen.pause().stop().restart().start().resume();
        Host.run(500);
        Activity again = (Activity) screen.get();
        assertNotSame(main, again);
        assertFalse(Utils.isDarkTheme(again));
    }

    @Test
    public void launcherAndCopyTextSwitchesToggleTheirComponents() {
        // With this preference true, the forum launcher component is enabled once settings open,
        // which the first assert checks.
        Hub.getSharedPrefsHelper().setPref("settings_forum_launcher_enabled", true);
        SettingsActivity settings = settings(open());
        PackageManager pm = app.getPackageManager();
        ComponentName forum = new ComponentName(app, ForumLauncher.class);
        ComponentName copy = new ComponentName(app, CopyTextActivity.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(forum));

        // The looper runs between the two clicks so the first click's posted work finishes before
        // the second click.
        settings.findViewById(R.id.forums_launcher_switch).performClick();
        Host.run(100);
        settings.findViewById(R.id.clipboard_copy_switch).performClick();
        // Turning the launcher switch off clears its preference and disables its component; the
        // copy-text switch enables CopyTextActivity.
        assertFalse(Hub.getSharedPrefsHelper().getBoolean("settings_forum_launcher_enabled"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(forum));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(copy));

        // Acts as another app sharing plain text to the copy activity; setup() runs create through
        // resume.
        Robolectric.buildActivity(CopyTextActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "hello").setComponent(copy)).setup();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The shared text must appear as the first item of the primary clip.
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aboutFromTheDrawerListsTheCredits() {
        Activity main = open();
        NavDrawer drawer = (NavDrawer) main.findViewById(R.id.navdrawer);
        // The options icon opens a popup menu; performIdentifierAction then fires its About entry
        // directly.
        drawer.findViewById(R.id.options_icon).performClick();
        drawer.mPopup.getMenu().performIdentifierAction(R.id.about, 0);
        // Starting an activity under Robolectric only records the intent; Host.start then launches
        // it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
        Activity about = Host.start(intent);
        // The version shown is the installed version name.
        assertEquals("2.0.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

        // Clicking the header expands the credits, which then hold two rows; the first row's name
        // and role are checked.
        about.findViewById(R.id.credits_header).performClick();
        ViewGroup credits = (ViewGroup) about.findViewById(R.id.credits_content_cont);
        assertEquals(View.VISIBLE, credits.getVisibility());
        assertEquals(2, credits.getChildCount());
        assertEquals("Valvidex team", ((TextView) credits.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Development", ((TextView) credits.getChildAt(0).findViewById(R.id.role)).getText().toString());
    }

    @Test
    public void crashScreenRestartsAndSharesTheStackTrace() {
        // The intent CustomActivityOnCrash's handler starts: the error class XDALabsApp set, its extras and flags.
        Class<?> restart = ReflectionHelpers.callStaticMethod(CustomActivityOnCrash.class, "guessRestartActivityClass",
                ReflectionHelpers.ClassParameter.from(Context.class, app));
        // The extras use the library's own key names, so the error activity reads them as if the
        // crash handler had sent them. The restart class is the one the library itself guessed
        // from the manifest.
        Intent crash = new Intent(app, CustomActivityOnCrash.getErrorActivityClass())
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", "java.lang.IllegalStateException: boom")
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_RESTART_ACTIVITY_CLASS", restart)
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_SHOW_ERROR_DETAILS", true)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Re-enables ButterKnife's static click flag the same way open() does, since this test
        // never calls open().
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        Activity screen = Host.start(crash);
        assertTrue(screen instanceof CustomErrorActivity);
        // With this trace, which has no Parcel frame, the crash screen stays open; compare the
        // parcel crash in the next test.
        assertFalse(screen.isFinishing());
        assertEquals(app.getString(R.string.crash_restart_button),
                ((TextView) screen.findViewById(R.id.restart_button)).getText().toString());

        // Share opens a MaterialDialog, and its positive button sends the trace through a chooser.
        screen.findViewById(R.id.share_stacktrace_button).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT; that intent's text carries a
        // "Stack trace:" heading and the trace itself.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Stack trace:"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("java.lang.IllegalStateException: boom"));

        // The library ends the process after the restart; the exit is stopped here so the test can look on.
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission lets every other check pass, so only the exit is refused.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns the process exit into an exception that the assertThrows below catches.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows(SecurityException.class, () -> screen.findViewById(R.id.restart_button).performClick());
        } finally {
            // Removed in finally, so the manager does not outlive this test even when the assert
            // fails.
            System.setSecurityManager(null);
        }
        // Before the exit, the restart finished the crash screen and started the launcher.
        assertTrue(screen.isFinishing());
        assertEquals(LabsLauncher.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aParcelCrashRestartsTwiceThenTheCrashScreenStays() {
        // Hub.crashAttempts is static and counts restarts across screens, so it is zeroed to get a
        // fresh count.
        Hub.crashAttempts = 0;
        Intent crash = new Intent(app, CustomErrorActivity.class).putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE",
                "java.lang.RuntimeException: bad\n\tat android.os.Parcel.readValue(Parcel.java:2)");
        // For a trace that reads a Parcel, the first two starts finish at once (a restart); the
        // third leaves the crash screen showing.
        assertTrue(Host.start(crash).isFinishing());
        assertTrue(Host.start(crash).isFinishing());
        assertFalse(Host.start(crash).isFinishing());
    }

    /** The main screen past the welcome pages. */
    private static Activity open() {
        // Resets and starts the stub services for this test.
        Host.stands();
        // ButterKnife's click debounce is one static flag, re-enabled by a post to the clicked
        // view; a screen an earlier test left behind may never run that post.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        Hub.getSharedPrefsHelper().setPref("first_time", true);
        return Host.launch(LabsLauncher.class);
    }

    /** Settings, opened from the drawer's settings icon. */
    private SettingsActivity settings(Activity main) {
        // The click only records an intent in the shadow application. The assert checks that the
        // intent targets settings before it is started.
        main.findViewById(R.id.settings_icon).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return (SettingsActivity) Host.start(intent);
    }
}
