/*
 * Builds a dialog that lists up to three release channels of the current item, indexed 0 alpha, 1
 * beta and 2 stable, each with its build date, version and changelog, and lets the user pick one.
 * The constructor needs an AppDetailsActivity context and runs init, which loads the icon,
 * inflates and binds the layout, fills each channel that has a build and expands the selected one.
 * Header clicks go through buttonPressed, which updates mSelected, the highlighted button, the
 * open section and the action button's mode, stored as its tag. actionButtonClick reads that tag
 * to uninstall, dismiss or download.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.valvidex.labs.AppDetailsActivity;
import com.valvidex.labs.CustomTagHandler;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.ReleaseChanUtils;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.Build;
import com.valvidex.labs.entities.DismissReleaseChanDialog;
import com.valvidex.labs.entities.StartDownload;
import com.valvidex.labs.entities.UninstallApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import trikita.log.Log;

public class ReleaseChannelDialog extends MaterialDialog.Builder {
    Context mContext;
    AppDetailsActivity appDetailsActivity;

    SimpleDateFormat dateFormat;

    /**
     * Kept as a field because Picasso holds targets only weakly, and a target referenced nowhere
     * else could be collected before the icon arrives.
     */
    IconTarget mTarget;

    /**
     * Chooses what startDownload does: 0 opens the permissions dialog, 3 and 4 start a download
     * unless the installed version already matches, and any other value only records the channel.
     */
    int mFabTag;
    int mColor;
    /**
     * 0 reads builds and changelogs from the app details, 1 from the Xposed details.
     */
    int mTabType;
    Build mDefaultBuild;
    /**
     * Currently chosen channel index, 0 to 2; it is passed in and then changed by buttonPressed.
     */
    int mSelected;

    @BindView(R.id.action_button) TextView actionButton;
    @BindView(R.id.button_cont) LinearLayout buttonCont;
    @BindView(R.id.stable_button) ChannelSelectButton releaseButton;
    @BindView(R.id.beta_button) ChannelSelectButton betaButton;
    @BindView(R.id.alpha_button) ChannelSelectButton alphaButton;

    @BindView(R.id.stable_icon) ImageView stableIcon;
    @BindView(R.id.beta_icon) ImageView betaIcon;
    @BindView(R.id.alpha_icon) ImageView alphaIcon;

    @BindView(R.id.alpha_arrow) ImageView alphaArrow;
    @BindView(R.id.beta_arrow) ImageView betaArrow;
    @BindView(R.id.stable_arrow) ImageView stableArrow;

    @BindView(R.id.alpha_content_cont) LinearLayout alphaContent;
    @BindView(R.id.beta_content_cont) LinearLayout betaContent;
    @BindView(R.id.stable_content_cont) LinearLayout stableContent;


    @BindView(R.id.alpha_header) View alphaHeader;
    @BindView(R.id.beta_header) View betaHeader;
    @BindView(R.id.stable_header) View stableHeader;

    @BindView(R.id.alpha_title) TextView alphaTitle;
    @BindView(R.id.beta_title) TextView betaTitle;
    @BindView(R.id.stable_title) TextView stableTitle;

    @BindView(R.id.stable_build_text) TextView stableBuildText;
    @BindView(R.id.beta_build_text) TextView betaBuildText;
    @BindView(R.id.alpha_build_text) TextView alphaBuildText;

    @BindView(R.id.beta_cont) LinearLayout betaCont;
    @BindView(R.id.alpha_cont) LinearLayout alphaCont;
    @BindView(R.id.stable_cont) LinearLayout stableCont;

    @BindView(R.id.alpha_content_changelog) TextView alphaChangelog;
    @BindView(R.id.beta_content_changelog) TextView betaChangelog;
    @BindView(R.id.stable_content_changelog) TextView stableChangelog;

    @BindView(R.id.uninstall_text) TextView uninstallText;

    @OnClick(R.id.stable_header) void stableHeaderClicked(){
        buttonPressed(2);
    }
    @OnClick(R.id.beta_header) void betaHeaderClicked(){
        buttonPressed(1);
    }
    @OnClick(R.id.alpha_header) void alphaHeaderClicked(){
        buttonPressed(0);
    }

    @OnClick(R.id.action_button) void actionButtonClick() {
        // Tag "uninstall" stores the chosen channel before asking for removal, and "keep" just
        // closes the dialog. A null tag, set by hideUninstall, falls through to a download.
        if(actionButton.getTag() == "uninstall") {
            ReleaseChanUtils.addReleaseChan(mTabType, Hub.mItem.packageName, Integer.valueOf(mSelected));
            Hub.getEventBus().post(new UninstallApp());
        } else if(actionButton.getTag() == "keep") {
            Hub.getEventBus().post(new DismissReleaseChanDialog());
        } else {
            startDownload();
        }
    }


    public ReleaseChannelDialog(Context context, int tabType, Build defaultBuild, int color, int fabTag, int selected) {
        super(context);
        // Throws ClassCastException unless the dialog is built from an AppDetailsActivity.
        appDetailsActivity = (AppDetailsActivity)context;
        mContext = context;
        mFabTag = fabTag;
        mColor = color;
        mTabType = tabType;
        mDefaultBuild = defaultBuild;
        mSelected = selected;
        Log.d("Build [%s] build selected [%s]", defaultBuild, selected);
        // init uses every field assigned above, so it has to run last.
        init();
    }

    private void startDownload() {
        Build b = getSelectedBuild();
        // With no build for the selected channel, it logs the current tab's builds and returns
        // without recording the channel or dismissing the dialog.
        if (b == null) {
            Build[] builds = null;
            String packageName = null;
            if (mTabType == 0 && Hub.mAppDetails != null) {
                builds = Hub.mAppDetails.builds;
                packageName = Hub.mAppDetails.package_name;
            } else if (mTabType == 1 && Hub.mXposedDetails != null) {
                builds = Hub.mXposedDetails.builds;
                packageName = Hub.mXposedDetails.package_name;
            }
            Log.e("Fatal error fetching build for package [%s]: %s", packageName, builds);
            return;
        }

        Log.d("fabClicked selected[%s] buildId[%s] uuid[%s] title[%s]",
                mSelected,
                b.build_id,
                Hub.mItem.uuid,
                Hub.mItem.title);

        // Stores the chosen channel before any branch, so it is kept even when no download
        // follows.
        ReleaseChanUtils.addReleaseChan(mTabType, Hub.mItem.packageName, Integer.valueOf(mSelected));

        switch (mFabTag) {
            case 0:
                new PermissionsDialog(mContext, mTabType, b, mColor).show();
                break;
            case 3:
            case 4:
                // When installed 42 meets build 42, only the already-updated toast appears; when
                // installed 41 meets build 42, the new-build toast shows and StartDownload is
                // posted.
                if(Utils.getAppVersionCode(mContext, Hub.mItem.packageName) == b.version_code) {
                    String updated = String.format(
                            mContext.getString(R.string.release_channel_dialog_already_updated),
                            Utils.getAppVersionName(mContext, Hub.mItem.packageName),
                            appDetailsActivity.getReleaseChanName());
                    Toast.makeText(mContext, updated, Toast.LENGTH_LONG).show();
                } else {
                    String newBuild = String.format(
                            mContext.getString(R.string.release_channel_dialog_new_build),
                            b.version_name,
                            appDetailsActivity.getReleaseChanName());
                    Toast.makeText(mContext, newBuild, Toast.LENGTH_LONG).show();
                    // The build id travels as a string, alongside the item's uuid.
                    Hub.getEventBus().post(new StartDownload(String.valueOf(b.build_id), Hub.mItem.uuid));
                }
                break;
        }
        // Reached after every switch branch, so the dialog closes whether or not a download
        // started.
        Hub.getEventBus().post(new DismissReleaseChanDialog());
    }

    private Build getSelectedBuild() {
        return appDetailsActivity.getBuild(mSelected, true);
    }

    private boolean isOldSelected(Build b) {
        // A missing build counts as version -1, so any installed version code above -1 marks it as
        // older.
        int buildVersionCode = b == null ? -1 : b.version_code;
        return Utils.getAppVersionCode(mContext, Hub.mItem.packageName)  > buildVersionCode;
    }

    private boolean isOnSelected(int releaseChan) {
        Build b = appDetailsActivity.getBuild(releaseChan, true);

        // A channel without a build counts as already on; otherwise the app must be installed with
        // the expected fingerprint and its version code must equal the build's.
        return b == null || (
                Utils.isAppInstalled(mContext, appDetailsActivity.getAppPackageName(),
                        appDetailsActivity.getFingerprint()) && b.version_code ==
                        Utils.getAppVersionCode(mContext, appDetailsActivity.getAppPackageName())
                );
    }

    private void showUninstall() {
        actionButton.setTag("uninstall");
        actionButton.setText(R.string.release_channel_dialog_uninstall_button);

        String currentReleaseChan = appDetailsActivity.getReleaseChanName();
        String newReleaseChan = appDetailsActivity.getReleaseChanName(mSelected);
        // Empty when the selected channel has no build.
        String newVersionCode = getBuildVersionString(getSelectedBuild());

        uninstallText.setText(String.format(
                mContext.getString(R.string.release_channel_dialog_uninstall_warning),
                currentReleaseChan,
                newReleaseChan,
                newVersionCode));
        uninstallText.setVisibility(View.VISIBLE);
    }

    private void hideUninstall() {
        // Clearing the tag routes the next action click to startDownload.
        actionButton.setTag(null);
        uninstallText.setVisibility(View.GONE);
        setActionButtonText();
    }

    private void keepInstall() {
        actionButton.setTag("keep");
        uninstallText.setVisibility(View.GONE);
        actionButton.setText(
                String.format(
                        mContext.getString(R.string.release_channel_dialog_keep_button),
                        appDetailsActivity.getReleaseChanName(mSelected)));
    }

    public void buttonPressed(int releaseType) {
        // Ordered by index 0, 1, 2; only visible buttons are considered, so channels hidden in
        // init cannot be selected here.
        ChannelSelectButton[] btns = new ChannelSelectButton[]{alphaButton, betaButton, releaseButton};
        for(ChannelSelectButton btn : btns) {
            if(btn.isShown()) {
                if(btn.mReleaseType == releaseType) {
                    btn.buttonColor(true);
                    mSelected = releaseType;
                    expandRelease(releaseType);
                    // Checked in this order: installed 120 against build 110 offers uninstall, 110
                    // against 110 offers keep, and 100 against 110 offers download.
                    if(isOldSelected(getSelectedBuild())) {
                        showUninstall();
                    } else if(isOnSelected(releaseType)) {
                        keepInstall();
                    } else {
                        hideUninstall();
                    }
                } else {
                    btn.buttonColor(false);
                }
            }
        }
    }

    /**
     * Picasso callback that turns the loaded bitmap into the dialog icon and then caps it at the
     * default icon size.
     */
    private class IconTarget implements Target {
        ReleaseChannelDialog mRcd;
        public IconTarget(ReleaseChannelDialog rcd){
            mRcd = rcd;
        }
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bitmap);
            icon(bd);
            mRcd.limitIconToDefaultSize();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    private String getBuildVersionString(Build build) {
        if(build != null) {
            Date buildDate = new Date(Utils.parseTimestamp(build.timestamp));
            // Gives the month abbreviation and two-digit day in US format, then the version name
            // in parentheses; needs dateFormat, which init creates before any section is filled.
            return String.format("%s (%s)", dateFormat.format(buildDate), build.version_name);
        }
        return "";
    }

    private Spanned getBuildChangelog(int releaseChan) {
        String changelog;
        // Any tab type other than 0 reads the Xposed details.
        if(mTabType == 0) {
            changelog = Hub.mAppDetails.getChangelog(releaseChan);
        } else {
            changelog = Hub.mXposedDetails.getChangelog(releaseChan);
        }
        // A null or empty changelog is replaced by the not-found message, so renderChangelogText
        // never receives null.
        changelog = changelog != null && !changelog.isEmpty() ?
                changelog :
                mContext.getString(R.string.release_channel_dialog_changelog_not_found);
        return renderChangelogText(changelog);
    }

    private Spanned renderChangelogText(String changelog) {
        // HTML rendering folds raw line breaks into spaces, so CRLF pairs become <br /> tags; only
        // CRLF pairs are converted. CustomTagHandler receives the tags that Html does not handle
        // itself.
        return Html.fromHtml(changelog.replaceAll("\r\n", "<br />"), null, new CustomTagHandler());
    }

    public void init() {
        mTarget = new IconTarget(this);
        // Falls back to the bundled Xposed icon when the item has no icon URL.
        if(Hub.mItem.iconUrl != null && !Hub.mItem.iconUrl.isEmpty()) {
            Hub.getPicasso().load(Hub.mItem.iconUrl).into(mTarget);
        } else {
            Hub.getPicasso().load(R.drawable.xposed_icon).into(mTarget);
        }

        // Indexed like mSelected (0 alpha, 1 beta, 2 stable); a null entry hides that channel's
        // button.
        Build[] builds = appDetailsActivity.getAvailableBuilds();

        dateFormat = new SimpleDateFormat("MMM dd", Locale.US);

        String title = mContext.getString(R.string.release_channel_title);

        this.title(title);

        backgroundColor(Utils.getAttrColor(mContext, R.attr.dialogBg));
        LinearLayout rl = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.release_channel_dialog, null);
        customView(rl, false);

        // Binding has to follow the inflate and come before every use of the annotated fields
        // below.
        ButterKnife.bind(this, rl);

        // Hides the whole selector row when the activity reports a single channel.
        if(appDetailsActivity.hasMultipleReleaseChans() == false) {
            buttonCont.setVisibility(View.GONE);
        }

        if(builds[0] != null) {
            // Uses the app wording for tab 0 and the Xposed wording otherwise.
            String alphaText = getContext().getString(mTabType == 0 ? R.string.release_channel_dialog_alpha_app_btn : R.string.release_channel_dialog_alpha_xposed_btn);
            alphaButton.updateButton(alphaText);
            alphaButton.setListener(this);
            // Tells the button its channel index and whether it starts highlighted.
            alphaButton.setup(0, mSelected == 0, mColor);
            alphaChangelog.setText(getBuildChangelog(0));
            alphaBuildText.setText(getBuildVersionString(builds[0]));
            alphaCont.setVisibility(View.VISIBLE);
            Utils.addRippleToView(mContext, alphaHeader, Utils.getAttrColor(mContext, R.attr.raisedBg), mColor);
        } else {
            alphaButton.setVisibility(View.GONE);
        }

        if(builds[1] != null) {
            String betaText = getContext().getString(mTabType == 0 ? R.string.release_channel_dialog_beta_app_btn : R.string.release_channel_dialog_beta_xposed_btn);
            betaButton.updateButton(betaText);
            betaButton.setListener(this);
            betaButton.setup(1, mSelected == 1, mColor);
            betaChangelog.setText(getBuildChangelog(1));
            betaBuildText.setText(getBuildVersionString(builds[1]));
            betaCont.setVisibility(View.VISIBLE);
            Utils.addRippleToView(mContext, betaHeader, Utils.getAttrColor(mContext, R.attr.raisedBg), mColor);
        } else {
            betaButton.setVisibility(View.GONE);
        }

        if(builds[2] != null) {
            String releaseText = getContext().getString(mTabType == 0 ? R.string.release_channel_dialog_release_app_btn : R.string.release_channel_dialog_release_xposed_btn);
            releaseButton.updateButton(releaseText);
            releaseButton.setListener(this);
            releaseButton.setup(2, mSelected == 2, mColor);
            stableChangelog.setText(getBuildChangelog(2));
            stableBuildText.setText(getBuildVersionString(builds[2]));
            stableCont.setVisibility(View.VISIBLE);
            Utils.addRippleToView(mContext, stableHeader, Utils.getAttrColor(mContext, R.attr.raisedBg), mColor);
        } else {
            releaseButton.setVisibility(View.GONE);
        }

        Utils.addRippleToView(mContext, actionButton, Utils.getAttrColor(mContext, R.attr.raisedBg), mColor);

        actionButton.setTextColor(mColor);


        // The starting mode checks the channel the activity reports as current, not mSelected; if
        // that channel is on, the button offers keep, otherwise download.
        if(isOnSelected(appDetailsActivity.getReleaseChan())) {
           keepInstall();
        } else {
            setActionButtonText();
        }

        // Runs after setup so the selected section opens; its content is not yet shown, so the
        // toggle in setupReleaseSection cannot collapse it here.
        expandRelease(mSelected);

    }

    private void setActionButtonText() {
        actionButton.setText(
                String.format(
                        mContext.getString(R.string.release_channel_dialog_download_button),
                        appDetailsActivity.getReleaseChanName(mSelected)));
    }

    private void colorIcons(ImageView arrow, ImageView icon) {
        // Tints whatever drawables the views hold now, so it must come after any drawable swap.
        Utils.getTintedDrawable(arrow.getDrawable(), mColor);
        Utils.getTintedDrawable(icon.getDrawable(), mColor);
    }

    private void setupReleaseSection(ImageView arrow, View content, LinearLayout container, TextView title, boolean expanded) {
        // A section that is already open collapses when selected again
        expanded = content.isShown() && expanded ? false : expanded;
        arrow.setImageDrawable(expanded ?
                ContextCompat.getDrawable(mContext, R.drawable.menu_up) :
                ContextCompat.getDrawable(mContext, R.drawable.menu_down));
        content.setVisibility(expanded ?
                View.VISIBLE :
                View.GONE);
        container.setWeightSum(expanded ? 1 : 0);
        // Open sections use the primary theme text color and closed ones the secondary color.
        title.setTextColor(Utils.getAttrColor(mContext, expanded ? R.attr.themeText : R.attr.themeTextSecondary));
    }

    private void expandRelease(int releaseChan) {
        boolean isAlpha = releaseChan == 0;
        boolean isBeta = releaseChan == 1;
        boolean isStable = releaseChan == 2;

        // Each section gets its own flag, so at most one is open after a call.
        setupReleaseSection(alphaArrow, alphaContent, alphaCont, alphaTitle, isAlpha);
        // Tinting comes after setupReleaseSection because that method swaps in a fresh arrow
        // drawable, which would otherwise stay untinted.
        colorIcons(alphaArrow, alphaIcon);

        setupReleaseSection(betaArrow, betaContent, betaCont, betaTitle, isBeta);
        colorIcons(betaArrow, betaIcon);

        setupReleaseSection(stableArrow, stableContent, stableCont, stableTitle, isStable);
        colorIcons(stableArrow, stableIcon);
    }

}
