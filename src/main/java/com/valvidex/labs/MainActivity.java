/*
 * Runs the main tabbed screen: a ViewPager with a TabLayout, a navigation drawer, a login modal, a
 * circular-reveal search overlay and an overflow menu whose items change with the selected tab.
 * Launch intents carry a pending tab type plus app and Xposed update counts. These decide which
 * tab opens, whether the ignored-apps screen appears and whether an update snackbar offers to
 * switch tabs. The activity is on the shared Otto event bus from onCreate or onResume until
 * onStop, and reacts to drawer, click, filter and database events by opening screens or running
 * update checks on a background thread. mCurDialog and mOpenDialog track the open dialog so the
 * Xposed help or Play-installed dialog comes back after recreation.
 */
package com.valvidex.labs;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.valvidex.labs.entities.ClickedRequest;
import com.valvidex.labs.entities.DiscoverViewer;
import com.valvidex.labs.entities.GridToggled;
import com.valvidex.labs.entities.InstalledFiltered;
import com.valvidex.labs.entities.LoginModalFinished;
import com.valvidex.labs.entities.NavDrawerFilter;
import com.valvidex.labs.entities.NeedsSubscription;
import com.valvidex.labs.entities.OpenDrawerRequest;
import com.valvidex.labs.entities.RealmDbUpdated;
import com.valvidex.labs.entities.RefreshApp;
import com.valvidex.labs.entities.RefreshXposed;
import com.valvidex.labs.entities.UpdatesPending;
import com.valvidex.labs.interfaces.IMainActivity;
import com.valvidex.labs.tabs.MainViewPagerAdapter;
import com.valvidex.labs.views.LoginModal;
import com.valvidex.labs.views.NavDrawer;
import com.valvidex.labs.views.ScrimInsetsFrameLayout;
import com.valvidex.labs.views.Search;

import java.lang.ref.WeakReference;

import trikita.log.Log;

public class MainActivity extends AppCompatActivity implements IMainActivity,
		NavDrawerHandler.LabsCallback {

	/**
	 * Dialog codes kept in mCurDialog and mOpenDialog and saved under "dialogType"; NO_DIALOG
	 * means there is nothing to restore.
	 */
	private static final int NO_DIALOG = 0;
	private static final int XPOSEDHELP_DIALOG = 1;
	private static final int PLAYINSTALLED_DIALOG = 2;

	/**
	 * mCurDialog is the dialog now on screen; onPause moves it into mOpenDialog,
	 * onSaveInstanceState writes that out and onResume clears it, so only a dialog showing at
	 * pause time is restored.
	 */
	private int mCurDialog = NO_DIALOG;
	private int mOpenDialog = NO_DIALOG;

	@BindView(R.id.pager)                    ViewPager             mPager;
	@BindView(R.id.drawerlayout)             DrawerLayout          mDrawer;
	@BindView(R.id.navdrawer)                NavDrawer             mNavDrawer;
	@BindView(R.id.login_modal_scrim)        ScrimInsetsFrameLayout mLoginModalScrim;
	@BindView(R.id.login_modal)              LoginModal            mLoginModal;
	@BindView(R.id.search)                   Search                mSearch;

	MainViewPagerAdapter mPagerAdapter;
	TabLayout   tabs;
	Toolbar     mToolbar;
	Context     mContext;
	MainActivity mInstance;

	ActionBarDrawerToggle mDrawerToggle;
	MaterialDialog dialog;
	private boolean mNavDrawerClosedIntent;

	/**
	 * Circular-reveal origin for search, set in startSearchReveal, saved with the instance state
	 * and reused by dismissSearch.
	 */
	int  mX;
	int  mY;

	private MenuItem xposedHelpMenu;
	private MenuItem downloadHistoryMenu;
	private MenuItem searchMenu;
	private MenuItem watchListMenu;
	private MenuItem gridToggleMenu;
	private MenuItem ignoredApps;

	/**
	 * Tab type from the "labs_tab_type" extra, or -1 when the intent names none; any other value
	 * keeps the drawer closed at start.
	 */
	private int mPendingUpdateTabType;
	/**
	 * Update counts per tab type (apps for 0, Xposed for 1), read from intent extras and replaced
	 * by setUpdateCount; they decide whether the snackbar and the ignored-apps screen appear.
	 */
	private int lastAppsCount;
	private int lastXposedCount;

	/**
	 * Set true in onDrawerClosed and saved with the state, so a restored activity keeps the drawer
	 * closed.
	 */
	boolean navDrawerClosed;
	private Snackbar updatesSnackBar;
	/**
	 * Counts hideUpdateSnack calls made while the snackbar shows; it is dismissed only once this
	 * has reached 2.
	 */
	private int snackCount;

	/**
	 * Collapses the search overlay from the stored mX/mY origin, so the close mirrors the reveal.
	 */
	void dismissSearch() {
		mSearch.changeHeight(3);
		mSearch.createCircularReveal(mX, mY, true);
	}

	/**
	 * Order matters here. The theme is picked from whether the launcher started the activity, and
	 * it is applied before super.onCreate and before inflation so the views use it. The intent
	 * extras are read before the drawer decision that depends on them. The pager is moved to the
	 * pending tab last, once the pager, tabs, drawer and search are set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean launcher = getIntent().hasCategory(Intent.CATEGORY_LAUNCHER);
		super.setTheme(Utils.getSetTheme(launcher));

		Hub.isDark = Utils.isDarkTheme(this);

		Utils.forceEnglish(this);

		super.onCreate(savedInstanceState);

		// Defaults: no pending tab (-1), zero updates of each type, and the drawer not forced
		// closed.
		mPendingUpdateTabType =
				getIntent().getIntExtra("labs_tab_type", -1);
		lastAppsCount = getIntent().getIntExtra("labs_apps_count", 0);
		lastXposedCount = getIntent().getIntExtra("labs_xposed_count", 0);
		mNavDrawerClosedIntent =
				getIntent().getBooleanExtra("navdrawer_closed", false);

		View v = getLayoutInflater().inflate(R.layout.activity_main, null, false);

		// A launcher start uses a window transition; any other start fades the inflated root view
		// in.
		if (launcher) {
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			Animation fadeInAnimation =
					AnimationUtils.loadAnimation(this, android.R.anim.fade_in);

			v.startAnimation(fadeInAnimation);
		}

		setContentView(v);

		// Hub must be initialized before the Hub handlers and flags used below.
		Hub.ensureInitialized(this);
		Hub.firstTimeDrawerFinished = false;

		Hub.mGooglePlayServicesHandler.onCreate(this, this);

		// onRealmDbUpdated sets these when it starts a check for a tab; clearing them lets this
		// activity run those checks again, subject to what Hub.isCleanAppList and
		// isCleanXposedList report.
		Hub.mCleanAppList = false;
		Hub.mCleanXposedList = false;

		Hub.getEventBus().register(this);

		mContext = this;

		mInstance = this;

		setupWindow();

		mToolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(mToolbar);

		mPagerAdapter = new MainViewPagerAdapter(this);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mPagerAdapter);
		// Keeps up to four pages on each side of the current one alive, so switching tabs does not
		// rebuild them.
		mPager.setOffscreenPageLimit(4);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// ViewPager reports a state change for dragging, settling and idle, so one swipe can
			// call hideUpdateSnack more than once.
			@Override
			public void onPageScrollStateChanged(int state) {
				// hide the update snack bar if any page state changes when it's showing
				hideUpdateSnack();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// The page index is mapped to a tab id through Constants.TAB_IDS. The menu and
			// EventHelper use that id, and tab id 1 also gets the first-time root dialog.
			@Override
			public void onPageSelected(int position) {

				updateOverFlowMenu(Constants.TAB_IDS[position]);

				EventHelper.LabsTabLoaded(Constants.TAB_IDS[position]);

				// see if we can ask for root
				if (Constants.TAB_IDS[position] == 1) {
					Hub.mXposedRootHandler.displayFirstTimeRootDialog();
				}
			}
		});

		tabs = (TabLayout) findViewById(R.id.tabs);
		tabs.setupWithViewPager(mPager);
		tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
		tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			// Tapping the tab that is already selected asks the adapter to scroll that tab back to
			// the top.
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				mPagerAdapter.scrollToTop(getCurrentTab());
			}
		});
		tabs.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext, R.color.accent));

		mDrawer = (DrawerLayout) findViewById(R.id.drawerlayout);
		mDrawerToggle =
				new ActionBarDrawerToggle(this, mDrawer, mToolbar, R.string.open_drawer,
						R.string.close_drawer) {

					@Override
					public void onDrawerOpened(View drawerView) {
						super.onDrawerOpened(drawerView);
					}

					// Only this close callback changes navDrawerClosed; opening the drawer leaves
					// it as it was.
					@Override
					public void onDrawerClosed(View drawerView) {
						super.onDrawerClosed(drawerView);

						navDrawerClosed = true;

						// send update filter to be applied
						mNavDrawer.sendToPendingTop();
					}
				};
		mDrawer.addDrawerListener(mDrawerToggle);

		// This bind runs after the manual findViewById calls above and fills in the remaining
		// @BindView fields, which are used from here on.
		ButterKnife.bind(this);
		// The login modal needs its scrim and its saved state before startNavdrawerClosed asks it
		// firstTime().
		mLoginModal.setParent(mLoginModalScrim);
		mLoginModal.loadInstanceState(savedInstanceState);

		// The drawer opens only if neither the start conditions nor the saved state call for it
		// closed; syncState then makes the toolbar icon match.
		navDrawerClosed = startNavdrawerClosed() || savedDrawerState(savedInstanceState);

		if (!navDrawerClosed) {
			mDrawer.openDrawer(GravityCompat.START);
		}
		mDrawerToggle.syncState();

		mNavDrawer = (NavDrawer) findViewById(R.id.navdrawer);
		mNavDrawer.setDrawerLayout(mDrawer);
		mNavDrawer.loadInstanceState(savedInstanceState);

		// Raises the search overlay and the scrim container above the pager and tabs, then gives
		// search its saved state before any reveal runs.
		mSearch.bringToFront();
		findViewById(R.id.scrimInsetsFrameLayout).bringToFront();
		mSearch.setSavedInstanceState(savedInstanceState);

		loadSavedFilterState(savedInstanceState);

		checkPlayInstalled();

		XDALabsApp.authStart();

		// Only a fresh start reports LabsLoaded; a recreation with saved state, such as after
		// rotation, skips it.
		if (savedInstanceState == null) {
			EventHelper.LabsLoaded();
		}

		// This runs even with no pending tab, so launch update counts can still bring up the
		// ignored-apps screen and the snackbar; getTabPosition returns position 0 for an id not in
		// TAB_IDS.
		setCurrentTab(mPendingUpdateTabType);
	}

	/**
	 * Offers the Play-installed dialog only when this is not the Play build, the Play package is
	 * installed, "first_time" is set and the dialog has not yet been handled; loginModalFinished
	 * runs this check again.
	 */
	private void checkPlayInstalled() {
		if (!Utils.isPlay() && Utils.isAppInstalled(this, "com.valvidex.labs.play", null) &&
				Hub.getSharedPrefsHelper().getBoolean("first_time", false) &&
				!Hub.getSharedPrefsHelper().getBoolean("shown_play_dialog", false)) {
			showPlayInstalledDialog();
		}
	}

	/**
	 * Any one of these keeps the drawer closed: the first-time login modal, a pending update tab,
	 * the "navdrawer_closed" extra, or the user's setting.
	 */
	private boolean startNavdrawerClosed() {
		return mLoginModal.firstTime() ||
				mPendingUpdateTabType != -1 ||
				mNavDrawerClosedIntent ||
				Hub.getSharedPrefsHelper().getBoolean("settings_start_navdrawer_closed");
	}

	private void loadSavedFilterState(Bundle savedInstanceState) {
	}

	private boolean savedDrawerState(Bundle savedInstanceState) {
		return savedInstanceState != null &&
				savedInstanceState.getBoolean("navDrawerClosed");
	}

	/**
	 * Reopens the dialog saved under "dialogType"; NO_DIALOG or any other value opens nothing.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int dialogtype = savedInstanceState.getInt("dialogType");

		if (dialogtype == XPOSEDHELP_DIALOG) {
			showXposedHelpDialog();
		}else if(dialogtype == PLAYINSTALLED_DIALOG){
			showPlayInstalledDialog();
		}
	}

	/**
	 * mOpenDialog is saved, not mCurDialog, because onPause has already dismissed the visible
	 * dialog and moved its code there.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putBoolean("navDrawerClosed", navDrawerClosed);
		savedInstanceState.putBoolean("searchListShowing", mSearch.isListShowing());
		savedInstanceState.putBoolean("searchResultsShowing", mSearch.isResultsShowing());
		savedInstanceState.putBoolean("categoriesShowing", mSearch.categoriesShowing());
		savedInstanceState.putInt("tabType", mSearch.getVisibleTab());
		savedInstanceState.putInt("searchX", mX);
		savedInstanceState.putInt("searchY", mY);
		savedInstanceState.putString("lastSearch", mSearch.getLastSearch());
		savedInstanceState.putInt("dialogType", mOpenDialog);
		mLoginModal.saveInstanceState(savedInstanceState);
		mNavDrawer.saveInstanceState(savedInstanceState);
	}

	/**
	 * On Lollipop and newer, shared elements are drawn inside the view hierarchy instead of the
	 * overlay, and the window background does not fade during transitions.
	 */
	public void setupWindow() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setSharedElementsUseOverlay(false);
			getWindow().setTransitionBackgroundFadeDuration(0);
		}
	}

	// switches the pager to the tab with the given tab id
	public void setCurrentTab(int tabId) {

		// explain ignored apps when there are app updates
		if (lastAppsCount > 0) {
			// Any pending app updates lead here, whatever tabId is; the unforced call opens the
			// screen only until "seen_ignored_explanation" is set.
			showAppsIgnored();
		}

		// show update snackbar if we need
		shouldShowUpdateSnack(tabId);
		// Smoothly scrolls to the pager index; an id not in TAB_IDS lands on position 0.
		mPager.setCurrentItem(getTabPosition(tabId), true);
	}

	/**
	 * A forced call from the overflow menu always opens AppIgnoredActivity, with
	 * "skip_explanation" set; an unforced call opens it only while "seen_ignored_explanation" is
	 * false.
	 */
	private void showAppsIgnored(boolean force) {
		// only show modal once, unless forced
		if (!Hub.getSharedPrefsHelper().getBoolean("seen_ignored_explanation") || force) {
			Intent launchModal = new Intent(this, AppIgnoredActivity.class);
			if (force) {
				launchModal.putExtra("skip_explanation", true);
			}

			startActivity(launchModal);
		}
	}

	private void showAppsIgnored() {
		showAppsIgnored(false);
	}

	private void shouldShowUpdateSnack(int tabType) {
		// if the update type does not match the current tab, and we have updates
		// of that type, show the snackbar to switch to them
		if (tabType == 0 && lastXposedCount > 0 ||
				tabType == 1 && lastAppsCount > 0) {
			// Example: tabType 0 with lastXposedCount 2 offers a switch to tab type 1, while
			// tabType 0 with only app updates shows nothing.
			showUpdateSnack(tabType);
		}
	}

	/**
	 * Builds the text from the current tab's name and count and the other tab's. Example: tabType
	 * 0, lastAppsCount 3 and lastXposedCount 2 give switchTab 1, and filter_snackbar is filled
	 * with 3, the apps tab title, 2, the plural form for 2 and the Xposed tab title. Any tabType
	 * other than 0 sets switchTab to 0, but only 0 and 1 fill in the names and counts.
	 */
	private void showUpdateSnack(int tabType) {
		int switchTab = tabType == 0 ? 1 : 0;
		String tabTypeName = "";
		String switchTabName = "";
		int tabTypeCount = 0;
		int switchTabCount = 0;
		String updatePluralString = "";

		if (tabType == 0) {
			tabTypeName = mContext.getString(Constants.TAB_TITLES[getTabPosition(0)]);
			switchTabName = mContext.getString(Constants.TAB_TITLES[getTabPosition(1)]);
			tabTypeCount = lastAppsCount;
			switchTabCount = lastXposedCount;
		} else if (tabType == 1) {
			tabTypeName = mContext.getString(Constants.TAB_TITLES[getTabPosition(1)]);
			switchTabName = mContext.getString(Constants.TAB_TITLES[getTabPosition(0)]);
			tabTypeCount = lastXposedCount;
			switchTabCount = lastAppsCount;
		}

		updatePluralString = mContext.getResources().getQuantityString(R.plurals.filter_updates,
				switchTabCount);

		String updateSnackBarText =
				String.format(mContext.getString(R.string.filter_snackbar), tabTypeCount, tabTypeName,
						switchTabCount, updatePluralString, switchTabName);

		// LENGTH_INDEFINITE keeps it up until hideUpdateSnack dismisses it or the user takes the
		// switch action.
		updatesSnackBar = Snackbar.make(mPager, updateSnackBarText, Snackbar.LENGTH_INDEFINITE)
					.setAction(R.string.snackbar_switch, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPager.setCurrentItem(getTabPosition(switchTab), true);
						}
					});
		Utils.styleSnackbar(mContext, updatesSnackBar);
		updatesSnackBar.show();
	}

	private void hideUpdateSnack() {
		// hide the snackbar if it doesn't get dismissed the
		// first time the user swipes pages
		if  (updatesSnackBar != null && updatesSnackBar.isShown()) {
			// Example: with snackCount at 0, the first two calls raise it to 2 and the third
			// dismisses the snackbar and drops the reference.
			if (snackCount >= 2) {
				updatesSnackBar.dismiss();
				updatesSnackBar = null;
			} else {
				snackCount++;
			}
		}
	}

	/**
	 * Back closes search first, then the login modal; only when neither is showing does it tear
	 * down the launcher through Hub and leave.
	 */
	@Override
	public void onBackPressed() {
		if (mSearch.isShowing()) {
			endSearchReveal();
			return;
		}

		if (mLoginModal.isShowing()) {
			mLoginModal.onBackPressed();
			return;
		}

		Hub.destroyLabsLauncher();

		super.onBackPressed();
	}

	@Override
	public void onNewIntent(Intent intent) {
		// ensure that the new intent is reflected by getIntent()
		// important because we get tab update type from intent
		setIntent(intent);

		super.onNewIntent(intent);
		mPendingUpdateTabType =
				getIntent().getIntExtra("labs_tab_type", -1);
		lastAppsCount = getIntent().getIntExtra("labs_apps_count", 0);
		lastXposedCount = getIntent().getIntExtra("labs_xposed_count", 0);

		// Unlike onCreate, a new intent with no tab type keeps the current tab and skips the
		// snackbar and ignored-apps checks.
		if (mPendingUpdateTabType > -1) {
			setCurrentTab(mPendingUpdateTabType);
		}
	}

	/**
	 * Leaves the bus here and rejoins it in onResume, swallowing any IllegalArgumentException from
	 * the bus; Hub.onStop is skipped while the login modal is up.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		try {
			Hub.getEventBus().unregister(this);
		} catch (IllegalArgumentException illegal) {
		}

		if (!mLoginModal.isShowing()) {
			Hub.onStop();
		}

		mNavDrawer.onStop();
		mLoginModal.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Hub.removeFromRunning(this);
	}

	/**
	 * Dismisses a visible dialog and moves its code into mOpenDialog, so onSaveInstanceState can
	 * record it and onRestoreInstanceState can show it again.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		Hub.onPause();

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
			mOpenDialog = mCurDialog;
			mCurDialog = NO_DIALOG;
		}
	}

	/**
	 * A theme or settings change recreates the activity, but the rest of this method still runs on
	 * this instance. It rejoins the bus and points the Play services handler, root handler,
	 * drawer, Hub, pager adapter, login modal and drawer callback at this activity again.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (Utils.hasThemeChanged(mContext) || Hub.haveSettingsChanged()) {
			recreate();
		}

		// Clears the code kept across the pause, so a dialog that was not restored is not saved
		// again later.
		mOpenDialog = NO_DIALOG;

		try {
			Hub.getEventBus().register(this);
		} catch (IllegalArgumentException argu) {
		}

		Hub.mGooglePlayServicesHandler.onResume(this);
		Hub.mXposedRootHandler.setInstance(this);

		mNavDrawer.registerEvents();
		mNavDrawer.initEvents();

		Hub.onResume();
		Hub.addToRunning(this);

		mPagerAdapter.onResume();

		mLoginModal.onResume();

		Utils.setOverscrollColor(mContext, ContextCompat.getColor(mContext, R.color.accent));

		Hub.mNavDrawerHandler.setupCallback(this);
	}

	/**
	 * Request code 4224 marks the Play-installed dialog as handled and shows a toast; every other
	 * result goes to the Play services handler.
	 */
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if(requestCode == 4224){

			Hub.getSharedPrefsHelper().setPref("shown_play_dialog", true);

			Toast.makeText(mContext, getResources().getString(R.string.play_installed_uninstalled_toast),
					Toast.LENGTH_LONG).show();

		}else{
			Hub.mGooglePlayServicesHandler.onActivityResult(requestCode, responseCode, intent);
		}

	}

	/**
	 * OpenDrawerRequest.closed decides whether the start-edge drawer is closed or opened.
	 */
	@Subscribe
	public void openNavDrawerListener(OpenDrawerRequest drawer) {
		if (drawer.closed) {
			mDrawer.closeDrawer(GravityCompat.START);
		} else {
			mDrawer.openDrawer(GravityCompat.START);
		}
	}

	@Subscribe
	public void loginModalFinished(LoginModalFinished lmf) {
		checkPlayInstalled();
	}

	/**
	 * Caches the items and then applies the current tab's visibility; before this runs,
	 * updateOverFlowMenu returns early because xposedHelpMenu is null.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_main, menu);

		xposedHelpMenu = menu.findItem(R.id.action_xposedhelp);
		downloadHistoryMenu = menu.findItem(R.id.action_downloadlist);
		watchListMenu = menu.findItem(R.id.action_watchlist);
		searchMenu = menu.findItem(R.id.action_search);
		gridToggleMenu = menu.findItem(R.id.action_toggle);
		ignoredApps = menu.findItem(R.id.action_ignore);

		updateOverFlowMenu(getCurrentTab());

		return true;
	}

	/**
	 * Visibility by tab id: 0 hides only Xposed help, 1 hides only ignored apps, 2 keeps only the
	 * grid toggle, and 3 hides all six. Any other id leaves the menu as it is.
	 */
	private void updateOverFlowMenu(int tabId) {

		if (xposedHelpMenu == null) {
			return;
		}

		switch (tabId) {

			case 0:
				xposedHelpMenu.setVisible(false);
				downloadHistoryMenu.setVisible(true);
				watchListMenu.setVisible(true);
				searchMenu.setVisible(true);
				gridToggleMenu.setVisible(true);
				ignoredApps.setVisible(true);
				break;

			case 1:
				xposedHelpMenu.setVisible(true);
				downloadHistoryMenu.setVisible(true);
				watchListMenu.setVisible(true);
				searchMenu.setVisible(true);
				gridToggleMenu.setVisible(true);
				ignoredApps.setVisible(false);
				break;

			case 2:
				downloadHistoryMenu.setVisible(false);
				watchListMenu.setVisible(false);
				xposedHelpMenu.setVisible(false);
				searchMenu.setVisible(false);
				gridToggleMenu.setVisible(true);
				ignoredApps.setVisible(false);
				break;

			case 3:
				downloadHistoryMenu.setVisible(false);
				watchListMenu.setVisible(false);
				xposedHelpMenu.setVisible(false);
				searchMenu.setVisible(false);
				gridToggleMenu.setVisible(false);
				ignoredApps.setVisible(false);
				break;

		}

	}

	/**
	 * Every item, handled or not, still goes on to super, whose result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case R.id.action_downloadlist:
				showDownloadList();
				break;
			case R.id.action_search:
				startSearchReveal();
				break;
			case R.id.action_watchlist:
				showWatchList();
				break;
			case R.id.action_xposedhelp:
				showXposedHelpDialog();
				break;
			case R.id.action_toggle:
				toggleGrid();
				break;
			case R.id.action_ignore:
				showAppsIgnored(true);
				break;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Cycles "grid_toggle" from 0 to 1 to 2 and back to 0 and shows the icon for the new mode; for
	 * example, a stored 1 becomes 2 with ic_toggle_grid. A stored value outside 0 to 2 is written
	 * back unchanged with ic_toggle_list. GridToggled is posted after the preference is saved, so
	 * listeners read the new value.
	 */
	private void toggleGrid() {

		int drawableToUse = R.drawable.ic_toggle_list;
		int nextToggle = Hub.getSharedPrefsHelper().getInt("grid_toggle", 0);

		switch (nextToggle) {
			case 0:
				nextToggle = 1;
				drawableToUse = R.drawable.ic_toggle_list_small;
				break;
			case 1:
				nextToggle = 2;
				drawableToUse = R.drawable.ic_toggle_grid;
				break;
			case 2:
				nextToggle = 0;
				drawableToUse = R.drawable.ic_toggle_list;
				break;
		}

		Hub.getSharedPrefsHelper().setPref("grid_toggle", nextToggle);
		gridToggleMenu.setIcon(ContextCompat.getDrawable(mContext, drawableToUse));
		Hub.getEventBus().post(new GridToggled());
	}

	/**
	 * Records XPOSEDHELP_DIALOG after showing, so onPause can carry it across recreation.
	 */
	private void showXposedHelpDialog() {

		final WeakReference<Context> context = new WeakReference<>(mContext);

		if (context.get() == null) {
			return;
		}

		dialog = new MaterialDialog.Builder(context.get()).title(R.string.xposedhelp_dialog_title)
					.content(R.string.xposedhelp_dialog_content).build();
		dialog.show();

		mCurDialog = XPOSEDHELP_DIALOG;
	}

	/**
	 * The dialog is not cancelable, so only a button closes it: proceed starts uninstalling the
	 * Play package, and dismiss sets "shown_play_dialog" so checkPlayInstalled stops offering it.
	 */
	private void showPlayInstalledDialog() {

		final WeakReference<Context> context = new WeakReference<>(mContext);

		if (context.get() == null) {
			return;
		}

		this.dialog = new MaterialDialog.Builder(context.get())
				.positiveText(R.string.play_installed_dialog_proceed)
				.negativeText(R.string.play_installed_dialog_dismiss)
				.positiveColor(Utils.getColor(this, R.color.accent))
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						Utils.uninstallApp(MainActivity.this, "com.valvidex.labs.play");
					}
				}).onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						Hub.getSharedPrefsHelper().setPref("shown_play_dialog", true);
					}
				}).negativeColor(Utils.getColor(this, R.color.accent))
				.title(R.string.play_installed_dialog_title)
				.cancelable(false)
				.content(R.string.play_installed_dialog_content)
				.build();
		this.dialog.show();

		mCurDialog = PLAYINSTALLED_DIALOG;
	}

	/**
	 * Only tab ids 0 and 1 fetch a download list; 2 and 3 only report the event.
	 */
	public void showDownloadList() {

		EventHelper.LabsDownloadHistory(getCurrentTab());

		switch (getCurrentTab()) {
			case 0:
				Hub.mAppListHandler.fetchDownloadedApps();
				break;

			case 1:
				Hub.mXposedListHandler.fetchDownloadedXposed();
				break;

			case 2:
				break;

			case 3:
				break;
		}
	}

	/**
	 * Only tab ids 0 and 1 fetch a watch list; 2 and 3 only report the event.
	 */
	private void showWatchList() {

		EventHelper.LabsWatchList(getCurrentTab());

		switch (getCurrentTab()) {
			case 0:
				Hub.mAppListHandler.fetchAppWatchList();
				break;

			case 1:
				Hub.mXposedListHandler.fetchXposedWatchList();
				break;

			case 2:
				break;

			case 3:
				break;
		}
	}

	/**
	 * The origin is the toolbar's right edge at half its height; for example, a 1080 by 168
	 * toolbar gives (1080, 84). A close value of true collapses the overlay and false expands it.
	 */
	public void startSearchReveal(boolean close) {
		mX = mToolbar.getMeasuredWidth();
		mY = mToolbar.getMeasuredHeight() / 2;

		// the search fragment handles it's own list display changes
		mSearch.setVisibleTab(getCurrentTab());
		mSearch.createCircularReveal(mX, mY, close);
	}

	public void endSearchReveal() {
		startSearchReveal(true);
	}

	public void startSearchReveal() {
		startSearchReveal(false);
	}

	/**
	 * Moves the pager first, so the getCurrentTab call inside startSearchReveal returns the forced
	 * tab.
	 */
	public void startSearchReveal(int forcedTab) {
		mPager.setCurrentItem(getTabPosition(forcedTab));

		startSearchReveal();
	}

	private int getCurrentTab() {
		return Constants.TAB_IDS[mPager.getCurrentItem()];
	}

	/**
	 * Searches TAB_IDS in order and returns the first matching index, or 0 when the id is absent.
	 */
	private int getTabPosition(int tabType) {
		for (int i = 0; i < Constants.TAB_IDS.length; i++) {
			if (tabType == Constants.TAB_IDS[i]) {
				return i;
			}
		}

		// this should never happen.
		return 0;
	}

	@Subscribe
	public void onClicked(ClickedRequest item) {
		launchDetails(this, item);
	}

	/**
	 * Copies the clicked app or Xposed item into Hub.mItem, then passes its tab type, uuid and
	 * package name as extras along with the accent color and list position.
	 */
	public void launchDetails(AppCompatActivity activity, ClickedRequest item) {
		if (item.isApp()) {
			Hub.mItem = new Hub.DetailsItem(item.getAppItem());
		} else if (item.isXposed()) {
			Hub.mItem = new Hub.DetailsItem(item.getXposedItem());
		}

		int accentColor = item.getAccentColor();

		Intent i = new Intent(activity, AppDetailsActivity.class);
		i.putExtra("tab_type", Hub.mItem.tabType);
		i.putExtra("accent_color", accentColor);
		i.putExtra("transition_position", item.getPosition());
		i.putExtra("app_uuid", Hub.mItem.uuid);
		i.putExtra("package_name", Hub.mItem.packageName);

		ActivityCompat.startActivity(activity, i, null);

		// make sure we hide the update snackbar
		// because on activity launch, the page scroller
		// for the view pager is not fired, so we manually check here
		hideUpdateSnack();
	}

	private void launchDiscoverView(int discoverId) {
		Intent i = new Intent(this, DiscoverContentActivity.class);
		i.putExtra("discover_id", discoverId);
		startActivity(i);
	}

	/**
	 * A filter that is not update-only shows just the no-updates toast; otherwise the snackbar
	 * check runs for the filtered tab.
	 */
	@Override
	public void onNavDrawerFilter(NavDrawerFilter ndf) {
		if (!ndf.updateOnly) {
			noUpdatesToast(ndf.tabType);
			return;
		}

		shouldShowUpdateSnack(ndf.tabType);
	}

	/**
	 * Called through the drawer callback; the new counts affect only later snackbar and
	 * ignored-apps checks.
	 */
	@Override
	public void setUpdateCount(int appsCount, int xposedCount) {
		lastAppsCount = appsCount;
		lastXposedCount = xposedCount;
	}

	/**
	 * Lower-cases the tab title and puts it into navdrawer_no_updates; tab types other than 0 and
	 * 1 show nothing.
	 */
	public void noUpdatesToast(int tabType) {
		int tabTitle = 0;

		switch (tabType) {
			case 0:
				tabTitle = R.string.install_filter_title_apps;
				break;
			case 1:
				tabTitle = R.string.install_filter_title_xposed;
				break;
			default:
				return;
		}

		String tabName = mContext.getResources().getString(tabTitle).toLowerCase();
		Toast.makeText(mContext,
				String.format(
						mContext.getResources().getString(R.string.navdrawer_no_updates), tabName),
				Toast.LENGTH_SHORT).show();
	}

	@Subscribe
	public void onLaunchDiscoverViewerReceived(DiscoverViewer dv) {
		launchDiscoverView(dv.discoverId);
	}


	/**
	 * Applying the installed filter reports it and counts toward hiding the snackbar.
	 */
	@Subscribe public void onInstalledFilter(InstalledFiltered insf) {

		EventHelper.LabsFilterInstalled(insf.tabType);
		hideUpdateSnack();
	}

	/**
	 * For tab type 0 or 1, the check stops if Hub reports that list clean; otherwise it sets the
	 * matching flag before starting. Other tab types skip this guard. The work then runs on a new
	 * thread.
	 */
	@Subscribe
	public void onRealmDbUpdated(RealmDbUpdated ru) {
		final int tabType = ru.getTabType();

		if (tabType == 0) {
			Log.d("isCleanAppList==%s", Hub.isCleanAppList());
			if (Hub.isCleanAppList()) {
				return;
			} else {
				Hub.mCleanAppList = true;
			}
		} else if (tabType == 1) {
			Log.d("isCleanXposedList==%s", Hub.isCleanXposedList());
			if (Hub.isCleanXposedList()) {
				return;
			} else {
				Hub.mCleanXposedList = true;
			}
		}

		// Clears the root handler's installed list, rebuilds DbCache for the tab and takes its
		// update count. Hub.installedApps or Hub.installedXposed takes needsSubscription only when
		// the matching check flag is false and the list is not empty. The refresh,
		// NeedsSubscription and UpdatesPending events are posted in that order.
		Runnable checkUpdates = new Runnable() {
			@Override
			public void run() {
				InstalledAppsHelper iah = new InstalledAppsHelper(mContext);

				Hub.mXposedRootHandler.clearInstalledList();

				InstalledAppsHelper.DbCache dbc = new InstalledAppsHelper.DbCache(iah);

				int count = dbc.update(tabType);

				if (tabType == 0) {

					if(!Hub.installedAppsCheck && !dbc.needsSubscription.isEmpty()) {
						Hub.installedApps = dbc.needsSubscription;
					}
					Hub.getEventBus().post(new RefreshApp());
				}

				if (tabType == 1) {
					if(!Hub.installedXposedCheck && !dbc.needsSubscription.isEmpty()) {
						Hub.installedXposed = dbc.needsSubscription;
					}
					Hub.getEventBus().post(new RefreshXposed());
				}

				Hub.getEventBus().post(new NeedsSubscription(dbc.needsSubscription, iah, tabType));
				Hub.getEventBus().post(new UpdatesPending(count, tabType));
			}
		};

		(new Thread(checkUpdates)).start();
	}
}
