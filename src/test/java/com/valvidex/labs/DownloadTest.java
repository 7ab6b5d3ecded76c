/*
 * Robolectric tests for release channels, permissions, download, install, launch and uninstall as
 * seen from the details screen. The open helper drives the app from the launcher list to the
 * details screen and keeps it in the static shown field so the next call can close it. The
 * services helper hands started-service intents to PushService by hand, and until runs it on every
 * poll so that work started during a wait gets done. Downloads are completed by the test itself:
 * it fetches the requested URL, marks the shadow request successful and broadcasts completion. The
 * install helper feeds Robolectric's package manager with the installed package.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valvidex.labs.services.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import stubs.Stands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Release channels, permissions, download and install (issue 17): the channel chosen in the
 * release channel dialog decides which build the back end is asked for, Android's DownloadManager
 * fetches it, DownloadReceiver hands it to the package installer, and the installed package turns
 * the button into launch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class DownloadTest {
    /** The seed's free app with a beta (build 302, version 21) and a stable channel. */
    private static final String PKG = "org.example.iconforge";
    /** The signing certificate whose SHA-1 is the seed's fingerprint for the app. */
    private static final byte[] SIGNED_BY_DEVELOPER = "iconforge-developer".getBytes();

    /**
     * The Robolectric application that every assertion and broadcast in an instance goes through.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Static, so the service outlives a test instance; open destroys it before setting everything
     * up again.
     */
    private static ServiceController<PushService> push;
    /** The details screen last opened; the next test closes it and the service, so they leave the event bus. */
    static ActivityController<AppDetailsActivity> shown;
    /**
     * Source of start ids for startCommand; it is never reset, so ids keep rising across tests.
     */
    private static int starts;

    @Test
    public void betaDownloadInstallsAndLaunches() throws Exception {
        ActivityController<AppDetailsActivity> screen = open("Icon Forge");
        final AppDetailsActivity details = screen.get();

        // The floating button opens the release channel dialog.
        click(fab(details));
        Dialog channels = ShadowDialog.getLatestDialog();
        // Choosing the beta header relabels the dialog's action button, which is asserted next.
        click(channels.findViewById(R.id.beta_header));
        assertEquals("Download Beta", ((TextView) channels.findViewById(R.id.action_button)).getText().toString());
        click(channels.findViewById(R.id.action_button));
        MaterialDialog permissions = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The permissions dialog lists the permission groups as text; the Storage group must be
        // among them.
        assertTrue(texts(permissions.getCustomView()).contains("Storage"));
        // Frames wait for the clock from here, so the button's endless spinner lets the looper idle.
        ShadowChoreographer.setPaused(true);
        // Approving the permissions starts the download request.
        click(permissions.getActionButton(DialogAction.POSITIVE));

        final ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The request may be enqueued after the click returns, so its count is polled.
        assertTrue("the download is enqueued", until(new Callable<Boolean>() {
            public Boolean call() {
                return dm.getRequestCount() == 1;
            }
        }));
        // A query with no filter returns every download; exactly one is expected, so the first row
        // is this one.
        Cursor c = ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = dm.getRequest(id);
        ShadowDownloadManager.ShadowRequest sr = Shadow.extract(request);
        // The URL names build 302, the beta build described for PKG.
        assertEquals(Stands.backend.url() + "/files/302.apk", sr.getUri().toString());

        // Android's DownloadManager fetches the file and announces it.
        File apk = new File(sr.getDestination().getPath());
        // Copies the file to the destination the app chose, doing what DownloadManager would do on
        // a device.
        try (InputStream in = new URL(sr.getUri().toString()).openStream(); OutputStream out = new FileOutputStream(apk)) {
            byte[] buf = new byte[4096];
            // The loop stops once read no longer returns a positive count.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        // The status is set before the broadcast so that a query made on receipt finds a finished
        // download.
        sr.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Gives the completion receiver time to run and start the installer.
        Host.run(200);

        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("com.valvidex.labs.fileProvider", installer.getData().getAuthority());
        // The installer gets a FileProvider URI whose file name joins the item's id with version
        // code 21.
        assertTrue(installer.getData().getPath().endsWith("/a1b2c3d4-0003_21.apk"));

        // Installs version 21 with the certificate whose fingerprint the seed holds, so the app
        // accepts it as the developer's own build.
        install(21, SIGNED_BY_DEVELOPER);
        // Pausing and resuming with window focus makes the screen look at the installed package
        // again.
        screen.pause().resume().windowFocusChanged(true);
        // The floating button's tag holds its state; this is the value expected once the package
        // is installed, and the next click starts the launcher activity that install registered.
        assertEquals(Integer.valueOf(4), fab(details).getTag());
        click(fab(details));
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(PKG, launch.getComponent().getPackageName());

        // A new process reads the saved channel back from the preferences.
        screen.pause().stop().destroy();
        // Clearing the cached channels makes the new screen read them from the preferences, as a
        // fresh process would.
        Hub.mAppReleaseChans = null;
        shown = Robolectric.buildActivity(AppDetailsActivity.class, details.getIntent()).setup();
        final AppDetailsActivity again = shown.get();
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return again.areDetailsLoaded();
            }
        }));
        // The channel button's label shows the channel saved earlier.
        assertEquals("Beta channel", text(again.findViewById(R.id.release_channel_button), R.id.button_text));

        // Back to stable: older than the installed beta, so the switch is saved and asks for an uninstall.
        click(again.findViewById(R.id.release_channel_button).findViewById(R.id.button_cont));
        channels = ShadowDialog.getLatestDialog();
        click(channels.findViewById(R.id.stable_header));
        click(channels.findViewById(R.id.action_button));
        // Stable's build is older than the installed version 21, so switching to it asks for an
        // uninstall first.
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, shadowOf(app).getNextStartedActivity().getAction());
        Hub.mAppReleaseChans = null;
        // With the cache cleared again the value comes from the preferences, proving the switch to
        // stable was saved before the uninstall.
        assertEquals(2, ReleaseChanUtils.getReleaseChan(0, PKG));
        assertTrue("a package's saved channel saved again", ReleaseChanUtils.addReleaseChan(0, PKG, 2));
    }

    @Test
    public void signatureMismatchOffersUninstall() {
        // Version 20 is installed with a different certificate, so the signature check fails
        // before any channel choice.
        install(20, "someone-else".getBytes());
        ActivityController<AppDetailsActivity> screen = open("Icon Forge");

        click(fab(screen.get()));
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The offer names the conflicting package.
        assertTrue(offer.getContentView().getText().toString().contains(PKG));
        click(offer.getActionButton(DialogAction.POSITIVE));
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:" + PKG, uninstall.getData().toString());
    }

    /** The stand-ins up, the main screen launched, alice logged in and the item's row clicked. */
    static ActivityController<AppDetailsActivity> open(final String title) {
        Application app = RuntimeEnvironment.getApplication();
        // Closing the previous screen and service means each test starts with one details screen
        // and a new PushService.
        if (shown != null) shown.pause().stop().destroy();
        if (push != null) push.destroy();
        push = null;
        Host.stands();
        final Activity main = Host.launch(LabsLauncher.class);
        // Delivers any service starts the launcher made while it was coming up.
        services();
        // The login finishes asynchronously; the poll below waits for it together with the list.
        Hub.mOAuthHandler.requestAccessToken("alice", "secret");
        final View[] row = new View[1];
        assertTrue("logged in and listed", until(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) main.findViewById(R.id.all_apps);
                // The list is measured and laid out by hand because RecyclerView only creates its
                // rows during layout, so without this pass there is nothing to search.
                list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 800, 2000);
                // A one-element array lets the callable hand the found row back to the enclosing
                // method.
                row[0] = find(list, title);
                return Hub.isLoggedIn() && row[0] != null;
            }
        }));
        View v = row[0];
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        click(v);
        // Lets the click's work run so that the details intent is queued.
        Host.run(200);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AppDetailsActivity> screen = shown = Robolectric.buildActivity(AppDetailsActivity.class, intent).setup();
        final AppDetailsActivity details = screen.get();
        assertTrue("details loaded", until(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the three things the tests read: loaded details, the permissions data
                // and the floating button's tag.
                return details.areDetailsLoaded() && Hub.mAppPermissions != null && fab(details).getTag() != null;
            }
        }));
        return screen;
    }

    /** The package as the installer leaves it: installed, signed, with a launcher activity. */
    private void install(int versionCode, byte[] certificate) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = PKG;
        pi.versionCode = versionCode;
        // A single signature, so the app's fingerprint check sees only the given certificate.
        pi.signatures = new Signature[]{new Signature(certificate)};
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = PKG;
        pi.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = PKG;
        ri.activityInfo.name = PKG + ".Main";
        ri.activityInfo.applicationInfo = pi.applicationInfo;
        // Registering a launcher entry for PKG lets a launcher-intent lookup for the package
        // resolve to PKG.Main, which the launch click relies on.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG), ri);
    }

    /** Plays the system's part for started services: PushService gets each start command. */
    static void services() {
        Application app = RuntimeEnvironment.getApplication();
        // Drains every service start queued since the last call; starts for other services are
        // skipped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (!PushService.class.getName().equals(i.getComponent().getClassName())) continue;
            // The service is created once and then reused for later starts, as the system does
            // with a running service.
            if (push == null) push = Robolectric.buildService(PushService.class, i).create();
            // Each command gets the next start id, so the first is 1, the second 2, and so on
            // across tests.
            push.withIntent(i).startCommand(0, ++starts);
        }
    }

    static boolean until(final Callable<Boolean> condition) {
        return Host.until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Running services before each check means start commands issued while waiting are
                // handled before the condition is tested.
                services();
                return condition.call();
            }
        });
    }

    /** A tap, then the frame it ends (ButterKnife lets the next click through only then). */
    static void click(View v) {
        v.performClick();
        // Runs the frame that follows the tap so that the next click is not ignored.
        Host.run(100);
    }

    static FloatingActionButton fab(Activity a) {
        return (FloatingActionButton) a.findViewById(R.id.fab);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static View find(View v, String text) {
        // contentEquals compares against any CharSequence, so styled text matches too; the search
        // is depth-first and returns the first match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Gathers the text of every TextView under v, one per line, in depth-first order.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
