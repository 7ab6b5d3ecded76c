/*
 * The drawer surface its presenter drives: user and default avatar views and the avatar bitmap,
 * name and email text, click handlers, the refresh spinner, the current tab, and pending counts
 * per tab. setCurrentTab comes in two forms, and the three-argument one also carries both tabs'
 * update counts. buildItemList takes NavDrawerPresenter's item type, which ties this view to that
 * presenter.
 */
package com.valvidex.labs.interfaces;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.valvidex.labs.presenters.NavDrawerPresenter;

import java.util.List;

public interface INavDrawerBaseView {
    ImageView getUserAvatar();

    ImageView getDefaultAvatar();

    void onOptionsClick();

    void onSettingsClick();

    void onAvatarClick();

    void setupMenu();

    void setContVisibility(int view, int visibility);

    void setPending(int tabType, int count, boolean reset);

    void closeKeyboard();

    void closeDrawer(boolean quickly);

    void setUserAvatar(Bitmap bm);

    void resetUserAvatar();

    void setNameText(String text);

    void setEmailText(String text);

    void stopRefresh();

    void startRefresh();

    void setCurrentTab(int app);

    void setCurrentTab(int app, int appsCount, int xposedCount);

    void setDownloading();

    void sendToPendingTop();

    void buildItemList(List<NavDrawerPresenter.NavigationDrawerItem> items);

    void showPlayUpdateDialog();
}
