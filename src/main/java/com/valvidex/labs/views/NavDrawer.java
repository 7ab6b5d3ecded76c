/*
 * A pull-to-refresh navigation drawer view that a NavDrawerPresenter drives through the
 * INavDrawerBaseView methods. The constructor creates the presenter and makes it the refresh
 * listener. onFinishInflate binds the views, tints icons, builds the options popup and only then
 * hands itself to the presenter. After that, clicks, menu picks and item taps go to the presenter,
 * which calls back to show rows, counts, items and avatar data. setDrawerLayout must be called
 * before touch handling or closeDrawer runs, because both use the enclosing DrawerLayout. Whether
 * the changelog dialog is open is saved to and restored from a Bundle.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.valvidex.labs.FlavorCompatHelper;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.SharedPrefsHelper;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.ShowLoginPage;
import com.valvidex.labs.interfaces.INavDrawerBaseView;
import com.valvidex.labs.presenters.NavDrawerPresenter;

import java.util.List;

import trikita.log.Log;

public class NavDrawer extends SwipeRefreshLayout implements INavDrawerBaseView {
    /**
     * Bundle key. saveInstanceState writes whether the changelog dialog is open under it, and
     * loadInstanceState reads it to reopen the dialog.
     */
    public static final String CHANGELOG_SHOWING = "changelog_showing";
    public Context mContext;
    @BindView(R.id.options_icon)
    ImageView optionsIcon;
    @BindView(R.id.network_issues_cont)
    public RelativeLayout networkIssuesCont;
    @BindView(R.id.network_issues_icon)
    ImageView networkIssuesIcon;
    @BindView(R.id.options_icon_cont)
    RelativeLayout navOptionsIconCont;
    @BindView(R.id.circleView2)
    RoundedImageView userAvatarImg;
    @BindView(R.id.circleView)
    RoundedImageView defaultAvatarImg;
    @BindView(R.id.pending_apps_cont)
    View pendingAppsCont;
    @BindView(R.id.pending_apps_button)
    Button pendingAppsButton;
    @BindView(R.id.pending_apps_icon)
    ImageView pendingAppsIcon;
    @BindView(R.id.labs_play_update_cont)
    MaterialRippleLayout playUpdateCont;
    @BindView(R.id.labs_play_update_icon)
    ImageView playUpdateIcon;
    @BindView(R.id.labs_play_update_label)
    TextView playUpdateLabel;
    @BindView(R.id.labs_home_cont)
    View labsHomeCont;
    @BindView(R.id.labs_home_icon)
    ImageView labsHomeIcon;
    @BindView(R.id.my_device_icon)
    ImageView myDeviceIcon;
    @BindView(R.id.labs_update_cont)
    View labsUpdateCont;
    @BindView(R.id.labs_update_icon)
    ImageView labsUpdateIcon;
    @BindView(R.id.labs_changelog_cont)
    View labsChangelogCont;
    @BindView(R.id.labs_changelog_icon)
    ImageView labsChangelogIcon;
    @BindView(R.id.labs_update_label)
    TextView labsUpdateText;
    @BindView(R.id.labs_update_action_icon)
    ImageView labsUpdateActionIcon;
    @BindView(R.id.labs_changelog_label)
    TextView labsChangelogText;
    @BindView(R.id.holding_cont)
    ScrollView holdingCont;
    @BindView(R.id.item_list)
    LinearLayout itemListCont;
    @BindView(R.id.name)
    TextView navName;
    @BindView(R.id.email)
    TextView navEmail;
    @BindView(R.id.important_divider)
    public View importDivider;
    LayoutInflater layoutInflater;
    /**
     * Created in the constructor. It also serves as the swipe refresh listener and as the click
     * listener of every row built by buildItem.
     */
    public NavDrawerPresenter presenter;
    /**
     * Built in setupMenu, which onFinishInflate calls, so onOptionsClick can only show it after
     * inflation has finished.
     */
    public PopupMenu mPopup;
    /**
     * The ID of the pointer currently being tracked.
     */
    int activePointerId;
    /**
     * True if the user is currently dragging this ScrollView around, false otherwise.
     */
    boolean isBeingDragged;
    /**
     * The original Y position of the initial touch.
     */
    float mInitialDownY;
    /**
     * Keeps track of whether the changelog is showing
     */
    boolean isShowing;
    /**
     * Supplied from outside through setDrawerLayout. onInterceptTouchEvent and closeDrawer use it
     * without a null check.
     */
    private DrawerLayout drawerLayout;
    /**
     * Where touch events must exceed before they're considered a drag.
     */
    int touchSlop;
    /**
     * Pending counts per tab
     */
    private int pendingAppsCount;
    private int pendingXposedCount;
    /**
     * Views are not bound yet at this point; ButterKnife binds them in onFinishInflate, so only
     * non-view setup happens here.
     */
    public NavDrawer(Context ctx, AttributeSet attributeSet) {
        super(ctx, attributeSet);
        mContext = ctx;
        layoutInflater = LayoutInflater.from(ctx);
        final ViewConfiguration configuration = ViewConfiguration.get(ctx);
        // Device- and density-scaled distance, used in onInterceptTouchEvent as the threshold
        // before a downward move counts as a drag.
        touchSlop = configuration.getScaledTouchSlop();
        presenter = new NavDrawerPresenter(ctx);

        setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);

        // Swipe refresh gestures go straight to the presenter.
        setOnRefreshListener(presenter);
        setProgressBackgroundColorSchemeColor(Utils.getAttrColor(mContext, R.attr.raisedBg));
        setSize(SwipeRefreshLayout.LARGE);
    }

    /**
     * Refresh is only allowed while the holding container is scrolled to the top.
     */
    @Override
    public boolean canChildScrollUp() {
        // For a ScrollView, getDrawingRect gives the visible area in content coordinates, so top
        // equals the scroll offset. Scrolled 40px down gives top 40, which returns true and blocks
        // the refresh gesture; at offset 0 it returns false.
        android.graphics.Rect bounds = new android.graphics.Rect();
        holdingCont.getDrawingRect(bounds);
        return bounds.top > 0;
    }

    /**
     * Used only on Play builds: hides the home, update and pending apps rows.
     */
    private void hideLabs() {
        labsHomeCont.setVisibility(GONE);
        labsUpdateCont.setVisibility(GONE);
        pendingAppsCont.setVisibility(GONE);
    }

    private void showPlayUpdate() {
        playUpdateCont.setVisibility(VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Must run before any bound field below is touched, or those fields are still null.
        ButterKnife.bind(this);
        // Play builds swap the labs rows for the Play update row.
        if (Utils.isPlay()) {
            hideLabs();
            showPlayUpdate();
            Utils.getTintedDrawable(playUpdateIcon.getDrawable(), Utils.getAttrColor(mContext, R.attr.themeTextSecondary));
        }
        setupMenu();
        // The refresh spinner scales in and travels from 0 to 148dp down, so it appears below the
        // drawer header area.
        setProgressViewOffset(true, 0, Utils.dpToPx(mContext, 148));
        Utils.getTintedDrawable(networkIssuesIcon.getDrawable(), Utils.getColor(mContext, R.color.accent));
        Utils.getTintedDrawable(pendingAppsButton.getBackground(), Utils.getColor(mContext, R.color.accent));
        Utils.getTintedDrawable(pendingAppsIcon.getDrawable(), Utils.getAttrColor(mContext, R.attr.themeTextSecondary));
        Utils.getTintedDrawable(labsUpdateIcon.getDrawable(), Utils.getAttrColor(mContext, R.attr.themeTextSecondary));
        Utils.getTintedDrawable(labsChangelogIcon.getDrawable(), Utils.getAttrColor(mContext, R.attr.themeTextSecondary));
        Utils.getTintedDrawable(labsHomeIcon.getDrawable(), Utils.getAttrColor(mContext, R.attr.themeTextSecondary));
        Utils.getTintedDrawable(myDeviceIcon.getDrawable(), Utils.getAttrColor(mContext, R.attr.themeTextSecondary));
        initLabsUpdate();

        // Called last, so any presenter callback finds bound views and a built popup.
        presenter.setViewListener(this);
    }

    /**
     * Puts the update row back in its default state: action icon shown, title formatted with the
     * app name, changelog title with the installed version. setDownloading undoes the first two,
     * and calling this again restores them.
     */
    public void initLabsUpdate() {
        labsUpdateActionIcon.setVisibility(VISIBLE);
        labsUpdateText.setText(String.format(getResources().getString(R.string.navdrawer_labs_update_title), getResources().getString(R.string.app_name)));
        labsChangelogText.setText(String.format(getResources().getString(R.string.navdrawer_labs_changelog_title),
                Utils.getAppVersionName(mContext, mContext.getPackageName())));
    }

    @Override
    public ImageView getUserAvatar() {
        return userAvatarImg;
    }

    @Override
    public ImageView getDefaultAvatar() {
        return defaultAvatarImg;
    }

    /**
     * ButterKnife click bindings. Each forwards either to an interface method or directly to the
     * presenter.
     */
    @OnClick(R.id.options_icon)
    void optionsClick() {
        onOptionsClick();
    }

    @OnClick(R.id.settings_icon)
    void settingsClick() {
        onSettingsClick();
    }

    @OnClick(R.id.labs_home_cont)
    void labsHomeClick() {
        presenter.labsHomeClicked();
    }

    @OnClick(R.id.labs_update_cont)
    void pendingLabsClick() {
        presenter.labsUpdateClicked();
    }

    @OnClick(R.id.labs_changelog_cont)
    void changelogClick() {
        showChangelogDialog();
    }

    /**
     * The changelog row and its button both open the same dialog.
     */
    @OnClick(R.id.labs_changelog_button)
    void changelogButtonClick() {
        showChangelogDialog();
    }

    @OnClick(R.id.pending_apps_cont)
    void pendingAppClick() {
        presenter.pendingAppsClicked();
    }

    @OnClick(R.id.my_device_cont)
    void myDeviceClick() {
        presenter.myDeviceClicked();
    }

    @OnClick(R.id.labs_play_update_cont)
    void playUpdateClick() {
        showPlayUpdateDialog();
    }

    @Override
    public void onOptionsClick() {
        mPopup.show();
    }

    @Override
    public void onSettingsClick() {
        presenter.settingsClick();
    }

    @OnClick(R.id.circleView2)
    void avatarclick() {
        onAvatarClick();
    }

    @Override
    public void onAvatarClick() {
        presenter.avatarClick();
    }

    @Override
    public void setupMenu() {

        // Anchored to the options container. Login and logout visibility follow Hub.isLoggedIn at
        // build time and stay fixed until setupMenu runs again.
        mPopup = new PopupMenu(mContext, navOptionsIconCont);
        mPopup.getMenuInflater().inflate(R.menu.navdrawer, mPopup.getMenu());
        MenuItem item = mPopup.getMenu().findItem(R.id.about);
        item.setTitle(String.format(mContext.getString(R.string.navdrawer_about), mContext.getString(R.string.app_name)));
        MenuItem loginItem = mPopup.getMenu().findItem(R.id.login);
        loginItem.setVisible(!Hub.isLoggedIn());
        MenuItem logoutItem = mPopup.getMenu().findItem(R.id.logout);
        logoutItem.setVisible(Hub.isLoggedIn());
        // Every menu pick goes to the presenter, and its return value is passed back as the
        // handled flag.
        PopupMenu.OnMenuItemClickListener menuAction = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return presenter.settingsMenuClick(menuItem);
            }
        };
        mPopup.setOnMenuItemClickListener(menuAction);
    }

    /**
     * The view codes are 0 login area, 1 account area, 2 options, 3 holding container, 4 network
     * issues, 5 labs update and 6 changelog. Any other code changes nothing, but the divider is
     * still recalculated.
     */
    @Override
    public void setContVisibility(int view, int visibility) {
        switch (view) {
            case 0: // login area
                findViewById(R.id.login_cont).setVisibility(visibility);
                break;
            case 1: // account area
                findViewById(R.id.account_cont).setVisibility(visibility);
                break;
            case 2: // options
                optionsIcon.setVisibility(visibility);
                break;
            case 4: // network issues
                networkIssuesCont.setVisibility(visibility);
                break;
            case 3: // holding container
                holdingCont.setVisibility(visibility);
                break;
            case 5: // labs update
                // On Play builds the update row is forced to GONE whatever visibility was asked
                // for. initLabsUpdate also resets any downloading text.
                visibility = Utils.isPlay() ? GONE : visibility;
                labsUpdateCont.setVisibility(visibility);
                initLabsUpdate();
                break;
            case 6: // labs changelog
                labsChangelogCont.setVisibility(visibility);
                break;
        }
        // Runs for every code, so the divider always matches the current row states.
        showImportantDivider();
    }

    private void showImportantDivider() {
        // The divider is visible when at least one of these is visible: the update row (non-Play
        // only), the network issues row or the changelog row. For example, only network issues
        // VISIBLE gives a VISIBLE divider; all three GONE hides it.
        if ((labsUpdateCont.getVisibility() == VISIBLE && !Utils.isPlay()) ||
                networkIssuesCont.getVisibility() == VISIBLE ||
                labsChangelogCont.getVisibility() == VISIBLE)
            importDivider.setVisibility(VISIBLE);
        else
            importDivider.setVisibility(GONE);
    }

    @Override
    public void setPending(int tabType, int count, boolean reset) {
        // Tab type 0 sets the apps total and 1 the Xposed total. Any other value changes neither,
        // but the text is still refreshed. With 3 apps and 2 Xposed the button reads "5".
        if (tabType == 0) {
            pendingAppsCount = count;
        } else if (tabType == 1) {
            pendingXposedCount = count;
        }
        pendingAppsButton.setText(String.valueOf(pendingAppsCount + pendingXposedCount));
    }

    @Override
    public void closeKeyboard() {
        Utils.closeKeyboard(mContext, this);
    }

    @Override
    public void closeDrawer(boolean quickly) {
        // The no-argument Handler posts to the calling thread's Looper. The delay is 0 ms when
        // quick and 1000 ms otherwise.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.closeDrawers();
            }
        }, quickly ? 0 : 1000);
    }

    @Override
    public void setUserAvatar(Bitmap bm) {
        userAvatarImg.setImageBitmap(bm);
    }

    @Override
    public void resetUserAvatar() {
        userAvatarImg.setImageResource(R.drawable.ic_xda);
    }

    @Override
    public void setNameText(String text) {
        navName.setText(text);
    }

    @Override
    public void setEmailText(String text) {
        navEmail.setText(text);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /** The SwipeRefreshLayout wraps a ScrollView, so drags are tracked here
         and the drawer is locked while one is in progress. */
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // A local copy that shadows the field for the rest of this case.
                final int activePointerId = this.activePointerId;
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    // If we don't have a valid id, the touch down wasn't on
                    // us.
                    return false;
                }

                final float y = getMotionEventY(ev, activePointerId);
                // -1 is the sentinel from getMotionEventY when the tracked pointer is not in this
                // event.
                if (y == -1) {
                    return false;
                }
                // Only downward movement counts. With touchSlop 16, a down at y=100 and a move to
                // y=120 gives 20 > 16, so the drawer locks. Moving up never locks it.
                final float yDiff = y - mInitialDownY;
                if (yDiff > touchSlop && !isBeingDragged) {
                    isBeingDragged = true;
                    // LOCK_MODE_LOCKED_OPEN keeps the drawer from being swiped shut while the
                    // pull-to-refresh drag is in progress.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // A new gesture starts tracking the first pointer, clears the drag flag and
                // unlocks the drawer before recording the start Y.
                this.activePointerId = MotionEventCompat.getPointerId(ev, 0);
                isBeingDragged = false;
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                final float initialDownY = getMotionEventY(ev, this.activePointerId);
                if (initialDownY == -1) {
                    return false;
                }
                mInitialDownY = initialDownY;
                break;

            // Up and cancel both end the drag and unlock the drawer, returning false without
            // passing the event to SwipeRefreshLayout.
            case MotionEvent.ACTION_UP:
                isBeingDragged = false;
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                return false;

            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Maps the pointer id to its index in this event and returns -1 when that pointer is absent.
     */
    private float getMotionEventY(MotionEvent ev, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
    }

    /**
     * Lifecycle hooks that forward to the presenter. onStop both unregisters it and stops its
     * refresh timeout.
     */
    public void registerEvents() {
        presenter.register();
    }

    public void initEvents() {
        Log.d("initEvents triggered");
        presenter.init();
    }

    public void onStop() {
        presenter.unregister();
        presenter.stopRefreshTimerTimeout();
    }

    @Override
    public void stopRefresh() {
        setRefreshing(false);
    }

    @Override
    public void startRefresh() {
        // Shows the spinner and starts the presenter's timer. stopRefresh only hides the spinner.
        setRefreshing(true);
        presenter.startRefreshTimer();
    }

    public void setDrawerLayout(DrawerLayout layout) {
        this.drawerLayout = layout;
    }

    @Override
    public void setCurrentTab(int app) {
        new FlavorCompatHelper(mContext).setCurrentTab(app);
    }

    @Override
    public void setCurrentTab(int app, int appsCount, int xposedCount) {
        // Counts are stored before the tab switch, each through a new helper instance.
        new FlavorCompatHelper(mContext).setUpdateCount(appsCount, xposedCount);
        new FlavorCompatHelper(mContext).setCurrentTab(app);
    }

    @Override
    public void setDownloading() {
        // Replaces the update title and hides the action icon until initLabsUpdate runs again.
        labsUpdateText.setText(getResources().getString(R.string.navdrawer_labs_update_downloading));
        labsUpdateActionIcon.setVisibility(GONE);
    }

    @Override
    public void sendToPendingTop() {
        // Returning to offset 0 also makes canChildScrollUp false, which allows pull-to-refresh
        // again.
        holdingCont.scrollTo(0, 0);
    }

    /**
     * Inflates one row with itemListCont as the layout parent but does not attach it;
     * buildItemList adds it. The count button is hidden when the item has no count; otherwise it
     * shows the count on an accent-tinted background.
     */
    private MaterialRippleLayout buildItem(NavDrawerPresenter.NavigationDrawerItem itm) {

        MaterialRippleLayout view = (MaterialRippleLayout) layoutInflater.inflate(R.layout.navdrawer_one_item, itemListCont, false);
        RelativeLayout box = ButterKnife.findById(view, R.id.navdrawer_one_row);
        ImageView imageView = ButterKnife.findById(view, R.id.navdrawer_one_icon);
        TextView labelView = ButterKnife.findById(view, R.id.navdrawer_one_label);
        Button countView = ButterKnife.findById(view, R.id.navdrawer_one_button);

        imageView.setImageResource(itm.getDrawableId());
        Utils.getTintedDrawable(imageView.getDrawable(), Utils.getAttrColor(mContext, R.attr.themeTextSecondary));
        labelView.setText(itm.getTitleId());

        if (itm.hasCount()) {
            countView.setText(String.valueOf(itm.getCount()));
            Utils.getTintedDrawable(countView.getBackground(), Utils.getColor(mContext, R.color.accent));
        } else {
            countView.setVisibility(View.GONE);
        }

        // The title resource id is stored as the tag of the inner row, while the click listener
        // goes on the outer ripple layout.
        box.setTag(itm.getTitleId());

        view.setOnClickListener(presenter);
        return view;

    }

    @Override
    public void buildItemList(List<NavDrawerPresenter.NavigationDrawerItem> items) {
        // Removes all old rows, then adds one row per item in list order. An empty list leaves the
        // container empty.
        int titleId = -1;

        itemListCont.removeAllViews();
        for (NavDrawerPresenter.NavigationDrawerItem item : items) {

            if (titleId != item.getSectionId()) {
                titleId = item.getSectionId();
            }

            itemListCont.addView(buildItem(item));
        }
    }

    /**
     * A null bundle is ignored. Only the dialog-open flag is saved.
     */
    public void saveInstanceState(Bundle saveThis) {
        if (saveThis == null)
            return;

        saveThis.putBoolean(CHANGELOG_SHOWING, isShowing());

    }

    public void loadInstanceState(Bundle inState) {
        if (inState == null)
            return;

        // A missing key reads as false, so nothing is reopened.
        final boolean wasShowing = inState.getBoolean(CHANGELOG_SHOWING);

        if (!wasShowing)
            return;

        showChangelogDialog();

    }

    private boolean isShowing() {
        return isShowing;
    }

    /**
     * Builds the dialog from the installed version name, the stored changelog text and timestamp,
     * and the accent color. After showing it, sets the counter pref to MAX_CHANGELOGS and hides
     * the changelog row, which also recalculates the divider.
     */
    public void showChangelogDialog() {
        SharedPrefsHelper sph = Hub.getSharedPrefsHelper();
        ChangelogDialog cd = new ChangelogDialog(mContext,
                Utils.getAppVersionName(mContext, mContext.getPackageName()),
                sph.getPref("changelog_text"),
                sph.getPref("changelog_timestamp"),
                ContextCompat.getColor(mContext, R.color.accent));

        cd.dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowing = false;
            }
        });

        cd.show();

        // Set after show; the dismiss listener above clears it, so saveInstanceState reflects
        // whether the dialog is still open.
        isShowing = true;

        sph.setPref("changelog_counter", NavDrawerPresenter.MAX_CHANGELOGS);
        setContVisibility(6, GONE);
    }

    @Override
    public void showPlayUpdateDialog() {
        // Closes the drawer with a 0 ms post, then posts a ShowLoginPage event for the Play update
        // splash on the event bus.
        closeDrawer(true);
        Hub.getEventBus().post(new ShowLoginPage(R.id.play_update_splash));
    }
}
