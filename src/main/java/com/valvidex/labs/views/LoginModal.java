/*
 * Runs a full-screen modal of pages: showPage shows the page with the given view id, hides the
 * rest and records it in mCurrentPage, which is 0 once hidden. On first start the flow goes
 * welcome, analytics, login or registration, finished, and back walks it in reverse. A submit
 * disables the form, remembers it in mSubmittedPage and shows the spinner; the OAuthAccessRequest
 * answer is handled only while the spinner shows. The modal must be registered with the bus in
 * onResume and unregistered in onStop to receive events.
 */
package com.valvidex.labs.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.otto.Subscribe;
import com.valvidex.labs.EventHelper;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.HideLogin;
import com.valvidex.labs.entities.InitiatePlayUpgrade;
import com.valvidex.labs.entities.LoginModalFinished;
import com.valvidex.labs.entities.OAuthAccessRequest;
import com.valvidex.labs.entities.OpenDrawerRequest;
import com.valvidex.labs.entities.ShowLoginPage;
import com.valvidex.labs.interfaces.ILoginModal;

/**
 * Full-screen modal holding the welcome pages shown on first start (welcome, analytics opt-in,
 * login or registration, finished) and the login, registration and Play upgrade pages shown on
 * request (ShowLoginPage). Pages are named by their view ids. Login and registration go through
 * OAuthHandler; its OAuthAccessRequest answer leads to the finished page or back to the form with
 * the error. The "first_time" pref is set when the welcome pages end.
 */
public class LoginModal extends FrameLayout implements ILoginModal {
    ScrollView welcomePage;
    ScrollView loginPage;
    ScrollView registerPage;
    RelativeLayout usernamePage;
    RelativeLayout spinnerPage;
    ScrollView analyticsPage;
    ScrollView finishedPage;
    ScrollView playUpdateSplash;
    ScrollView playUpdateInfo;
    TextView welcomeText;
    TextView playUpdateSplashText;
    MaterialEditText usernameInput;
    Button usernameSubmit;
    MaterialEditText loginUsername;
    MaterialEditText loginPasswd;
    Button loginSubmit;
    ImageView loginLoginGoogle;
    MaterialEditText registerEmail;
    MaterialEditText registerUsername;
    MaterialEditText registerPasswd;
    ImageView registerPageGoogle;
    ProgressBar progressBar;
    TextView finishedPageText;
    AppCompatCheckBox analyticsPageToggleCheck;
    View testBuildOptInCont;
    AppCompatCheckBox testBuildOptInCheck;
    TextView playUpdateSettingsSecurity;
    Button playUpdateInfoButton;

    Context mContext;
    ScrimInsetsFrameLayout mParent;
    /**
     * All pages in a fixed order; getPage returns indices into it, and showPage hides every entry
     * but the chosen one.
     */
    View[] mPages;
    /**
     * View id of the page on show, or 0 after hideModal.
     */
    int mCurrentPage;
    /**
     * The form whose request is running, so the answer and a saved state return to the right page.
     */
    int mSubmittedPage;
    boolean mRegistered;
    /**
     * True while the welcome pages run, from first start until the finished page is left.
     */
    boolean mFirstTime;

    public LoginModal(Context context) {
        super(context);
        mContext = context;
    }

    public LoginModal(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout is inflated only when the XML gave the modal no children.
        if (getChildCount() == 0) inflate(mContext, R.layout.login_modal, this);
        ButterKnife.bind(this);

        // Built after binding so it holds the bound views.
        mPages = new View[]{welcomePage, loginPage, registerPage, usernamePage, spinnerPage,
                analyticsPage, finishedPage, playUpdateSplash, playUpdateInfo};
        // Touches stop here, so the screen below cannot be used while the modal shows.
        setClickable(true);
        // The modal starts hidden; loadInstanceState or a ShowLoginPage event decides whether it
        // appears.
        setVisibility(GONE);
        // With the opt-in hidden, finishedPageClick skips storing a release channel.
        if (Utils.isPlay()) hideTestBuildOptIn();
    }

    public void loadInstanceState(Bundle state) {
        // A saved state wins over the first-start check, restoring page and flag so a recreated
        // activity carries on mid-flow.
        if (state != null && state.getBoolean("login_modal_showing")) {
            mFirstTime = state.getBoolean("login_modal_first_time");
            showPage(state.getInt("login_modal_page"));
        } else if (firstTime()) {
            mFirstTime = true;
            showPage(R.id.welcome_page);
        }
    }

    public void saveInstanceState(Bundle state) {
        state.putBoolean("login_modal_showing", isShowing());
        // A request still running is lost with the activity, so its form is shown again.
        state.putInt("login_modal_page", mCurrentPage == R.id.spinner_page ? mSubmittedPage : mCurrentPage);
        state.putBoolean("login_modal_first_time", mFirstTime);
    }

    @Override
    public boolean firstTime() {
        // True until finishedPageClick writes "first_time" as true at the end of the welcome flow.
        return !Hub.getSharedPrefsHelper().getBoolean("first_time", false);
    }

    @Override
    public void setParent(ScrimInsetsFrameLayout parent) {
        mParent = parent;
        // The parent's visibility follows the modal's at the moment it is attached.
        mParent.setVisibility(isShowing() ? VISIBLE : GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onResume() {
        // The flag keeps repeated onResume calls from registering twice.
        if (!mRegistered) {
            Hub.getEventBus().register(this);
            mRegistered = true;
        }
    }

    @Override
    public void onStop() {
        try {
            // The bus throws IllegalArgumentException for an object it does not hold; that is
            // swallowed and the flag cleared either way.
            if (mRegistered) Hub.getEventBus().unregister(this);
        } catch (IllegalArgumentException ignored) {
        }
        mRegistered = false;
    }

    @Subscribe
    public void onShowLoginPage(ShowLoginPage slp) {
        showPage(slp.pageNum);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request runs, so the spinner cannot be left before the answer.
        if (mCurrentPage == R.id.spinner_page) return;
        if (mCurrentPage == R.id.register_page || mCurrentPage == R.id.username_page) {
            showPage(R.id.login_page);
        } else if (mCurrentPage == R.id.play_update_info) {
            showPage(R.id.play_update_splash);
        } else if (!mFirstTime) {
            hideModal();
        } else if (mCurrentPage == R.id.login_page) {
            showPage(R.id.analytics_page);
        } else if (mCurrentPage == R.id.analytics_page) {
            showPage(R.id.welcome_page);
        } else if (mCurrentPage == R.id.finished_page) {
            // On the finished page, back ends the flow as the page's button does.
            finishedPageClick();
        } else if (mContext instanceof Activity) {
            // Back on the first welcome page leaves the app, as it would without the modal.
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void showPage(int pageTo) {
        closeKeyboard();
        for (View page : mPages) {
            // Only the page whose id equals pageTo becomes visible; an id matching none hides
            // every page while the modal stays up.
            page.setVisibility(page.getId() == pageTo ? VISIBLE : GONE);
        }
        mCurrentPage = pageTo;
        // Modal and parent are shown only when hidden; bringToFront lifts the parent above its
        // siblings.
        if (!isShowing()) {
            setVisibility(VISIBLE);
            if (mParent != null) {
                mParent.setVisibility(VISIBLE);
                mParent.bringToFront();
            }
        }
    }

    @Override
    public void hideModal() {
        closeKeyboard();
        setVisibility(GONE);
        if (mParent != null) mParent.setVisibility(GONE);
        // Resetting to 0 also makes onAccessTokenReceived ignore an answer that arrives after the
        // modal closed.
        mCurrentPage = 0;
    }

    @Override
    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public int getPage(int pageId) {
        // Linear search over mPages; an id that is no page gives -1.
        for (int i = 0; i < mPages.length; i++) {
            if (mPages[i].getId() == pageId) return i;
        }
        return -1;
    }

    /* Click targets, wired by LoginModal_ViewBinding */

    void welcomeClicked() {
        showPage(R.id.analytics_page);
    }

    void analyticsPageButton() {
        boolean optIn = analyticsPageToggleCheck.isChecked();
        // The choice is stored either way; analytics are initialised only on opt-in.
        Hub.getSharedPrefsHelper().setPref("analytics_opt_in", optIn);
        if (optIn) EventHelper.init();
        showPage(R.id.login_page);
    }

    void loginClicked() {
        // Only the login is trimmed, so a password of spaces counts as filled.
        if (getLogin().isEmpty() || getPassword().isEmpty()) {
            setErrorType(R.id.login_page, "empty");
            return;
        }
        // The form is disabled and the spinner shown before the request, so the answer is matched
        // to login_page.
        submitted(R.id.login_page);
        Hub.mOAuthHandler.requestAccessToken(getLogin(), getPassword());
    }

    void loginRegisterClicked() {
        showPage(R.id.register_page);
    }

    void registerClicked() {
        if (getRegisterEmail().isEmpty() || getRegisterUsername().isEmpty() || getRegisterPassword().isEmpty()) {
            setErrorType(R.id.register_page, "empty");
            return;
        }
        // verifyWithRecaptcha submits whatever mSubmittedPage holds, so it is set first.
        mSubmittedPage = R.id.register_page;
        verifyWithRecaptcha();
    }

    void usernameSubmit() {
        if (getUsernameInput().isEmpty()) {
            setErrorType(R.id.username_page, "empty");
            return;
        }
        // The new name goes into the registration form, since the request reads the username from
        // there.
        registerUsername.setText(getUsernameInput());
        mSubmittedPage = R.id.username_page;
        verifyWithRecaptcha();
    }

    void googleLoginClicked() {
        Hub.mGooglePlayServicesHandler.signIn();
    }

    void googleRegisterClicked() {
        Hub.mGooglePlayServicesHandler.signIn();
    }

    void onSkip() {
        if (mFirstTime) {
            finishedPageText.setText(R.string.views_login_finished_skipped);
            showPage(R.id.finished_page);
        } else {
            hideModal();
        }
    }

    void finishedPageClick() {
        if (testBuildOptInCont.getVisibility() == VISIBLE) {
            Hub.getSharedPrefsHelper().setPref("labs_release_chan", testBuildOptInCheck.isChecked() ? 0 : 1);
        }
        // mFirstTime is cleared before hideModal, so its earlier value is kept here to decide the
        // pref and the follow-up event.
        boolean welcomeEnded = mFirstTime;
        mFirstTime = false;
        hideModal();
        if (welcomeEnded) {
            Hub.getSharedPrefsHelper().setPref("first_time", true);
        }
        // Posted on every exit through this page, first start or not.
        Hub.getEventBus().post(new LoginModalFinished());
        if (welcomeEnded) {
            // Play builds go on to offer the upgrade; the others show the drawer.
            if (Utils.isPlay()) Hub.getEventBus().post(new InitiatePlayUpgrade());
            else Hub.getEventBus().post(new OpenDrawerRequest(false));
        }
    }

    void playUpdateSplashClicked() {
        showPage(R.id.play_update_info);
        // The button leading to the security settings is made visible each time the info page is
        // reached this way.
        setPlayUpdateInfoButton(true);
    }

    /**
     * Opens the security settings, where installing apps from outside the Play store is allowed.
     */
    void playUpdateInfoClicked() {
        hideModal();
        mContext.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }

    /* Sign-in and registration */

    /**
     * No captcha service is reachable here (Google Play services are absent), so the check passes
     * and the registration is sent.
     */
    @Override
    public void verifyWithRecaptcha() {
        submitted(mSubmittedPage);
        Hub.mOAuthHandler.requestRegistration(getRegisterUsername(), getRegisterPassword(), getRegisterEmail());
    }

    @Override
    public void showRecaptchaError() {
        showPage(R.id.register_page);
        resetSubmitButton(R.id.register_page);
        Toast.makeText(mContext, R.string.views_login_recaptcha_error, Toast.LENGTH_LONG).show();
    }

    @Subscribe
    public void onAccessTokenReceived(OAuthAccessRequest request) {
        // Only an answer to this modal's own request, which leaves it on the spinner page.
        if (mCurrentPage != R.id.spinner_page) return;

        // A valid answer empties all three forms and clears their errors.
        if (request.isValid()) {
            resetFields(R.id.login_page);
            resetFields(R.id.register_page);
            resetFields(R.id.username_page);
            Hub.getEventBus().post(new HideLogin());
            // On first start the finished page greets the user by name and LoginModalFinished
            // waits for finishedPageClick; otherwise the modal closes and posts it now.
            if (mFirstTime) {
                finishedPageText.setText(String.format(
                        mContext.getString(R.string.views_login_finished_text), request.getOah().getUserName()));
                showPage(R.id.finished_page);
            } else {
                hideModal();
                Hub.getEventBus().post(new LoginModalFinished());
            }
            return;
        }

        // The error text comes from the answer's error, else its code: code 0 gives "network",
        // code 401 gives "401", which setErrorType shows in the generic message.
        String errorType = request.getError() != null ? request.getError() :
                request.getCode() == 0 ? "network" : String.valueOf(request.getCode());
        // Anything not submitted from login_page, that is the register or username page, is
        // handled as a registration error.
        if (mSubmittedPage == R.id.login_page) {
            showPage(R.id.login_page);
            setErrorType(R.id.login_page, errorType);
        } else {
            showRegistrationError(errorType);
        }
    }

    @Override
    public void showRegistrationError(String errorType) {
        // An error mentioning "username" moves to the username page prefilled with the rejected
        // name, so only a new name needs typing.
        if (errorType.contains("username")) {
            setUsername(getRegisterUsername());
            showPage(R.id.username_page);
            setErrorType(R.id.username_page, errorType);
        } else {
            showPage(R.id.register_page);
            setErrorType(R.id.register_page, errorType);
        }
    }

    @Override
    public void setErrorType(int page, String errorType) {
        // Re-enables the page's inputs so the user can correct and resubmit.
        resetSubmitButton(page);
        String msg;
        // Example: "invalid_grant" maps to the credentials message, "network" and "empty" to their
        // own, and any other string is shown inside the generic message.
        if (errorType.equals("empty")) msg = mContext.getString(R.string.views_login_error_empty);
        else if (errorType.equals("network")) msg = mContext.getString(R.string.views_login_error_network);
        else if (errorType.equals("invalid_grant")) msg = mContext.getString(R.string.views_login_error_credentials);
        else msg = String.format(mContext.getString(R.string.views_login_error_other), errorType);

        // Login errors go to the password field; register errors go to the field named in the
        // error text, or to the username field when none is named, as for "empty".
        if (page == R.id.login_page) {
            loginPasswd.setError(msg);
        } else if (page == R.id.username_page) {
            usernameInput.setError(msg);
        } else if (page == R.id.register_page) {
            if (errorType.contains("email")) registerEmail.setError(msg);
            else if (errorType.contains("password")) registerPasswd.setError(msg);
            else registerUsername.setError(msg);
        }
    }

    @Override
    public void submitted(final int pageId) {
        // Stored here too, so direct callers also set the page that the answer and saved state
        // refer to.
        mSubmittedPage = pageId;
        disableInputs(pageId);
        showPage(R.id.spinner_page);
    }

    /**
     * Lists a form page's inputs; any other page gets none, so reset, enable and disable do
     * nothing there.
     */
    private View[] pageInputs(int pageId) {
        if (pageId == R.id.login_page)
            return new View[]{loginUsername, loginPasswd, loginSubmit};
        if (pageId == R.id.register_page)
            return new View[]{registerEmail, registerUsername, registerPasswd, findViewById(R.id.register_page_submit)};
        if (pageId == R.id.username_page)
            return new View[]{usernameInput, usernameSubmit};
        return new View[0];
    }

    @Override
    public void resetFields(int pageId) {
        for (View input : pageInputs(pageId)) {
            if (input instanceof MaterialEditText) {
                ((MaterialEditText) input).setText("");
                ((MaterialEditText) input).setError(null);
            }
        }
    }

    @Override
    public void resetSubmitButton(int pageId) {
        for (View input : pageInputs(pageId)) input.setEnabled(true);
    }

    @Override
    public void disableInputs(int pageId) {
        for (View input : pageInputs(pageId)) input.setEnabled(false);
    }

    @Override
    public void setPlayUpdateInfoButton(boolean visible) {
        playUpdateInfoButton.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void hideTestBuildOptIn() {
        testBuildOptInCont.setVisibility(GONE);
    }

    @Override
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public String getLogin() {
        // Login, email and usernames are trimmed; passwords are taken as typed.
        return loginUsername.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return loginPasswd.getText().toString();
    }

    @Override
    public String getRegisterEmail() {
        return registerEmail.getText().toString().trim();
    }

    @Override
    public String getRegisterPassword() {
        return registerPasswd.getText().toString();
    }

    @Override
    public String getRegisterUsername() {
        return registerUsername.getText().toString().trim();
    }

    @Override
    public String getUsernameInput() {
        return usernameInput.getText().toString().trim();
    }

    @Override
    public void setUsername(String username) {
        usernameInput.setText(username);
    }
}
