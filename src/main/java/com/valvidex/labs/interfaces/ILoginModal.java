/*
 * Declares what a login and registration modal offers its callers: lifecycle hooks (back press,
 * stop, resume), switching between numbered pages, reading login and registration inputs, showing
 * errors and reCAPTCHA checks, and resetting or disabling a page's fields and submit button.
 * Implementations receive their ScrimInsetsFrameLayout parent through setParent.
 */
package com.valvidex.labs.interfaces;

import com.valvidex.labs.views.ScrimInsetsFrameLayout;

public interface ILoginModal {
    void onBackPressed();

    boolean isShowing();

    void onStop();

    void onResume();

    void showPage(int pageTo);

    void verifyWithRecaptcha();

    void showRecaptchaError();

    void resetFields(int pageId);

    void resetSubmitButton(int pageId);

    void disableInputs(int pageId);

    void setPlayUpdateInfoButton(boolean visible);

    String getLogin();

    String getPassword();

    void closeKeyboard();

    int getCurrentPage();

    int getPage(int pageId);

    void setParent(ScrimInsetsFrameLayout parent);

    String getRegisterEmail();

    String getRegisterPassword();

    String getRegisterUsername();

    void hideTestBuildOptIn();

    void setErrorType(int page, String errorType);

    void showRegistrationError(String errorType);

    void submitted(final int pageId);

    void hideModal();

    String getUsernameInput();

    void setUsername(String username);

    boolean firstTime();
}
