/*
 * Shows the detail screen for one catalog item, either an app (tab type 0) or an Xposed module
 * (tab type 1), and drives its actions through the Otto event bus. onCreate reads the intent
 * extras and fills the header at once when the cached Hub.mItem already matches the uuid.
 * Otherwise it waits until the three pager tabs report in through isRegistered, which triggers the
 * details request. The details handlers store the response in Hub, rebuild Hub.mItem when needed
 * and set the floating button's state. That state lives in the button's tag and decides what a tap
 * does. Dialogs dismissed in onPause are remembered in mOpenDialog, saved across recreation and
 * reopened when details arrive.
 */
package com.valvidex.labs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.valvidex.labs.adapters.AppsAdapter;
import com.valvidex.labs.adapters.XposedAdapter;
import com.valvidex.labs.entities.AddtoWatchListResponse;
import com.valvidex.labs.entities.AppDetails;
import com.valvidex.labs.entities.AppRating;
import com.valvidex.labs.entities.AuthRegister;
import com.valvidex.labs.entities.BitcoinPaymentRequestResponse;
import com.valvidex.labs.entities.Build;
import com.valvidex.labs.entities.DetailsFailed;
import com.valvidex.labs.entities.DetailsRetryFetch;
import com.valvidex.labs.entities.DeveloperFilter;
import com.valvidex.labs.entities.DismissReleaseChanDialog;
import com.valvidex.labs.entities.DownloadUrl;
import com.valvidex.labs.entities.GeneratedPalette;
import com.valvidex.labs.entities.LaunchForums;
import com.valvidex.labs.entities.NeedsSubscription;
import com.valvidex.labs.entities.PaypalPaymentRequestResponse;
import com.valvidex.labs.entities.RmfromWatchListResponse;
import com.valvidex.labs.entities.ShowChangelogDialog;
import com.valvidex.labs.entities.ShowLoginPage;
import com.valvidex.labs.entities.ShowReleaseChanDialog;
import com.valvidex.labs.entities.StartDownload;
import com.valvidex.labs.entities.StopDownload;
import com.valvidex.labs.entities.UninstallApp;
import com.valvidex.labs.entities.UpdatePayment;
import com.valvidex.labs.entities.XposedDetails;
import com.valvidex.labs.interfaces.IMainActivity;
import com.valvidex.labs.messages.AddtoWatchListResponseSuccess;
import com.valvidex.labs.messages.AppDetailsSuccess;
import com.valvidex.labs.messages.AuthRegisterSuccess;
import com.valvidex.labs.messages.BitcoinPaymentRequestResponseSuccess;
import com.valvidex.labs.messages.PaypalPaymentRequestResponseSuccess;
import com.valvidex.labs.messages.RmfromWatchListResponseSuccess;
import com.valvidex.labs.messages.XposedDetailsSuccess;
import com.valvidex.labs.otto.OttoGsonRequestHelper;
import com.valvidex.labs.realm.AppCache;
import com.valvidex.labs.realm.XposedCache;
import com.valvidex.labs.services.PushService;
import com.valvidex.labs.tabs.AppDetailsPagerAdapter;
import com.valvidex.labs.views.ChangelogDialog;
import com.valvidex.labs.views.LoginModal;
import com.valvidex.labs.views.PaymentsDialog;
import com.valvidex.labs.views.PermissionsDialog;
import com.valvidex.labs.views.RatingLinearLayout;
import com.valvidex.labs.views.ReleaseChannelDialog;
import com.valvidex.labs.views.ReviewModal;
import com.valvidex.labs.views.ScrimInsetsFrameLayout;
import com.valvidex.labs.xposed.XposedRootHandler;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import trikita.log.Log;

/**
 * Implements Picasso's Target so that the wide banner image, loaded after the square one, arrives
 * in onBitmapLoaded instead of going straight into a view.
 */
public class AppDetailsActivity extends AppCompatActivity implements IMainActivity, Target {

    @BindView(R.id.bigTitle) TextView bigTitle;

    @BindView(R.id.title) TextView title;

    @BindView(R.id.devUserName) TextView dev;

    @BindView(R.id.icon) ImageView icon;

    @BindView(R.id.tabs) TabLayout tabs;

    @BindView(R.id.banner) ImageView banner;

    @BindView(R.id.rating) RatingLinearLayout rating;

    @BindView(R.id.fab) FloatingActionButton fab;

    @BindView(R.id.fabProgressCircle) FABProgressCircle fabProgressCircle;

    @BindView(R.id.details_fab_price) TextView fabPrice;

    @BindView(R.id.toolbar) Toolbar mToolbar;

    @BindView(R.id.reviewModal) ReviewModal reviewModal;

    @BindView(R.id.loginModal) LoginModal mLoginModal;

    @BindView(R.id.loginModalScrim) ScrimInsetsFrameLayout mLoginModalScrim;

    @BindView(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * Banner height in pixels; -1 means it has not been measured yet, and setBannerHeight only
     * computes it while it is still -1.
     */
    int mSize = -1;

    Context mContext;

    int mTabType;

    String mFingerprint;

    ViewPager mPager;

    String mPackageName;

    String mUuid;

    AppDetailsPagerAdapter mPagerAdapter;

    boolean mInitialized;

    AppDetailsActivity mInstance;

    /**
     * One registration flag per pager tab, indexed 0 to 2; details are requested only once all
     * three are true.
     */
    boolean[] isRegistered = new boolean[]{false, false, false};

    private MenuItem watchListMenuItem;

    private MenuItem moreAppMenuItem;

    private MenuItem shareMenuItem;

    private ShareActionProvider mShareActionProvider;

    /**
     * Guards getReviews so reviews are requested once; onDetailsRetryFetchReceived clears it to
     * allow another request.
     */
    boolean mReviewsFetched;

    /**
     * Last state passed to setFabIcon, -1 before the first call; fabSwitched compares it with the
     * new state to detect transitions.
     */
    int prevFabIcon = -1;

    /**
     * Whether the signed-in user has paid for this item, taken from the details response and
     * updated by payment events.
     */
    boolean paidFor;

    PaymentsDialog pd;

    /**
     * Last install status passed to subscriptionCheck; it starts at -1 so the first check always
     * posts an event.
     */
    int mSubscriptionStatus;

    private boolean mHasMoreApps;

    /**
     * Set once the floating button's pop-in animation has started, so a second forward run is
     * skipped.
     */
    boolean fabShown;

    /**
     * Until this is true, a loaded wide banner is held in tempBanner instead of being shown; it
     * survives recreation through the saved state.
     */
    boolean sharedTransitionComplete;

    /**
     * True while a download progress circle is shown; download and update taps are ignored
     * meanwhile.
     */
    boolean fabCircleShown;

    Bitmap tempBanner;
    MaterialDialog mPd;
    /**
     * Dialog codes stored in mOpenDialog when onPause dismisses a dialog, so restoreDialogs can
     * reopen the same one later.
     */
    private static final int NO_DIALOG = 0;
    private static final int RELEASE_CHAN_DIALOG = 1;
    private static final int CHANGELOG_DIALOG = 2;
    private static final int PAYMENTS_DIALOG = 3;
    MaterialDialog mPipd;
    private static final int PIP_DIALOG = 4;
    MaterialDialog mRcd;
    MaterialDialog mCd;
    MaterialDialog mFpd;
    private static final int FINGERPRINT_DIALOG = 5;
    private int mOpenDialog;

    /**
     * The button's tag holds the state last set by setFabIcon: 0 download, 1 cancel, 2 buy, 3
     * update, 4 launch.
     */
    @OnClick(R.id.fab) void fabClick() {
        // A tap before the details for this item have arrived only shows a toast, because every
        // branch below needs the builds or the price.
        if (Hub.mItem == null || !areDetailsLoaded()) {
            Toast.makeText(mContext, R.string.details_loading_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        switch ((Integer) fab.getTag()) {
            case 0:
            case 3:
                // Download and update share this path; a download already in progress blocks a
                // second request.
                if (fabCircleShown) return;
                if (!Hub.isLoggedIn()) {
                    Hub.getEventBus().post(new ShowLoginPage(R.id.login_page));
                } else {
                    Build b = getBuild(false);
                    // No build for the chosen release channel means the build list is not usable
                    // yet, so the user is told and nothing starts.
                    if (b == null) {
                            String message = String.format(mContext.getString(
                                    R.string.app_details_builds_not_loaded), Hub.mItem.title);

                            Toast.makeText(mContext, message,
                                    Toast.LENGTH_LONG).show();
                            return;
                    } else if (!isFingerprintMatched()) {
                        showFingerprintDialog();
                    } else if (hasMultipleReleaseChans() && !hasMultipleReleaseChansPref()) {
                        showReleaseChanDialog();
                    } else {
                        String uuid;
                        // Each tab type keeps its details in a separate Hub field, so the uuid is
                        // read from the one matching the item's tab.
                        if (Hub.mItem.tabMatch(0)) uuid = Hub.mAppDetails.uuid;
                        else uuid = Hub.mXposedDetails.uuid;
                        // Updates (tag 3) and builds that list no permissions skip the permissions
                        // dialog and post StartDownload directly; onStartAppDownload then shows
                        // the progress circle.
                        if ((Integer) fab.getTag() == 3 || b.permission_ids == null ||
                                b.permission_ids.length == 0) {
                            Hub.getEventBus().post(new StartDownload(String.valueOf(b.build_id), uuid));
                        } else {
                            if (Hub.mItem.tabMatch(0)) {
                                // Permissions are not fetched yet, so a fetch is started and the
                                // user has to tap again once they arrive.
                                if (Hub.mAppPermissions == null) {
                                    Hub.mAppDetailsHandler.setPermissionsFetched(false);
                                    Hub.mAppDetailsHandler.fetchList("permissions_json");
                                    Toast.makeText(mContext, R.string.permissions_loading_toast,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    new PermissionsDialog(mContext, 0, b,
                                            getAccentColor()).show();
                                }
                            } else {
                                if (Hub.mXposedPermissions == null) {
                                    Hub.mXposedDetailsHandler.setPermissionsFetched(false);
                                    Hub.mXposedDetailsHandler.fetchList("xposed_permissions_json");
                                    Toast.makeText(mContext, R.string.permissions_loading_toast,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    new PermissionsDialog(mContext, 1, b,
                                            getAccentColor()).show();
                                }
                            }
                        }
                    }
                }
                break;
            case 1:
                Utils.uninstallApp(this, mPackageName);
                break;
            case 2:
                showPaymentsDialog();
                break;
            case 4:
                launchApp(mPackageName);
                break;
        }
    }

    int savedAccentColor;

    int accentColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window and inflated views use it.
        setTheme(Utils.getSetTheme());
        Hub.isDark = Utils.isDarkTheme(this);
        Utils.forceEnglish(this);
        super.onCreate(savedInstanceState);
        mContext = this;
        mInstance = this;
        mSubscriptionStatus = -1;
        // Clears details left from a previously viewed item so areDetailsLoaded stays false until
        // this item's response arrives.
        resetSavedDetails();
        // Restores mOpenDialog and the banner transition flag before any dialog or banner logic
        // runs.
        loadSavedState(savedInstanceState);

        setContentView(R.layout.activity_app_details);
        Hub.ensureInitialized(this);
        Hub.mGooglePlayServicesHandler.onCreate(this, this);
        ButterKnife.bind(this);
        mLoginModal.setParent(mLoginModalScrim);
        mLoginModal.loadInstanceState(savedInstanceState);

        parseIntent();

        setTitle("");
        // Accent color comes from the caller when given; -1 (extra missing) and 0 fall back to the
        // theme accent. savedAccentColor keeps the raw extra: only -1 lets bannerLoaded derive a
        // color from the banner, so a passed 0 keeps the theme accent.
        int passedColor = getIntent().getIntExtra("accent_color", -1);
        savedAccentColor = passedColor;
        if (passedColor != -1 && passedColor != 0)
            accentColor = passedColor;
        else
            accentColor = ContextCompat.getColor(mContext, R.color.accent);
        mPagerAdapter = new AppDetailsPagerAdapter(this);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so the tab pages are not
        // destroyed while the user swipes.
        mPager.setOffscreenPageLimit(2);
        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        tabs.setupWithViewPager(mPager);
        Log.d("Hub.cachedTabMatch(%s)==%s", mUuid, Hub.cachedTabMatch(mUuid));
        // The header is filled from the cached item immediately only when it belongs to this uuid;
        // otherwise loadDetails runs after the details response arrives.
        if (Hub.cachedTabMatch(mUuid)) loadDetails();
        // Lays the content out under the status bar so the banner can reach the top of the screen.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        mToolbar.setTitleTextColor(Color.TRANSPARENT);
        // The banner height depends on the measured window size, so it is computed from a layout
        // listener instead of here.
        mTabsListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setBannerHeight();
            }
        };
        banner.getViewTreeObserver().addOnGlobalLayoutListener(mTabsListener);
        // Without a matching cached item the accent is not known yet, so the tab indicator stays
        // invisible until bannerLoaded colors it.
        if (!Hub.cachedTabMatch(mUuid))
            setTabIndicatorColor(ContextCompat.getColor(mContext, R.color.transparent));
    }

    private void parseIntent() {
        mUuid = getIntent().getStringExtra("app_uuid");
        mPackageName = getIntent().getStringExtra("package_name");
        mTabType = getIntent().getIntExtra("tab_type", 0);
        Log.d("parseIntent mUuid [%s] mPackageName [%s]", mUuid, mPackageName);
    }

    private void resetSavedDetails() {
        Hub.mAppDetails = null;
        Hub.mXposedDetails = null;
    }

    /**
     * Runs once right after the square banner load is started and again from the Picasso callback,
     * so the palette and tint may be applied twice.
     */
    private void bannerLoaded() {
        // The wide banner goes to this activity as a Target and is shown later through
        // onBitmapLoaded or swapOutBanner.
        if (Hub.mItem.bannerUrl != null && !Hub.mItem.bannerUrl.isEmpty())
            Hub.getPicasso().load(Hub.mItem.bannerUrl).into(this);
        // A palette is derived only when no accent came with the intent; the vibrant swatch is
        // used, falling back to the theme accent.
        if (savedAccentColor == -1) {
            Log.d("getting Palette for %s", Hub.mItem.title);
            // Assumes the banner currently holds a BitmapDrawable, such as a placeholder or a
            // loaded image.
            Palette p = Palette.from(((BitmapDrawable)banner.getDrawable()).getBitmap()).generate();
            accentColor = p.getVibrantColor(ContextCompat.getColor(mContext, R.color.accent));
        }
        // Other subscribers, such as the tab pages, take their accent from this event.
        Hub.getEventBus().post(new GeneratedPalette(accentColor));
        // Coloring failures are only logged so the rest of the header setup is not interrupted.
        try {
            setTabIndicatorColor(accentColor);
            fab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
        } catch (Exception e) {
            Log.d("set color error [%s]", e.toString());
        }
    }

    /**
     * Otto calls this producer for each new GeneratedPalette subscriber, so views registered after
     * the color was posted still get the current accent.
     */
    @Produce public GeneratedPalette produceAccent() {
        return new GeneratedPalette(accentColor);
    }

    /**
     * Fills the header from Hub.mItem: banner, icon, titles, developer name, rating and the button
     * state. Hub.mItem must be set before this is called.
     */
    private void loadDetails() {
        Log.d("Loading details for [%s] version [%s]", Hub.mItem.uuid, Hub.mItem.versionCode);
        com.squareup.picasso.Callback cb = new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                bannerLoaded();
            }

            @Override
            public void onError() {
                Drawable d = ContextCompat.getDrawable(mContext, R.drawable.loading_error_banner);
                Utils.getTintedDrawable(d, Utils.getAttrColor(mContext, R.attr.themeTextHint));
                banner.setImageDrawable(d);
                Log.d("Network connectivity issue or bad URL");
                bannerLoaded();
            }
        };
        loadDataforOverflowMenu();
        // Without a square banner URL the wide URL is used for the square slot too.
        if (Hub.mItem.bannerSquareUrl == null && Hub.mItem.bannerUrl != null)
            Hub.mItem.bannerSquareUrl = Hub.mItem.bannerUrl;
        // With no banner URL at all a bundled logo is shown, and the accent background stays
        // visible around it.
        if (Hub.mItem.bannerUrl == null || Hub.mItem.bannerUrl.isEmpty()) {
            Hub.getPicasso().load(R.drawable.xposed_logo)
                    .placeholder(R.drawable.loading_banner)
                    .fit()
                    .centerCrop()
                    .into(banner, cb);
            // Backup
            banner.setBackgroundColor(accentColor);
            bigTitle.setText(Hub.mItem.title);
        } else if (Hub.mItem.bannerSquareUrl != null && !Hub.mItem.bannerSquareUrl.isEmpty()){
            Log.d("banner square URL [%s]", Hub.mItem.bannerSquareUrl);
            Hub.getPicasso().load(Hub.mItem.bannerSquareUrl)
                    .placeholder(R.drawable.loading_banner)
                    .into(banner, cb);
        }
        // Called without waiting for Picasso so the accent and tab color are applied from whatever
        // the banner shows now.
        bannerLoaded();
        if (Hub.mItem.iconUrl != null && !Hub.mItem.iconUrl.isEmpty()) {
            Drawable errorDrawable = ContextCompat.getDrawable(mContext, R.drawable.loading_error_icon);
            Utils.getTintedDrawable(errorDrawable, Utils.getColor(mContext, R.color.accent));
            Hub.getPicasso().load(Hub.mItem.iconUrl)
                    .error(errorDrawable)
                    .into(icon);
        } else {
            Hub.getPicasso().load(R.drawable.xposed_icon).into(icon);
        }
        title.setText(Hub.mItem.title);
        collapsingToolbarLayout.setTitle(Hub.mItem.title);
        // The developer name is underlined only when other items by the same author exist,
        // matching the more-apps menu entry.
        if (mHasMoreApps)
            dev.setText(Html.fromHtml("<u>" + Hub.mItem.devUserName + "</u>"));
        else
            dev.setText(Hub.mItem.devUserName);
        rating.fillMedium(Utils.getAverageRating(Hub.mItem.avgRating));
        installStatusFab(Hub.mItem.versionCode);
    }

    /**
     * Counts cached items with the same author in the store for this tab type; more than one means
     * the author has other items, since this item is also counted. Example: two cached apps by one
     * author give 2 and the menu entry appears.
     */
    private void loadDataforOverflowMenu() {
        Realm r = Hub.getRealmInstance();
        if (mTabType == 0) {
            mHasMoreApps = r.where(AppCache.class).equalTo("author", Hub.mItem.devUserName).findAll().size() > 1;
        }
        else if (mTabType == 1) {
            mHasMoreApps = r.where(XposedCache.class).equalTo("author", Hub.mItem.devUserName).findAll().size() > 1;
        }
        // The Realm instance is closed here because only the count is kept.
        r.close();
        updateMoreAppMenuItem();
    }

    @Subscribe
    public void onDismissReleaseChanDialog(DismissReleaseChanDialog drcd) {
        mRcd.dismiss();
    }

    /**
     * Posts a NeedsSubscription event only when the status changes: 0 for installed, 1 for not
     * installed, which also marks it as not subscribed. Example: the first call with 0 posts,
     * because the field starts at -1; a repeated 0 posts nothing.
     */
    private void subscriptionCheck(int installStatus, String packageName) {
        if (installStatus != mSubscriptionStatus) {
            mSubscriptionStatus = installStatus;
            ArrayList<String> packageNames = new ArrayList<>();
            packageNames.add(packageName);
            InstalledAppsHelper iah = new InstalledAppsHelper(mContext);
            NeedsSubscription ns = new NeedsSubscription(packageNames, iah, mTabType);
            if (installStatus == 1) {
                ns.setNotSubscribed();
            }
            Log.d("mSubscriptionStatus: %s tabType: %s", mSubscriptionStatus, mTabType);
            Hub.getEventBus().post(ns);
        }
    }

    private int getAccentColor() {
        return accentColor;
    }

    public String getAppPackageName() {
        return mPackageName;
    }

    /**
     * The measurement runs in a posted Runnable so it happens after the current layout pass.
     * Portrait example: a window 1080 wide gives a 540-pixel banner and a toolbar 70dp taller.
     * Landscape example: a window 1080 high with a 63-pixel status bar gives 1080 / 2.5 - 126 =
     * 306.
     */
    private void setBannerHeight() {
        Log.d("setBannerHeight setTopHeight==%d", mSize);
        banner.post(new Runnable() {
            @Override
            public void run() {
                // Once a size is set, later layout passes leave it alone.
                if (mSize != -1)
                    return;
                mSize = getWindow().getDecorView().getMeasuredWidth() / 2;
                if (mSize == -1)
                    return;
                if (isLandscape()) {
                    mSize = (int) ((double) getWindow().getDecorView().getMeasuredHeight() / 2.5) -
                            (Utils.getStatusBarHeight(mContext) * 2);
                }
                collapsingToolbarLayout.getLayoutParams().height = mSize + Utils.dpToPx(getApplicationContext(), 70);
                banner.getLayoutParams().height = mSize;
                // The review modal uses the same top size so it lines up with the banner's bottom
                // edge.
                reviewModal.setTopSize(mSize);
                tabs.getViewTreeObserver().removeOnGlobalLayoutListener(mTabsListener);
            }
        });
    }

    /** Verifies the device is in landscape mode or not */
    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // Set color for tabs
    private void setTabIndicatorColor(int color) {
        tabs.setSelectedTabIndicatorColor(color);
    }

    private static boolean isLollipop() {
        return  android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    ViewTreeObserver.OnGlobalLayoutListener mTabsListener;

    /**
     * Focus changes, such as returning from an installer or an uninstall prompt, recheck the
     * install status so the button state stays current.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Hub.mItem != null)
            installStatusTrigger();
        if (mInitialized)
            return;
        mInitialized = true;
    }

    /**
     * Fades header parts by scroll ratio. Most parts fade 1.4 times faster than the banner and
     * reach zero at a ratio near 0.714; each alpha is clamped at zero. Example: ratio 0.5 gives
     * alpha 0.3 for the title and button and 0.5 for the banner.
     */
    private void updateHeaderTransparency(float ratio) {
        float alpha;
        alpha = 1 - (ratio * 1.4f);
        float banneralpha = (1 - ratio);
        if (alpha > 0) {
            icon.setAlpha(alpha);
        } else {
            icon.setAlpha(0f);
        }
        if (banneralpha > 0) {
            banner.setAlpha(banneralpha);
        } else {
            banner.setAlpha(0f);
        }
        if (alpha > 0) {
            bigTitle.setAlpha(alpha);
        } else {
            bigTitle.setAlpha(0f);
        }
        if (alpha > 0) {
            fabProgressCircle.setAlpha(alpha);
        } else {
            fabProgressCircle.setAlpha(0f);
        }
        if (alpha > 0) {
            fabPrice.setAlpha(alpha);
        } else {
            fabPrice.setAlpha(0f);
        }
        if (alpha > 0) {
            dev.setAlpha(alpha);
        } else {
            dev.setAlpha(0f);
        }
        if (alpha > 0) {
            title.setAlpha(alpha);
        } else {
            title.setAlpha(0f);
        }
        if (alpha > 0) {
            fab.setAlpha(alpha);
        } else {
            fab.setAlpha(0f);
        }
        if (alpha > 0) {
            rating.setAlpha(alpha);
        } else {
            rating.setAlpha(0f);
        }
    }

    /**
     * The forward pop-in runs only once details are loaded and only once per screen; the reversed
     * pop-out, used when leaving, always runs.
     */
    public synchronized void runPopAnimation(final boolean reversed, View fab) {
        if (!areDetailsLoaded())
            return;
        if (!reversed && fabShown) {
            return;
        }
        fabShown = true;
        // Weak references let the background task finish without keeping the activity or the view
        // alive.
        final WeakReference<View> weakView = new WeakReference<View>(fab);
        final WeakReference<AppDetailsActivity> weakInstance = new WeakReference<AppDetailsActivity>(mInstance);
        new AsyncTask<Void, Void, Animation[]>() {
            @Override
            protected Animation[] doInBackground(Void... v) {
                if (weakInstance.get() == null)
                    return null;
                // The forward pop-in waits 450 ms on the background thread before the animations
                // are returned.
                if (!reversed) {
                    try {
                        Thread.sleep(450);
                    } catch (InterruptedException e) {
                    }
                }
                Animation a = AnimationUtils.loadAnimation(weakInstance.get(), reversed ? R.anim.scale_popin : R.anim.scale_popout);
                Animation b = AnimationUtils.loadAnimation(weakInstance.get(), reversed ? R.anim.fade_out : R.anim.fade_in);
                b.setDuration(50);
                if (!reversed)
                    a.setInterpolator(new OvershootInterpolator());
                // On Lollipop and later the animation keeps its end state, or for the pop-out its
                // start state, when it finishes.
                if (isLollipop()) {
                    if (reversed) {
                        a.setFillBefore(true);
                        b.setFillBefore(true);
                    } else {
                        a.setFillAfter(true);
                        b.setFillAfter(true);
                    }
                }
                return new Animation[]{a, b};
            }

            @Override
            protected void onPostExecute(Animation... anim) {
                Animation a = anim[0];
                Animation b = anim[1];
                View view = weakView.get();
                // If the view or the activity was collected, or the task returned nothing, the
                // animation is dropped.
                if (view == null || a == null)
                    return;
                AppDetailsActivity instance = weakInstance.get();
                if (instance == null)
                    return;
                TextView price = instance.fabPrice;
                view.setVisibility(reversed ? View.INVISIBLE : View.VISIBLE);
                a.reset();
                view.startAnimation(a);
                // The price label animates with the button only in the buy state, tag 2.
                if ((Integer) instance.fab.getTag() == 2) {
                    price.setVisibility(reversed ? View.GONE : View.VISIBLE);
                    b.reset();
                    price.startAnimation(b);
                }
            }
        }.execute();
    }

    private void getAppDetails() {
        // The path has the form /api/1/<details path for the tab type>/<package name>. The
        // response class matches the tab type, and the result arrives on the bus as
        // AppDetailsSuccess or XposedDetailsSuccess.
        String url = "/api/1/" + Hub.detailsUrl(mTabType) + "/" + mPackageName;
        new OttoGsonRequestHelper(url, mTabType == 0 ? AppDetails.class : XposedDetails.class);
    }

    private void getReviews() {
        // A null uuid means the item is not known yet; reviews are then requested after the
        // details response sets mUuid.
        if (mUuid == null || mReviewsFetched)
            return;
        mReviewsFetched = true;
        String url = "/api/1/" + Hub.ratingsUrl(mTabType) + "/" + mUuid;
        new OttoGsonRequestHelper(url, AppRating.class);
    }

    @Subscribe
    public void onAppDetailsReceived(AppDetailsSuccess<AppDetails> appDetails) {
        // Responses without a package name, or for this application's own package, are ignored.
        if (appDetails.response == null || appDetails.response.package_name == null ||
                appDetails.response.package_name.equals(mContext.getPackageName()))
            return;
        Hub.mAppDetails = appDetails.response;
        watchListCheck(appDetails.response.on_watchlist);

        paidFor = Hub.mAppDetails.paid_for;
        // The cached item is rebuilt from the response when it belongs to another uuid or its
        // prices differ from the response, and the header is filled again from the new item.
        if (!Hub.cachedTabMatch(mUuid) || !Hub.priceMatch(Hub.mAppDetails.price_types.bitcoin, Hub.mAppDetails.price_types.paypal)) {
            Hub.mItem = new Hub.DetailsItem(AppsAdapter.updateFromList(new AppCache(), Hub.mAppDetails));
            mUuid = Hub.mItem.uuid;
            loadDetails();
            getReviews();
        }
        // The fingerprint comes from Hub.mItem, which at this point is either the matching cached
        // item or one just rebuilt from the response.
        mFingerprint = Hub.mItem.fingerprint;
        // Dialogs are reopened only now because they need the builds and prices from the details.
        restoreDialogs();

        installStatusTrigger();
        runPopAnimation(false, fab);
        // By the time details arrive the header is visible, so any wide banner held back until now
        // is shown.
        swapOutBanner();
        EventHelper.DetailsLoaded(Hub.mItem.title, (Integer) fab.getTag(), Hub.mItem.tabType);
    }

    @Subscribe
    public void onXposedDetailsReceived(XposedDetailsSuccess<XposedDetails> xposedDetails) {
        if (xposedDetails.response == null)
            return;
        Hub.mXposedDetails = xposedDetails.response;
        watchListCheck(xposedDetails.response.on_watchlist);

        paidFor = Hub.mXposedDetails.paid_for;
        // Unlike app details, module details may lack price types; the price comparison is then
        // skipped and only the uuid match decides.
        if (!Hub.cachedTabMatch(mUuid) || (
                Hub.mXposedDetails.price_types != null &&
                !Hub.priceMatch(Hub.mXposedDetails.price_types.bitcoin, Hub.mXposedDetails.price_types.paypal))) {
            Hub.mItem = new Hub.DetailsItem(XposedAdapter.updateFromList(new XposedCache(), Hub.mXposedDetails));
            mUuid = Hub.mItem.uuid;
            loadDetails();
            getReviews();
        }
        mFingerprint = Hub.mItem.fingerprint;
        restoreDialogs();

        installStatusTrigger();
        runPopAnimation(false, fab);
        swapOutBanner();
        EventHelper.DetailsLoaded(Hub.mItem.title, (Integer) fab.getTag(), Hub.mItem.tabType);
    }

    /**
     * Reopens at most one dialog, the one recorded by onPause, then clears the record so it is not
     * reopened twice. The PIP code also goes through showPaymentsDialog, which chooses the
     * pending-payment dialog when one applies.
     */
    private void restoreDialogs() {
        if (mOpenDialog == RELEASE_CHAN_DIALOG) {
            showReleaseChanDialog();
        } else if (mOpenDialog == CHANGELOG_DIALOG) {
            showChangelogDialog();
        } else if (mOpenDialog == PAYMENTS_DIALOG) {
            showPaymentsDialog();
        } else if (mOpenDialog == PIP_DIALOG) {
            showPaymentsDialog();
        } else if (mOpenDialog == FINGERPRINT_DIALOG) {
            showFingerprintDialog();
        }
        mOpenDialog = NO_DIALOG;
    }

    private boolean inWatchList;

    /**
     * The menu title is refreshed only when the state actually changes.
     */
    private void watchListCheck(boolean onWatchList) {
        if (onWatchList == inWatchList)
            return;
        inWatchList = onWatchList;
        updateWatchListMenuItem();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Otto throws IllegalArgumentException when unregistering an object that is not
        // registered; that case is ignored.
        try {
            Hub.getEventBus().unregister(this);
        } catch (IllegalArgumentException e) {}
        Hub.onStop();
        mLoginModal.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Hub.removeFromRunning(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each showing dialog is dismissed and its code recorded; when several are showing, the
        // last one checked wins, so the PIP code takes priority over the others.
        dialogDismiss(mCd, CHANGELOG_DIALOG);
        dialogDismiss(mRcd, RELEASE_CHAN_DIALOG);
        dialogDismiss(mFpd, FINGERPRINT_DIALOG);
        dialogDismiss(mPd, PAYMENTS_DIALOG);
        dialogDismiss(mPipd, PIP_DIALOG);
        Log.d("onPause mOpenDialog[%s]", mOpenDialog);
        Hub.onPause();
    }

    private void dialogDismiss(MaterialDialog d, int code) {
        if (d != null && d.isShowing()) {
            d.dismiss();
            mOpenDialog = code;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again throws IllegalArgumentException in Otto; that case is ignored.
        try {
            Hub.getEventBus().register(this);
        } catch (IllegalArgumentException e) {}
        Hub.mGooglePlayServicesHandler.onResume(this);
        Hub.mXposedRootHandler.setInstance(this);
        Hub.mXposedRootHandler.setAccentColor(accentColor);
        mLoginModal.onResume();
        Hub.onResume();
        Hub.addToRunning(this);

        XDALabsApp.authStart();

        // A pending payment recorded for this item updates the paid state and the button; unless
        // it was paid or its dialog was already shown, the pending-payment dialog is offered
        // again.
        if (Hub.mItem != null && Hub.mItem.uuidMatch(mUuid) &&
                Hub.checkPendingPayment(mUuid) != null) {
            Hub.PendingPayment pp = Hub.checkPendingPayment(mUuid);
            paidFor = pp != null && pp.paid;
            installStatusTrigger();
            if (!paidFor && !Hub.isPipShown()) {
                buildPipDialog();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4224 is handled as an uninstall result; RESULT_FIRST_USER selects the
        // system-app failure message. Other request codes go to the Play services handler.
        if (requestCode == 4224) {
            int msg = R.string.uninstall_success;
            if (resultCode == RESULT_FIRST_USER)
                msg = R.string.uninstall_failed_system_app;
            Toast.makeText(mContext, getResources().getString(msg, Hub.mItem.title), Toast.LENGTH_LONG).show();
        } else
            Hub.mGooglePlayServicesHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onAuthResponseReceived(AuthRegisterSuccess<AuthRegister> message) {
        // After sign-in, details and reviews are requested again so that user-specific fields such
        // as paid_for and on_watchlist are filled.
        getAppDetails();
        getReviews();
    }

    @Subscribe
    public void onDetailsRetryFetchReceived(DetailsRetryFetch drf) {
        // Clearing the flag lets getReviews send its request again.
        mReviewsFetched = false;
        getAppDetails();
        getReviews();
    }

    @Subscribe
    public void onFailedLookup(DetailsFailed df) {
        // A lookup failure removes this item from the local cache and leaves the screen. An error
        // during the delete, such as an item not in the cache, cancels the write and the screen
        // still closes.
        if (Hub.mItem != null && !Hub.mItem.uuid.isEmpty()) {
            Realm r = Hub.getRealmInstance();
            String uuid = Hub.mItem.uuid;
            try {
                r.beginTransaction();
                if (mTabType == 0) {
                    r.where(AppCache.class).equalTo("uuid", uuid).findFirst().deleteFromRealm();
                } else if (mTabType == 1) {
                    r.where(XposedCache.class).equalTo("uuid", uuid).findFirst().deleteFromRealm();
                }
                r.commitTransaction();
            } catch (Exception e) {
                if (r.isInTransaction()) r.cancelTransaction();
            }
            r.close();
        }
        onBackPressed();
    }

    /**
     * Uses the version of the build for the chosen release channel, falling back to the item's
     * version code when no build is available.
     */
    protected void installStatusTrigger() {
        if (Hub.mItem == null)
            return;
        Build b = getBuild(false);
        int versionCode;
        if (b == null) {
            versionCode = Hub.mItem.versionCode;
        } else {
            versionCode = b.version_code;
        }
        Log.d("Build [%s] b.versionCode [%s] Hub.mItem.versionCode [%s]", b, b != null ? b.version_code : null, Hub.mItem.versionCode);
        installStatusFab(versionCode);
    }

    private boolean installStatusFab(int versionCode) {
        // Installed means the package is present with the item's fingerprint and the cached item
        // matches this uuid. Example: installed version 12 against build version 15 gives tag 3
        // (update); 15 or more gives tag 4 (launch).
        if (Hub.cachedTabMatch(mUuid) && Utils.isAppInstalled(mContext, Hub.mItem.packageName, Hub.mItem.fingerprint)) {
            if (Utils.getAppVersionCode(mContext, Hub.mItem.packageName) >= versionCode) {
                // Installed && not outdated
                setFabIcon(4);
            } else {
                // Installed && outdated
                setFabIcon(3);
            }
            subscriptionCheck(0, Hub.mItem.packageName);
            return true;
        }
        // Not installed
        if (Hub.mItem.price > 0 && !paidFor) {
            setFabIcon(2);
        } else {
            setFabIcon(0);
        }
        if (Hub.cachedTabMatch(mUuid)) {
            subscriptionCheck(1, mPackageName);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // An open review or login modal takes the back press first; the screen closes only when
        // neither is showing.
        if (reviewModal.getVisibility() == View.VISIBLE) {
            reviewModal.onBackPressed();
        } else if (mLoginModal.isShowing()) {
            mLoginModal.onBackPressed();
        } else {
            // Marks the pending-payment dialog as shown so it is not offered again after leaving,
            // then plays the pop-out before closing.
            Hub.setPipShown(true);
            runPopAnimation(true, fab);
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_appdetails, menu);
        moreAppMenuItem = menu.findItem(R.id.more_apps);
        updateMoreAppMenuItem();
        watchListMenuItem = menu.findItem(R.id.watchlist);
        updateWatchListMenuItem();
        shareMenuItem = menu.findItem(R.id.share);
        // Modules get their own share title; the share provider is kept for onPrepareOptionsMenu.
        if (mTabType == 1) shareMenuItem.setTitle(mContext.getString(R.string.details_menu_share_xposed));
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareMenuItem);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        String type = "app";
        if (mTabType == 1) type = "xposed";
        // The share intent is rebuilt each time the menu is prepared, and sharing is hidden until
        // an item exists.
        if (Hub.mItem != null)
        com.valvidex.labs.one.util.Utils.updateShareIntent(mShareActionProvider, Hub.mItem.title, String.format("https://store.example/store/%s/%s", type, Hub.mItem.getPackageName()));
        shareMenuItem.setVisible(Hub.mItem != null);
        return true;
    }

    private void updateMoreAppMenuItem() {
        if (moreAppMenuItem == null)
            return;
        if (mHasMoreApps) {
            // The title is formatted with the developer name; visibility follows mHasMoreApps from
            // loadDataforOverflowMenu.
            moreAppMenuItem.setTitle(String.format(mContext.getResources().getString(R.string.details_menu_more_app), Hub.mItem.devUserName));
            moreAppMenuItem.setVisible(true);
        } else {
            moreAppMenuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.more_apps) {
            devClick();
            return true;
        } else if (id == R.id.share) {
            EventHelper.AppShared(Hub.mItem.title, Hub.mItem.packageName, Hub.mItem.tabType);
            return true;
        } else if (id == R.id.watchlist) {
            // The request depends on the current state; the response handlers flip inWatchList and
            // the menu title.
            if (inWatchList)
                removefromWatchList();
            else
                addtoWatchList();
            return true;
        }
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes this screen first, then sets the developer filter for the tab type and posts a
     * DeveloperFilter event so a list filtered to this developer's items can be shown.
     */
    void devClick() {
        Log.d("Show all apps by this developer");
        finish();
        if (mTabType == 0) {
            Hub.getRa().filterDeveloper = Hub.mItem.devUserName;
            DeveloperFilter df = new DeveloperFilter(Hub.mItem.devUserName);
            df.setTabType(0);
            Hub.getEventBus().post(df);
        } else if (mTabType == 1) {
            Hub.getRx().filterDeveloper = Hub.mItem.devUserName;
            DeveloperFilter df = new DeveloperFilter(Hub.mItem.devUserName);
            df.setTabType(1);
            Hub.getEventBus().post(df);
        }
    }

    /**
     * POST with an empty parameter map; apps and modules use separate watchlist endpoints keyed by
     * this item's uuid.
     */
    private void addtoWatchList() {
        if (mTabType == 0) {
            String url = "/api/1/watchlist/" + mUuid;
            new OttoGsonRequestHelper(url, AddtoWatchListResponse.class, Request.Method.POST, new HashMap<String, String>());
        } else if (mTabType == 1) {
            String url = "/api/1/xposed/watchlist/" + mUuid;
            new OttoGsonRequestHelper(url, AddtoWatchListResponse.class, Request.Method.POST, new HashMap<String, String>());
        }
    }

    /**
     * Same path as adding, with DELETE as the method.
     */
    private void removefromWatchList() {
        if (mTabType == 0) {
            String url = "/api/1/watchlist/" + mUuid;
            new OttoGsonRequestHelper(url, RmfromWatchListResponse.class, Request.Method.DELETE, new HashMap<String, String>());
        } else if (mTabType == 1) {
            String url = "/api/1/xposed/watchlist/" + mUuid;
            new OttoGsonRequestHelper(url, RmfromWatchListResponse.class, Request.Method.DELETE, new HashMap<String, String>());
        }
    }

    @Subscribe
    public void onAppAddtoWatchListReceived(AddtoWatchListResponseSuccess<AddtoWatchListResponse> addApp) {
        // The flag and title are updated even when no item is loaded; only the toast and the
        // analytics event need Hub.mItem.
        inWatchList = true;
        updateWatchListMenuItem();
        if (Hub.mItem == null)
            return;
        Toast.makeText(mContext, String.format(mContext.getString(R.string.details_toast_watchlist_added), Hub.mItem.title), Toast.LENGTH_SHORT).show();
        EventHelper.AddToWatchlist(Hub.mItem.title, Hub.mItem.tabType);
    }

    @Subscribe
    public void onAppRmfromWatchListReceived(RmfromWatchListResponseSuccess<RmfromWatchListResponse> rmApp) {
        inWatchList = false;
        updateWatchListMenuItem();
        if (Hub.mItem == null)
            return;
        Toast.makeText(mContext, String.format(mContext.getString(R.string.details_toast_watchlist_remove), Hub.mItem.title), Toast.LENGTH_SHORT).show();
        EventHelper.RemoveFromWatchlist(Hub.mItem.title, Hub.mItem.tabType);
    }

    public void updateWatchListMenuItem() {
        if (watchListMenuItem == null)
            return;
        if (inWatchList)
            watchListMenuItem.setTitle(mContext.getResources().getString(R.string.details_menu_watchlist_remove));
        else
            watchListMenuItem.setTitle(mContext.getResources().getString(R.string.details_menu_watchlist_add));
    }

    @Subscribe
    public void onStartAppDownload(StartDownload sd) {
        // Downloads for other items are ignored. The progress circle blocks further download taps
        // until StopDownload clears it.
        if (Hub.mItem == null || !Hub.mItem.uuidMatch(sd.getUuid())) return;
        fabProgressCircle.show();
        fabCircleShown = true;
        if (Hub.mItem.tabMatch(0))
            new OttoGsonRequestHelper("/api/1/download/" + sd.getBuildId(), DownloadUrl.class);
        else
            new OttoGsonRequestHelper("/api/1/xposed/download/" + sd.getBuildId(), DownloadUrl.class);
    }

    @Subscribe
    public void onUpdatePayment(UpdatePayment up) {
        // A confirmed payment marks the item paid, hides the pending-payment dialog and recomputes
        // the button, which then leaves the buy state.
        if (Hub.mItem != null)
            EventHelper.ConfirmedPayment(Hub.mItem.title, Hub.mItem.packageName, Hub.mItem.versionCode, Hub.mItem.tabType, String.valueOf(Hub.mItem.price));
        paidFor = true;
        Hub.setPipShown(true);
        if (mPipd != null && mPipd.isShowing()) {
            mPipd.dismiss();
        }
        installStatusTrigger();
    }

    @Subscribe
    public void onStopAppDownload(StopDownload sd) {
        long id = sd.getId();
        if (mUuid == null || !PushService.uuidMatches(id, mUuid))
            return;
        // Cleared after the uuid check, so only this item's stopped download re-enables fab taps.
        fabCircleShown = false;
        fabProgressCircle.hide();
        // The failure toast appears only when the event asks for it.
        if (!sd.shouldAnnounce())
            return;
        Toast.makeText(mContext, mContext.getString(R.string.download_manager_failed), Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onUninstallAppReceived(UninstallApp ua) {
        Utils.uninstallApp(this, mPackageName);
    }

    /**
     * Prefers an activity declaring the Xposed module-settings category in this package, taking
     * the first match; otherwise it uses the package's normal launch intent, which may be null.
     */
    private Intent getLaunchIntent(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory("de.robv.android.xposed.category.MODULE_SETTINGS");
        intent.setPackage(packageName);
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        if (apps != null && apps.size() > 0) {
            Intent settingsIntent = new Intent(intent);
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingsIntent.setClassName(apps.get(0).activityInfo.packageName, apps.get(0).activityInfo.name);
            return settingsIntent;
        }
        return pm.getLaunchIntentForPackage(packageName);
    }

    private void launchApp(String packageName) {
        Intent launchIntent = getLaunchIntent(packageName);
        if (launchIntent != null) {
            startActivity(launchIntent);
        } else {
            Toast.makeText(mContext, String.format(mContext.getString(R.string.app_details_no_launch_intent), Hub.mItem.title), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The tag is the state that fabClick and runPopAnimation read. Unknown values leave no icon.
     * fabSwitched runs last so it sees the previous state from prevFabIcon.
     */
    private void setFabIcon(int i) {
        Drawable fabIcon = null;
        fab.setTag(i);
        switch (i) {
            case 0:
                fabIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_action_download);
                break;
            case 1:
                fabIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_action_cancel);
                break;
            case 2:
                fabIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_action_blank);
                showFabPrice();
                break;
            case 3:
                fabIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_action_update);
                break;
            case 4:
                fabIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_action_launch);
                break;
        }
        fab.setImageDrawable(fabIcon);
        fabSwitched(prevFabIcon, i);
    }

    private void showFabPrice() {
        // Formats the price in the device locale's currency for the label over the buy button.
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        String price = nf.format(Hub.mItem.price);
        fabPrice.setText(price);
    }

    private void fabSwitched(int from, int to) {
        prevFabIcon = to;
        // Leaving the buy state, for example after a payment is confirmed, hides the price label
        // and goes through showPaymentsDialog, which may show the paid dialog.
        if (from == 2 && to != 2) {
            fabPrice.setVisibility(View.GONE);
            fabPrice.setAlpha(0);
            showPaymentsDialog();
        }
        if (mTabType != 1)
            return;

        // For modules only: moving from download or update to launch means the module was just
        // installed. Users who skipped the root dialog see it again after those two preferences
        // are reset; others see the reboot dialog.
        if ((from == 0 || from == 3) && to == 4) {
            if (XposedRootHandler.haveSkippedRootDialog()) {
                Hub.getSharedPrefsHelper().setPref("shown_root_dialog", false);
                Hub.getSharedPrefsHelper().setPref("skip_root_dialog", false);
                Hub.mXposedRootHandler.displayFirstTimeRootDialog();
            } else {
                Hub.mXposedRootHandler.displayRebootDialog(mPackageName);
            }
        }
    }

    /**
     * Called by each pager tab with its index 0 to 2. Each call made while all three are
     * registered requests the details again, and registration of tab 2 requests reviews, still
     * guarded by mReviewsFetched.
     */
    public void isRegistered(int tab, boolean registered) {
        isRegistered[tab] = registered;
        registeredFetchCheck(tab);
    }

    private void registeredFetchCheck(int tab) {
        if (isRegistered[0] && isRegistered[1] && isRegistered[2]) {
            getAppDetails();
        }
        if (isRegistered[2] && tab == 2) {
            getReviews();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The open dialog code is saved so that a recreated screen reopens the dialog once details
        // arrive.
        savedInstanceState.putBoolean("sharedTransitionComplete", sharedTransitionComplete);
        savedInstanceState.putInt("openDialog", mOpenDialog);
        mLoginModal.saveInstanceState(savedInstanceState);
    }

    public void loadSavedState(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        sharedTransitionComplete = savedInstanceState.getBoolean("sharedTransitionComplete");
        mOpenDialog = savedInstanceState.getInt("openDialog");
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Before the banner transition has finished, the wide bitmap is held back; swapOutBanner
        // shows it later.
        if (sharedTransitionComplete)
            banner.setImageBitmap(bitmap);
        else
            tempBanner = bitmap;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    /**
     * Shows any held wide banner and marks the transition complete, so later bitmaps are shown
     * directly.
     */
    public void swapOutBanner() {
        if (tempBanner != null) banner.setImageBitmap(tempBanner);
        sharedTransitionComplete = true;
    }

    public boolean hasMultipleReleaseChansPref() {
        return ReleaseChanUtils.isReleaseChanPref(mTabType, mPackageName);
    }

    public boolean hasMultipleReleaseChans() {
        // Any exception, such as details not loaded yet, counts as a single channel.
        try {
            int chans;
            if (mTabType == 0)
                chans = Hub.mAppDetails.getNumberOfChannels();
            else
                chans = Hub.mXposedDetails.getNumberOfChannels();
            return chans > 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the exact builds for channels 0 to 2 in order, or null before details for the
     * current tab type exist.
     */
    public Build[] getAvailableBuilds() {
        if (mTabType == 0) {
            if (Hub.mAppDetails == null) return null;
            return new Build[] {
                    Hub.mAppDetails.getBuildDetails(0, true),
                    Hub.mAppDetails.getBuildDetails(1, true),
                    Hub.mAppDetails.getBuildDetails(2, true),
            };
        } else {
            if (Hub.mXposedDetails == null) return null;
            return new Build[] {
                    Hub.mXposedDetails.getBuildDetails(0, true),
                    Hub.mXposedDetails.getBuildDetails(1, true),
                    Hub.mXposedDetails.getBuildDetails(2, true),
            };
        }
    }

    public int getReleaseChan() {
        return ReleaseChanUtils.getReleaseChan(mTabType, mPackageName, getAvailableBuilds());
    }

    /**
     * With a pending payment for this item, an unpaid one whose dialog was not shown yet gets the
     * pending-payment dialog; otherwise the paid dialog is shown and the record is removed. With
     * no pending payment and no purchase, the payments dialog opens, and a Bitcoin request is
     * started first when the item accepts Bitcoin.
     */
    private void showPaymentsDialog() {
        if (Hub.mItem != null && Hub.checkPendingPayment(mUuid) != null) {
            Hub.checkPendingPayment(mUuid);
            if (!paidFor && !Hub.isPipShown()) {
                buildPipDialog();
            } else {
                buildPaidDialog();
                Hub.removePendingPayment(mUuid);
            }
        } else if (!paidFor) {
            // Avoids stacking a second payments dialog on top of one already showing.
            if (mPd != null && mPd.isShowing()) {
                Log.d("dialog is already showing!");
                return;
            }
            if (Hub.mItem.bitcoin)
                generateBitcoinPaymentRequest();
            pd = new PaymentsDialog(mContext, mTabType, accentColor);
            mPd = pd.show();
        }
    }

    private void buildPaidDialog() {
        if (mPipd != null && mPipd.isShowing())
            mPipd.dismiss();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.payments_dialog_paid_title);
        builder.content(R.string.payments_dialog_paid_content);
        builder.positiveColor(accentColor);
        builder.positiveText(R.string.payments_dialog_paid_continue_button);
        builder.show();
    }

    private boolean isFingerprintMatched() {
        return Utils.matchFingerprint(mContext, mPackageName, mFingerprint);
    }

    private void showFingerprintDialog() {
        if (mFpd != null && mFpd.isShowing())
            mFpd.dismiss();
        // System apps cannot be uninstalled here, so their dialog has no uninstall button and only
        // the cancel button.
        boolean isSystemApp = Utils.isSystemApp(mContext, mPackageName);
        String content = mContext.getString(isSystemApp ? R.string.fingerprint_dialog_system_app_content : R.string.fingerprint_dialog_content, mPackageName, Hub.mItem.title, Hub.mItem.title);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.fingerprint_dialog_title);
        builder.content(content);
        if (!isSystemApp) {
            builder.positiveColor(accentColor);
            builder.positiveText(R.string.fingerprint_dialog_uninstall);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    Utils.uninstallApp(AppDetailsActivity.this, mPackageName);
                }
            });
        }
        builder.negativeColor(accentColor);
        builder.negativeText(R.string.fingerprint_dialog_cancel);
        mFpd = builder.show();
    }

    /**
     * Clears the pending payment and its shown flag so the user can start a new payment, and
     * optionally reopens the payments dialog.
     */
    private void resetPayments(boolean showPaymentsDialog) {
        Hub.setPipShown(false);
        if (mPipd != null)
            mPipd.dismiss();
        Hub.removePendingPayment(mUuid);
        if (showPaymentsDialog)
            showPaymentsDialog();
    }

    private void buildPipDialog() {
        Hub.PendingPayment pp = Hub.checkPendingPayment(mUuid);
        // Nothing is shown when the dialog is already up or no pending payment exists for this
        // uuid.
        if ((mPipd != null && mPipd.isShowing()) || pp == null)
            return;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.payments_dialog_pip_title);
        int paymentStringId = R.string.payments_dialog_pip_bitcoin_content;
        // Payment type 1 selects the PayPal text; any other type keeps the Bitcoin text.
        if (pp.paymentType == 1)
            paymentStringId = R.string.payments_dialog_pip_paypal_content;
        builder.content(paymentStringId);
        builder.positiveColor(accentColor);
        builder.positiveText(R.string.payments_dialog_pip_okay);
        builder.neutralColor(accentColor);
        builder.neutralText(R.string.payments_dialog_pip_abort);
        builder.negativeColor(accentColor);
        builder.negativeText(R.string.payments_dialog_pip_retry);
        // Retry clears the pending payment and reopens the payments dialog; abort only clears it.
        // The positive button just closes the dialog.
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                resetPayments(true);
            }

            @Override
            public void onNeutral(MaterialDialog dialog) {
                super.onNeutral(dialog);
                resetPayments(false);
            }
        });
        mPipd = builder.show();
    }

    public void showReleaseChanDialog() {
        // Uses the build for the current channel; the dialog also gets the button state and the
        // selected channel.
        Build b = getBuild();
        mRcd = new ReleaseChannelDialog(mContext, mTabType, b, getAccentColor(), (Integer)fab.getTag(), getReleaseChan()).show();
    }

    public void showChangelogDialog() {
        Build b = getBuild();
        // Without a loaded build the changelog cannot be shown, so details are requested and the
        // user is told they are still loading.
        if (b == null) {
            Toast.makeText(mContext, mContext.getText(R.string.details_loading_toast), Toast.LENGTH_SHORT).show();
            getAppDetails();
            return;
        }
        Log.d("showChangelogDisplay [%s] [%s] [%s] [%s]", this.mContext, mTabType, b, getAccentColor());
        ChangelogDialog cd = new ChangelogDialog(this.mContext, b, getAccentColor());
        mCd = cd.show();
    }

    @Subscribe
    public void onShowReleaseChanDialog(ShowReleaseChanDialog srcd) {
        showReleaseChanDialog();
    }

    @Subscribe
    public void onShowChangelogDialog(ShowChangelogDialog scd) {
        showChangelogDialog();
    }

    @Subscribe
    public void onForumLaunch(LaunchForums lf) {
        Utils.launchInternalUrlWithTransition(this, lf.url);
    }

    private void generateBitcoinPaymentRequest() {
        // Asks the server for a new Bitcoin payment request for this item; the answer arrives as
        // BitcoinPaymentRequestResponseSuccess.
        String url = "/payments/generaterequest/" + Hub.mItem.uuid;
        new OttoGsonRequestHelper(url, BitcoinPaymentRequestResponse.class);
    }

    @Subscribe
    public void onPaymentRequestResponse(BitcoinPaymentRequestResponseSuccess<BitcoinPaymentRequestResponse> prr) {
        // Responses arriving without a payments dialog or loaded details are ignored.
        if (Hub.mItem == null || !areDetailsLoaded() || pd == null)
            return;
        // An accepted request is stored on the item and the dialog shows the Bitcoin details; a
        // rejected one resets the payment and reopens the payments dialog.
        if (Hub.mItem.newPaymentRequest(prr.response)) {
            pd.bitcoinLoaded();
            Log.d("New Bitcoin Payment Request price [%s] priceBtc [%s] bitcoinAddress [%s]",
                    Hub.mItem.gpr.price, Hub.mItem.gpr.priceBtc, Hub.mItem.gpr.bitcoinAddress);
        } else {
            Log.d("Error making Payment Request [%s]", prr.response);
            resetPayments(true);
            Toast.makeText(mContext, "Error initiating Bitcoin payment request!", Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void onPaymentRequestResponse(PaypalPaymentRequestResponseSuccess<PaypalPaymentRequestResponse> pprr) {
        if (Hub.mItem == null || !areDetailsLoaded() || pd == null)
            return;
        // An accepted PayPal request opens PaypalActivity with the request's URL under request
        // code 4221; its result reaches onActivityResult and goes to the Play services handler,
        // since it is not 4224.
        if (Hub.mItem.newPaymentRequest(pprr.response)) {
            Log.d("New Paypal Payment Request paykeyUrl [%s]",
                    Hub.mItem.gpr.payKeyUrl);
            Intent intent = new Intent(mContext.getApplicationContext(), PaypalActivity.class);
            intent.putExtra("pay_key_url", Hub.mItem.gpr.payKeyUrl);
            mInstance.startActivityForResult(intent, 4221);
        } else {
            Log.d("Error making Payment Request [%s]", pprr.response);
            Toast.makeText(mContext, "Error initiating PayPal payment request!", Toast.LENGTH_LONG).show();
            Hub.removePendingPayment(mUuid);
            showPaymentsDialog();
        }
    }

    /**
     * True only when details for the current tab type exist, an item exists, and both carry the
     * same uuid.
     */
    public boolean areDetailsLoaded() {
        if (mTabType == 0) {
            return Hub.mAppDetails == null || Hub.mItem == null || !Hub.mItem.uuidMatch(Hub.mAppDetails.uuid) ? false : true;
        } else {
            return Hub.mXposedDetails == null || Hub.mItem == null || !Hub.mItem.uuidMatch(Hub.mXposedDetails.uuid) ? false : true;
        }
    }

    public Build getBuild() {
        return getBuild(-1, true);
    }

    public Build getBuild(boolean exactBuild) {
        return getBuild(-1, exactBuild);
    }

    /**
     * A channel of -1 means the user's selected release channel; exactBuild is passed through to
     * the details object unchanged.
     */
    public Build getBuild(int chan, boolean exactBuild) {
        if (!areDetailsLoaded())
            return null;
        if (mTabType == 0)
            return Hub.mAppDetails.getBuildDetails(chan > -1 ? chan : getReleaseChan(), exactBuild);
        else
            return Hub.mXposedDetails.getBuildDetails(chan > -1 ? chan : getReleaseChan(), exactBuild);
    }

    public String getReleaseChanName(int chan) {
        // Names for apps come first, then for modules; the name is picked at 3 times the module
        // offset plus the channel. Example: channel 1 on tab type 1 gives index 4, the module beta
        // name. Channels outside 0 to 2 would go outside the table.
        int[] ids = {
                R.string.release_channel_dialog_alpha_app_btn,
                R.string.release_channel_dialog_beta_app_btn,
                R.string.release_channel_dialog_release_app_btn,
                R.string.release_channel_dialog_alpha_xposed_btn,
                R.string.release_channel_dialog_beta_xposed_btn,
                R.string.release_channel_dialog_release_xposed_btn,
        };
        int sIndex = 0;
        if (mTabType != 0) {
            sIndex = 3;
        }
        int fIndex = sIndex + chan;
        return getResources().getString(ids[fIndex]);
    }

    public String getReleaseChanName() {
        return getReleaseChanName(getReleaseChan());
    }

    public String getFingerprint() {
        return mFingerprint;
    }
}
