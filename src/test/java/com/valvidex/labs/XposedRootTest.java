/*
 * Tests toggling an Xposed module with root from the app's details screen. The first test seeds
 * modules.list under Stands.suRoot and installs three packages through the shadow PackageManager.
 * It then opens the module via LinkHandlerActivity and checks that enabling appends the module's
 * APK path, disabling removes it, and the reboot prompt creates a .reboots file. The second test
 * points the labs.su property at a missing path and checks that XposedRootHandler prompts once,
 * then shows a root_failed toast after the prompt is declined.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valvidex.labs.xposed.XposedRootHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.concurrent.Callable;

import stubs.Stands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Xposed module enable and disable through root: the details toggle rewrites the Xposed
 * installer's modules.list through the stand-in su and offers a reboot that reaches the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class XposedRootTest {

    /**
     * The APK path that enabling appends to modules.list and disabling removes; OTHER is a
     * pre-existing entry that must survive both.
     */
    private static final String MODULE = "/data/app/org.example.gravitylite-1/base.apk";
    private static final String OTHER = "/data/app/org.example.othermod-2/base.apk";

    /**
     * The Robolectric application, whose shadow installs packages and records started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void toggleWritesModulesListAndRebootReachesStandIn() throws Exception {
        Host.stands();
        final File list = new File(Stands.suRoot, "data/data/de.robv.android.xposed.installer/conf/modules.list");
        list.getParentFile().mkdirs();
        // Seeding OTHER shows that enabling appends rather than overwrites.
        Files.write(list.toPath(), (OTHER + "\n").getBytes(StandardCharsets.UTF_8));
        Signature signature = new Signature(new byte[]{3, 1, 4});
        // The backend item receives the SHA-1 of the same signature that is installed with the
        // module below.
        Stands.backend.item("x9f8e7d6-0001").addProperty("fingerprint", Host.sha1(signature));
        install("org.example.gravitylite", MODULE, signature);
        install("org.example.othermod", OTHER, null);
        install("de.robv.android.xposed.installer", "/data/app/de.robv.android.xposed.installer-1/base.apk", null);
        // Set to true here; the second test sets it to false and gets a root prompt before any
        // write.
        Hub.getSharedPrefsHelper().setPref("shown_root_dialog", true);

        Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/store/xposed/org.example.gravitylite"))
                .setClassName(app, LinkHandlerActivity.class.getName()));
        // The link handler only starts the details screen, so it is built from the next started
        // intent and taken through setup.
        final AppDetailsActivity details = Robolectric.buildActivity(AppDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final TextView label = (TextView) details.findViewById(R.id.xposed_enable_toggle_button).findViewById(R.id.button_text);
        // The toggle must be shown and read "Enable module" before clicking, so the click acts on
        // the loaded state.
        assertTrue(Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return details.findViewById(R.id.xposed_enable_toggle_button).isShown()
                        && "Enable module".equals(label.getText().toString());
            }
        }));

        details.findViewById(R.id.xposed_enable_toggle_button).findViewById(R.id.button_cont).performClick();
        // After enabling, the file holds OTHER and MODULE, each ending in a newline, and has mode
        // rw-rw-r--.
        assertEquals(OTHER + "\n" + MODULE + "\n", read(list));
        assertEquals("rw-rw-r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(list.toPath())));
        assertEquals("Disable module", label.getText().toString());
        final File reboots = new File(Stands.suRoot, ".reboots");
        assertTrue(Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the reboot prompt leaves a .reboots file under suRoot.
        assertTrue(reboots.exists());

        // A second click removes only MODULE and flips the label back.
        details.findViewById(R.id.xposed_enable_toggle_button).findViewById(R.id.button_cont).performClick();
        assertEquals(OTHER + "\n", read(list));
        assertEquals("Enable module", label.getText().toString());
    }

    @Test
    public void failedRootShellPromptsFirstTimeUserAndToastsSkippedUser() {
        Host.stands();
        // Both prefs set to false make this a first-time user, so a failed shell shows the prompt
        // instead of a toast.
        Hub.getSharedPrefsHelper().setPref("shown_root_dialog", false);
        Hub.getSharedPrefsHelper().setPref("skip_root_dialog", false);
        // The old labs.su value is saved so the finally block can restore it for other tests.
        String su = System.getProperty("labs.su");
        System.setProperty("labs.su", new File(Stands.suRoot, "no-su").getPath());
        try {
            XposedRootHandler handler = new XposedRootHandler(app);
            // The handler is given an Activity built by Robolectric before the write.
            handler.setInstance(Robolectric.setupActivity(Activity.class));
            handler.writeEnableModule("org.example.gravitylite");
            Host.run(300);
            Dialog prompt = ShadowDialog.getLatestDialog();
            // The first failed write shows the root prompt with the xposed_toggle_root_title title
            // and no toast.
            assertTrue(prompt instanceof MaterialDialog && prompt.isShowing());
            assertEquals(app.getString(R.string.xposed_toggle_root_title), ((MaterialDialog) prompt).getTitleView().getText().toString());
            assertEquals(null, ShadowToast.getTextOfLatestToast());

            ((MaterialDialog) prompt).getActionButton(DialogAction.NEGATIVE).performClick();
            // After the negative button, a second failing write shows no new dialog, so the same
            // prompt stays latest, and a root_failed toast appears.
            handler.writeEnableModule("org.example.gravitylite");
            Host.run(300);
            assertEquals(prompt, ShadowDialog.getLatestDialog());
            assertEquals(app.getString(R.string.root_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            // skip_root_dialog is reset as well, since declining the prompt can leave it set.
            System.setProperty("labs.su", su);
            Hub.getSharedPrefsHelper().setPref("skip_root_dialog", false);
        }
    }

    /**
     * Builds a PackageInfo with versionCode 51 whose sourceDir is the given APK path, the same
     * path modules.list stores.
     */
    private void install(String pkg, String apk, Signature signature) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = 51;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.sourceDir = apk;
        // Signatures are set only when one is given, so the other two packages have none.
        if (signature != null) pi.signatures = new Signature[]{signature};
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    /**
     * Reads the whole file as UTF-8 so it can be compared with the expected lines, newlines
     * included.
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

}
