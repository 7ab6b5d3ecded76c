/*
 * Exercises sign-in, registration, sign-out and token refresh from the main screen's drawer
 * against the test back end. Each test starts from open(), which resets the stored login state and
 * launches the store, then drives the drawer's options menu and the login modal's fields and
 * buttons, waiting through Host.until for the network's answers. The watch-list call serves as a
 * probe of whether the stored bearer token is accepted: WatchList collects the answer from the
 * event bus. Token expiry is forced by writing the stored expiry time and then cycling the
 * screen's lifecycle.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.otto.Subscribe;
import com.valvidex.labs.messages.AppWatchListSuccess;
import com.valvidex.labs.messages.VolleyRequestFailed;
import com.valvidex.labs.views.LoginModal;
import com.valvidex.labs.views.NavDrawer;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, registration, logout and the drawer's account area (issue 20): the login modal signs in
 * through OAuthHandler against the back end's OAuth endpoints, the token is stored and sent on
 * later calls and refreshed when it expires, and the drawer swaps its login area for the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class LoginTest {

    /** Answers of the watch-list call: true when the back end took it, false when it refused. */
    public static class WatchList {
        /**
         * Stays null until an answer arrives; watchList polls for a non-null value.
         */
        Boolean answer;

        @Subscribe
        public void ok(AppWatchListSuccess<?> s) {
            answer = true;
        }

        @Subscribe
        public void failed(VolleyRequestFailed f) {
            // A failure may carry no network response, so both are null-checked; only a 401 counts
            // as a refusal, and any other failure leaves the answer null.
            if (f.error != null && f.error.networkResponse != null && f.error.networkResponse.statusCode == 401) answer = false;
        }
    }

    @Test
    public void loginShowsTheAccountAndSendsTheTokenAndLogoutShowsTheLoginArea() {
        Activity main = open();
        final NavDrawer drawer = (NavDrawer) main.findViewById(R.id.navdrawer);
        LoginModal modal = (LoginModal) main.findViewById(R.id.login_modal);
        // Logged-out state: the login area is shown and the logout item is hidden.
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.login_cont).getVisibility());
        assertFalse(drawer.mPopup.getMenu().findItem(R.id.logout).isVisible());

        // Picking login opens the modal on its login page.
        menu(drawer, R.id.login);
        assertEquals(R.id.login_page, modal.getCurrentPage());
        login(modal, "alice", "secret");
        // Sign-in runs over the network, so the test polls until the drawer shows the account
        // name.
        assertTrue("alice shown in the drawer", Host.until(() -> "alice".equals(text(drawer, R.id.name))));
        assertEquals("alice@example.org", text(drawer, R.id.email));
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.account_cont).getVisibility());
        assertEquals(View.GONE, drawer.findViewById(R.id.login_cont).getVisibility());
        assertFalse(modal.isShowing());
        assertNotNull(Hub.getAccessToken());
        // The user id comes back from the sign-in and is stored as a preference.
        assertEquals("1001", Hub.getSharedPrefsHelper().getPref("userid"));
        assertTrue(drawer.mPopup.getMenu().findItem(R.id.logout).isVisible());

        // The back end answers the watch list only for a known bearer token.
        assertEquals(Boolean.TRUE, watchList(main));

        // Logout goes through the same options menu, and the short run lets the drawer update.
        menu(drawer, R.id.logout);
        Host.run(300);
        assertFalse(Hub.isLoggedIn());
        assertNull(Hub.getAccessToken());
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.login_cont).getVisibility());
        assertEquals(View.GONE, drawer.findViewById(R.id.account_cont).getVisibility());
        assertTrue(drawer.mPopup.getMenu().findItem(R.id.login).isVisible());
        // With the token cleared, the call is refused with 401, so the probe gives false.
        assertEquals(Boolean.FALSE, watchList(main));
    }

    @Test
    public void emptyPasswordIsRefusedWithTheModalsError() {
        Activity main = open();
        LoginModal modal = (LoginModal) main.findViewById(R.id.login_modal);
        menu((NavDrawer) main.findViewById(R.id.navdrawer), R.id.login);
        // An empty password must be caught before sign-in succeeds.
        login(modal, "alice", "");
        Host.run(300);
        // Still on the login page, the password field carries an error and nobody is logged in.
        assertEquals(R.id.login_page, modal.getCurrentPage());
        assertNotNull(((MaterialEditText) modal.findViewById(R.id.login_page_passwd)).getError());
        assertFalse(Hub.isLoggedIn());
    }

    @Test
    public void takenUserNameAsksForAnotherThenRegisters() {
        Activity main = open();
        final NavDrawer drawer = (NavDrawer) main.findViewById(R.id.navdrawer);
        LoginModal modal = (LoginModal) main.findViewById(R.id.login_modal);
        menu(drawer, R.id.login);
        // Switches the modal from the login page to the register page.
        modal.findViewById(R.id.login_page_register_submit).performClick();
        Host.run(100);
        type(modal, R.id.register_page_email, "dave@example.net");
        // This user name already exists on the back end, so registration must ask for another.
        type(modal, R.id.register_page_username, "bob");
        type(modal, R.id.register_page_passwd, "pw");
        modal.findViewById(R.id.register_page_submit).performClick();
        // The modal moves to the username page when the name is taken.
        assertTrue(Host.until(() -> modal.getCurrentPage() == R.id.username_page));
        assertNotNull(((MaterialEditText) modal.findViewById(R.id.username_page_input)).getError());
        assertFalse(Hub.isLoggedIn());

        // A free name completes registration, and the drawer then shows the email typed on the
        // register page.
        type(modal, R.id.username_page_input, "dave");
        modal.findViewById(R.id.username_page_submit).performClick();
        assertTrue("dave shown in the drawer", Host.until(() -> "dave".equals(text(drawer, R.id.name))));
        assertEquals("dave@example.net", text(drawer, R.id.email));
    }

    @Test
    public void expiredTokenIsRefreshedAndARefusedRefreshLogsOut() {
        Activity main = open();
        final NavDrawer drawer = (NavDrawer) main.findViewById(R.id.navdrawer);
        menu(drawer, R.id.login);
        login((LoginModal) main.findViewById(R.id.login_modal), "carol", "pw");
        assertTrue(Host.until(() -> "carol".equals(text(drawer, R.id.name))));
        // Kept so that the refreshed token can be told apart from it.
        final String first = Hub.getAccessToken();

        // Robolectric's activity shadow keeps the controller that built the screen in a private
        // field; reading it lets the test drive the lifecycle.
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(main), "controller");
        // An expiry of 0 makes the stored token count as expired.
        Hub.getSharedPrefsHelper().setPref("expires_at", 0L);
        // The test expects this pass through restart and resume to trigger the refresh.
        screen.pause().stop().restart().start().resume();
        assertTrue("token refreshed", Host.until(() -> !first.equals(Hub.getAccessToken())));
        assertNotNull(Hub.getAccessToken());
        // The new expiry is in seconds and must lie after the current time.
        assertTrue(Hub.getSharedPrefsHelper().getLong("expires_at", 0L) > System.currentTimeMillis() / 1000);
        assertEquals(Boolean.TRUE, watchList(main));

        Hub.getSharedPrefsHelper().setPref("expires_at", 0L);
        // A refresh token the back end does not know makes the refresh fail, which must log out.
        Hub.getSharedPrefsHelper().setPref("refresh_token", "unknown");
        screen.pause().stop().restart().start().resume();
        assertTrue("logged out", Host.until(() -> !Hub.isLoggedIn()));
        // Lets the drawer finish swapping back to the login area.
        Host.run(300);
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.login_cont).getVisibility());
        assertEquals(View.GONE, drawer.findViewById(R.id.account_cont).getVisibility());
        assertNotEquals("carol", text(drawer, R.id.name));
    }

    /** The main screen past the welcome pages, logged out. */
    private static Activity open() {
        // The back end must be running before launch.
        Host.stands();
        // ButterKnife's click debounce is one static flag, re-enabled by a post to the clicked
        // view; a screen an earlier test left behind may never run that post.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        Hub.getSharedPrefsHelper().setPref("first_time", true);
        // Writes a fresh OAuth2Helper's values over the stored ones; the tests rely on this to
        // start logged out.
        Hub.getSharedPrefsHelper().updatePrefs(new OAuth2Helper());
        Activity main = Host.launch(LabsLauncher.class);
        // Gives the launched screen time to settle before the test drives it.
        Host.run(500);
        return main;
    }

    /** Opens the drawer's options and picks the item. */
    private static void menu(NavDrawer drawer, int item) {
        drawer.findViewById(R.id.options_icon).performClick();
        // performIdentifierAction returns true only when the item was handled, so an item that
        // cannot be picked fails here.
        assertTrue(drawer.mPopup.getMenu().performIdentifierAction(item, 0));
        Host.run(200);
    }

    private static void login(LoginModal modal, String user, String password) {
        type(modal, R.id.login_page_username, user);
        type(modal, R.id.login_page_passwd, password);
        // Only clicks; the caller waits for the outcome.
        modal.findViewById(R.id.login_page_submit).performClick();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Asks for the watch list from the main screen's menu and waits for the back end's answer. */
    private static Boolean watchList(Activity main) {
        // Registered before the click so that an early answer is not missed.
        final WatchList answers = new WatchList();
        Hub.getEventBus().register(answers);
        try {
            shadowOf(main).clickMenuItem(R.id.action_watchlist);
            // The wait's result is ignored: when no answer comes within 40 s, null is returned.
            Host.until(() -> answers.answer != null);
            return answers.answer;
        } finally {
            // Unregistered in finally so that later calls' events never reach this collector.
            Hub.getEventBus().unregister(answers);
        }
    }
}
