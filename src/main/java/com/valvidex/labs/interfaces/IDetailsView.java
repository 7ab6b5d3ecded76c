/*
 * Everything a details presenter can set on its screen: the accent colour; the visibility of the
 * uninstall, discuss, release-channel, changelog and Xposed toggle buttons; description, email,
 * category, size and permission texts; forum and source URLs; and per-release rows keyed by an int
 * type. Details, failure and network-error panes each have their own show and hide calls, so a
 * caller switching state must hide one and show the other itself.
 */
package com.valvidex.labs.interfaces;

import com.valvidex.labs.entities.Build;

public interface IDetailsView {
    void setColors(int color);

    void uninstallButtonVisibility(boolean visibility);

    void discussButtonVisibility(boolean visibility);

    void discussButtonUrl(String url);

    void releaseChannelButtonVisibility(boolean visibility);

    void changelogButtonVisibility(boolean visibility);

    void releaseChannelButtonName(String name);

    void showNetworkError();

    void hideNetworkError();

    void showFailed();

    void hideFailed();

    void showDetails();

    void hideDetails();

    void setForumUrl(String url);

    void setSourceUrl(String url);

    void setDescriptionText(String desc);

    void setEmailText(String emailText);

    void xposedToggleButtonVisibility(boolean visibility);

    void xposedToggleButtonEnabled(boolean enabled);

    void setReleaseStarred(int type, boolean starred);

    void setReleaseDetails(int type, Build build, String channelName, boolean installed);

    void setCategoryText(String categoryText);

    void setSizeText(String sizeText);

    void setPermissionText(String permissionText);

    void stopProgressBar();

    void startProgressBar();
}
