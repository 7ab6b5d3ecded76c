package com.valvidex.labs.search.ui;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvidex.labs.EventHelper;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.one.interfaces.IRefreshButtonClick;
import com.valvidex.labs.one.ui.widget.RefreshButton;
import com.valvidex.labs.one.util.StringUtils;
import com.valvidex.labs.one.util.UIUtils;
import com.valvidex.labs.search.entities.BaseSearchEntity;
import com.valvidex.labs.search.entities.Device;
import com.valvidex.labs.search.entities.DeviceContainer;
import com.valvidex.labs.search.entities.Section;
import com.valvidex.labs.search.entities.SectionContainer;
import com.valvidex.labs.search.entities.ThreadContainer;
import com.valvidex.labs.search.handlers.DeviceSearch;
import com.valvidex.labs.search.handlers.SectionSearch;
import com.valvidex.labs.search.handlers.ThreadSearch;
import com.valvidex.labs.search.interfaces.IDeviceSearch;
import com.valvidex.labs.search.interfaces.ISectionSearch;
import com.valvidex.labs.search.interfaces.IThreadSearch;
import com.valvidex.labs.search.utils.DeviceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import trikita.log.Log;

/**
 * Screen for the saved or guessed device, showing one page of its recent threads and up to
 * SECTION_SIZE_LIMIT forum sections. The flow is a chain of searches: a device search when no
 * device is saved, then the thread and section searches run on its URL. The scroll content appears
 * only after both of those report success.
 */
public class MyDeviceActivity extends AppCompatActivity implements IRefreshButtonClick, IDeviceSearch,
        IThreadSearch, ISectionSearch, View.OnClickListener {

    // The number of items to show in the device thread list
    final static int THREAD_SIZE_LIMIT = 5;
    // The number of items to show in the device category list
    final static int SECTION_SIZE_LIMIT = 10;

    @BindView(R.id.parent_cont) CoordinatorLayout parentCont;

    // Device title views
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.device_title) TextView deviceTitle;
    @BindView(R.id.device_image) ImageView deviceImage;
    @BindView(R.id.device_header_image) ImageView deviceImageHeader;

    // Backdrop layout views
    @BindView(android.R.id.empty) View emptyView;
    @BindView(R.id.scrollview) NestedScrollView scrollView;
    @BindView(R.id.thread_list_title) TextView threadListTitle;
    @BindView(R.id.section_list_title) TextView sectionListTitle;
    @BindView(R.id.scrollview_holder) LinearLayout scrollViewHolder;
    @BindView(R.id.thread_list) LinearLayout threadList;
    @BindView(R.id.section_list) LinearLayout sectionList;
    @BindView(R.id.thread_cont) View threadCont;
    @BindView(R.id.refresh_button) RefreshButton refreshButton;

    Context mContext;

    String lastSearchQuery;
    DeviceSearch deviceSearchHandler;

    ThreadSearch threadSearchHandler;
    ArrayList<com.valvidex.labs.search.entities.Thread> threads;
    int threadOffset;

    SectionSearch sectionSearchHandler;
    ArrayList<Section> sections;

    String mDeviceName;
    String mDeviceUrl;

    @OnClick(R.id.change_device)
    void onChangeDeviceClicked() {
        // Request code 100 must match the check in onActivityResult, or a newly chosen device will
        // never trigger a reload.
        startActivityForResult(new Intent(mContext, FindDeviceActivity.class), 100);
    }

    @OnClick(R.id.forward_button_cont)
    void onForwardButtonClicked() {
        // This may move past the end of the list; searchDeviceThreads wraps any offset at or
        // beyond threads.size() back to the first page.
        threadOffset += THREAD_SIZE_LIMIT;
        searchDeviceThreads();
        setDeviceTitle(mDeviceName);
    }

    @OnClick(R.id.back_button_cont)
    void onBackButtonClicked() {
        // This may go negative; searchDeviceThreads treats a negative offset as "show the last
        // page", so going back from page one wraps around.
        threadOffset -= THREAD_SIZE_LIMIT;
        searchDeviceThreads();
        setDeviceTitle(mDeviceName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, because the window reads it as it is
        // created.
        setTheme(Utils.getSetTheme());
        super.onCreate(savedInstanceState);

        mContext = this;

        setContentView(R.layout.activity_my_device);
        ButterKnife.bind(this);

        collapsingToolbarLayout.setTitleEnabled(false);
        // A single space rather than an empty title keeps the label from showing in the
        // transparent toolbar; the device label is shown in deviceTitle instead.
        getWindow().setTitle(" ");
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        refreshButton.setClickListener(this);
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        init();
    }

    /*
     * Starts a search for top results of a given device
     */
    private void init() {
        threadOffset = 0;

        // CHANGING transitions are off by default, so they are enabled here to animate the holder
        // as the lists swap their rows.
        scrollViewHolder.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        // Create algolia search handlers
        deviceSearchHandler = new DeviceSearch(this);
        threadSearchHandler = new ThreadSearch(this);
        sectionSearchHandler = new SectionSearch(this);

        // Passing true shows the loading state, since nothing has been drawn yet.
        refreshButtonClicked(true);

        if (DeviceHelper.deviceNameSaved()) {
            EventHelper.MyDeviceLoaded(DeviceHelper.getDeviceName(), Build.MODEL);
        }
    }

    /*
     * Loads and sets the device image
     */
    private void setDeviceImageHeader() {
        // Create the necessary variables
        String deviceImageUrl;
        ImageView deviceImageView;
        // With no header image, the small device image is shown on a white toolbar background.
        // With a header image, the header view replaces it, and the visibility of both views is
        // set every time.
        boolean hasDeviceHeaderImage = DeviceHelper.hasDeviceHeaderImage();

        // Set the necessary variables and UI elements based on the header status
        if (! hasDeviceHeaderImage) {
            deviceImageUrl = DeviceHelper.getDeviceImage();
            deviceImageView = deviceImage;

            collapsingToolbarLayout.setBackgroundColor(Color.WHITE);
            deviceImage.setVisibility(View.VISIBLE);
            deviceImageHeader.setVisibility(View.GONE);
        } else {
            deviceImageUrl = DeviceHelper.getDeviceHeaderImage();
            deviceImageView = deviceImageHeader;

            deviceImage.setVisibility(View.GONE);
            deviceImageHeader.setVisibility(View.VISIBLE);
        }
        Log.d("hasDeviceHeaderImage [%s]", hasDeviceHeaderImage);

        // Initialize the image
        if (deviceImageUrl != null) {
            Hub.getPicasso()
                    .load(deviceImageUrl)
                    .into(deviceImageView); }
    }

    /*
     * Displays the title of the device above
     * the device thread and device category lists
     */
    public void setDeviceTitle(String deviceName) {
        // The same label fills both the in-page title and the collapsed toolbar title.
        String deviceLabel = String.format(mContext.getString(R.string.my_device_phone_label), deviceName);

        deviceTitle.setText(deviceLabel);
        collapsingToolbarLayout.setTitle(deviceLabel);
        threadListTitle.setText(String.format(mContext.getString(R.string.my_device_thread_list_label), deviceName) + getThreadPage());
        sectionListTitle.setText(String.format(mContext.getString(R.string.my_device_section_list_label), deviceName));
    }

    private String getThreadPage() {
        int currentPage = 1;
        int totalPages = 1;
        try {
            // Ceiling division, e.g. 12 threads / 5 → 3 pages, with at least 1. A null list throws
            // here and leaves the value at 1.
            totalPages = Math.max(1, (threads.size() + THREAD_SIZE_LIMIT - 1) / THREAD_SIZE_LIMIT);
        } catch (Exception e) {}
        try {
            // Page number from the offset, e.g. offset 10 → page 3. This must run after
            // searchDeviceThreads has corrected the offset, or the label can show a negative or
            // out-of-range page.
            currentPage = Math.max(1, threadOffset / THREAD_SIZE_LIMIT + 1);
        } catch (Exception e) {}

        return String.format(Locale.getDefault(), " (%s/%s)", currentPage, totalPages);
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode == 100) {
            if (responseCode == Activity.RESULT_OK) {
                Log.d("Device chosen [%s]", DeviceHelper.getDeviceName());

                // Clean out the lists
                threads = null;
                sections = null;
                threadOffset = 0;

                // Passing false skips the loading view, because the old content stays up until the
                // new results arrive.
                refreshButtonClicked(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void refreshButtonClicked(boolean showProgressBar) {
        if (showProgressBar) {
            UIUtils.showLoadingProgress(scrollViewHolder, emptyView); }

        // A saved device is searched by its stored URL. Otherwise the name from DeviceHelper is
        // first resolved through the device search, whose callback then saves the device and goes
        // on.
        if (DeviceHelper.deviceNameSaved()) {
            // Set the device name variable
            mDeviceName = DeviceHelper.getDeviceName();
            // Start search for saved information
            searchSavedDevice();

        } else {
            // Set the device name variable
            mDeviceName = DeviceHelper.getDeviceName(null);
            // Start search for information
            searchDevice(mDeviceName);
        }
        // Set the title of the device
        setDeviceTitle(mDeviceName);
    }

    private void searchSavedDevice() {
        mDeviceUrl = DeviceHelper.getDeviceUrl();
        Log.d("URL [%s]", mDeviceUrl);

        setDeviceImageHeader();

        searchDeviceThreads();
        searchDeviceSections();
    }

    /*
     * Searches for a list of forums related using that device
     */
    private void searchDeviceSections() {
        // A null list means no results have been loaded yet; the first call searches, and the
        // callback calls this method again to draw.
        if (sections == null) {
            sections = new ArrayList<>();

            DeviceHelper.startSearch("prod_SECTIONS", mDeviceUrl, 0,
                    sectionSearchHandler, true, 30);
        } else {
            int start = 0;
            int end = SECTION_SIZE_LIMIT;

            if (end >= sections.size()) {
                end = sections.size(); }

            populateList(start, end, sections, sectionList, R.layout.algolia_list_section_item);
        }
    }

    /*
     * Searches for recent threads related to that device
     */
    private void searchDeviceThreads() {
        // A null list means no results have been loaded yet; an empty result is drawn as empty.
        if (threads == null) {
            threads = new ArrayList<>();
            DeviceHelper.startSearch("prod_THREADS", mDeviceUrl, 0,
                    threadSearchHandler, true, 30);

        } else {
            int start = 0;
            int end = THREAD_SIZE_LIMIT;

            // A negative offset shows the last page, e.g. 12 threads → rows 10..11, and the offset
            // becomes 10, the start of that page.
            if (threadOffset < 0) {
                start = Math.max(0, (threads.size() - 1) / THREAD_SIZE_LIMIT * THREAD_SIZE_LIMIT);
                end = threads.size();
                threadOffset = start;

            } else {
                if (threadOffset < threads.size()) {
                    start = threadOffset;
                    end = threadOffset + THREAD_SIZE_LIMIT;
                } else {
                    // An offset past the end wraps to the first page; start and end keep their
                    // defaults of 0 and THREAD_SIZE_LIMIT.
                    threadOffset = 0;
                }
            }

            // This clamps the last, partial page so populateList never reads past the list.
            if (end >= threads.size()) {
                end = threads.size(); }

            populateList(start, end, threads, threadList, R.layout.algolia_list_thread_item);
        }
    }

    public void searchDevice(String searchString) {
        lastSearchQuery = searchString;
        DeviceHelper.startSearch("prod_DEVICES", searchString, 0,
                deviceSearchHandler,
                false);
    }

    public void showResultsCont(String errorMsg, int searchSize, boolean networkError) {
        UIUtils.updateEmptyViewState(parentCont, scrollViewHolder, searchSize);

        if (errorMsg != null) {
            UIUtils.updateEmptyText(emptyView, errorMsg, networkError ? 0 : 1); }
    }

    public void showScrollCont() {
        scrollViewHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void deviceSearchCompleted(DeviceContainer container) {
        if (container.getDevices().size() > 0) {
            // Get the best matching device from the list
            Device device = getDefaultDevice(container.getDevices(), mDeviceName);
            // Set mDeviceName to the new corrected name and send an analytics event
            EventHelper.MyDeviceGuessed(mDeviceName = device.deviceName, Build.MODEL);
            // Save the device information
            DeviceHelper.setAllDeviceInfo(
                    device.deviceName,
                    device.url,
                    device.deviceImage,
                    device.headerImage);

            // Search for related threads and sections
            searchSavedDevice();
        } else {
            showResultsCont(mContext.getString(R.string.search_thread_results_none, mDeviceName), 0, false);
        }
    }

    private Device getDefaultDevice(ArrayList<Device> devices, String query) {
        // Only the first five results, indices 0..4, are checked for an exact, case-insensitive
        // name match. With no match the top result wins. The list must not be empty, and the
        // caller checks that.
        int PARSE_LIMIT = (devices.size() >= 5) ? 4 : devices.size() - 1;

        for (int i=0; i<=PARSE_LIMIT; i++) {
            Device currentDevice = devices.get(i);

            if (query != null && query.toLowerCase().equals(currentDevice.deviceName.toLowerCase())) {
                return currentDevice;
            }
        }

        return devices.get(0);
    }

    @Override
    public void deviceSearchFailed() {
        showResultsCont(mContext.getString(R.string.network_connection_error), 0, true);
    }

    private <T extends BaseSearchEntity> void populateList(int start,
                                                           int end,
                                                           ArrayList<T> list,
                                                           ViewGroup parentView,
                                                           int rowId) {
        // Remove all views
        parentView.removeAllViews();

        // Iterate through the list of items
        for (int i=start; i<end; i++) {
            T currentItem = list.get(i);
            // Add a new view
            createListItem(rowId, parentView,
                    currentItem.getTitle(),
                    currentItem.getUrl(),
                    currentItem.getDescription());
        }

        parentView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
    }

    @Override
    public void threadSearchCompleted(ThreadContainer container) {
        // Each search result replaces the whole list, and paging starts over from the current
        // threadOffset.
        threads = container.getThreads();
        Log.d("threadSearch results size [%s]", threads.size());

        searchDeviceThreads();
        allSearchesCompletedCheck();
    }

    @Override
    public void threadSearchFailed() {
        threads = null;
        showResultsCont(mContext.getString(R.string.network_connection_error), 0, true);
    }

    @Override
    public void sectionSearchCompleted(SectionContainer container) {
        sections = container.getSections();
        Log.d("sectionSearch results size [%s]", sections.size());

        // The root section has to be dropped before drawing, or the device's own forum would be
        // listed among its subsections.
        removeRootSection();

        searchDeviceSections();
        allSearchesCompletedCheck();
    }

    private void removeRootSection() {
        // Save the aggregated title of all the subsections
        String aggregatedTitle = "";

        /*
         * Loop through all the sections to:
         * - Remove the root section from the list
         * - Aggregate all the section titles into a parsable string
         */
        for (int i=0; i<sections.size(); i++) {
            // Get the url of the current item
            String currentUrl = sections.get(i).getUrl() + "/";

            // Check if it is the root section
            if (currentUrl.equals(mDeviceUrl)) {
                // Remove the section and revisit the item that moved into its place
                sections.remove(i);
                // Steps back so the element shifted into index i is not skipped.
                i--;

            } else {
                // Get the title of the current item
                String currentTitle = sections.get(i).getTitle();
                // Add the title to the aggregated string
                aggregatedTitle = com.valvidex.labs.one.util.Utils.aggregateTitle(aggregatedTitle, currentTitle);
            }
        }

        // Get the words duplicated in all subsection titles
        List<String> dupes = com.valvidex.labs.one.util.Utils.getDuplicateWords(aggregatedTitle, sections.size());

        // Loop through all the sections
        for (int i=0; i<sections.size(); i++) {
            // Get the title of the current section
            String sectionTitle = sections.get(i).getTitle();

            // Set a shortened title
            sections.get(i).forumTitle = removeDuplicateWords(dupes, sectionTitle);
        }
    }

    /*
     * Removes any words that are duplicated through the other section titles
     */
    private String removeDuplicateWords(List<String> dupes, String origTitle) {
        String trimmedTitle = origTitle;

        // Remove any dupes from the string
        for (String dupe : dupes) {
            // This matches a duplicate word only when whitespace follows it, so a duplicate at the
            // very end of a title is kept. Pattern.quote stops words holding regex symbols from
            // being read as patterns.
            String trimWord = "(^|\\s+)" + Pattern.quote(dupe) + "(\\s+)";
            trimmedTitle = trimmedTitle.replaceAll(trimWord, " ");
        }

        // Return a trimmed title (no white space)
        return trimmedTitle.trim();
    }

    private void createListItem(int rowId, ViewGroup parentView, String title, String itemUrl, String desc) {
        // Create a view from the template
        View item = LayoutInflater.from(mContext).inflate(rowId, parentView, false);
        // Declare the inner container
        LinearLayout innerCont = (LinearLayout) item.findViewById(R.id.inner_cont);
        // Add the ripple to the view
        Utils.addRippleToView(mContext, innerCont, 0, R.color.accent);
        // Find the title textview
        TextView textView = (TextView) item.findViewById(R.id.title);

        // Check if a description should be added
        if (desc != null && !desc.isEmpty()) {
            // Inflation uses the given parent without attaching, so its layout params apply, and
            // addView below adds the row only once.
            TextView descriptionView = (TextView) item.findViewById(R.id.description);
            descriptionView.setText(desc.trim());

        } else {
            TextView descriptionView = (TextView) item.findViewById(R.id.description);
            // Some row layouts may lack a description view, so it is null-checked before hiding
            // it.
            if (descriptionView != null) {
                descriptionView.setVisibility(View.GONE); }
        }

        // Set the title of the item
        textView.setText(Html.fromHtml(
                com.valvidex.labs.one.util.Utils.colorBrackets(
                    StringUtils.removeWhiteSpaces(title)
                            .replaceAll("&quot;", "\"")
                ))
        );

        // The URL is carried on the view tag so a single shared onClick can open any row.
        innerCont.setTag(R.id.algolia_url, itemUrl);
        innerCont.setOnClickListener(this);

        // Add the new view to the parent
        parentView.addView(item);
    }

    @Override
    public void sectionSearchFailed() {
        sections = null;
        showResultsCont(mContext.getString(R.string.network_connection_error), 0, true);
    }

    /**
     * Both searches have to report success before the content is shown. Whichever callback
     * finishes second is the one that reveals it.
     */
    private synchronized boolean allSearchesCompletedCheck() {
        if (threadSearchHandler != null && sectionSearchHandler != null) {
            if (threadSearchHandler.successfullyCompleted && sectionSearchHandler.successfullyCompleted) {
                setDeviceTitle(mDeviceName);
                showResultsCont(null, 1, false);
                showScrollCont();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        String url = (String) v.getTag(R.id.algolia_url);
        Utils.launchInternalUrlWithTransition(this, url);
    }
}
