/*
 * Builds a material dialog that shows one release's changelog. Both constructors collect the
 * version name, body, timestamp and accent colour, then call init. init sets the icon, inflates
 * the changelog layout, binds its two text views and fills them. The string constructor uses the
 * launcher icon, while the Build constructor loads an icon through Picasso into an IconTarget. The
 * body is rendered as HTML, and the heading shows the release date followed by the version name.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.valvidex.labs.CustomTagHandler;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChangelogDialog extends MaterialDialog.Builder {
    Context mContext;

    TextView changelogText;
    TextView changelogTextTitle;

    int mColor;
    String versionName;
    String body;
    String timestamp;
    boolean labsIcon;

    /**
     * The target is held in a field because Picasso keeps only a weak reference to a Target, so a
     * target with no other reference could be collected before the bitmap arrives.
     */
    IconTarget mTarget;

    public ChangelogDialog(Context context, Build build, int color) {
        super(context);
        mContext = context;
        mColor = color;

        versionName = build.version_name;
        body = build.changelog;
        timestamp = build.timestamp;

        init();
    }

    public ChangelogDialog(Context context, String versionName, String body, String timestamp, int color) {
        super(context);
        mContext = context;
        mColor = color;

        this.versionName = versionName;
        this.body = body;
        // String.valueOf(null) yields the text "null", so a missing timestamp is replaced with "0"
        // just after.
        this.timestamp = String.valueOf(timestamp);
        if (timestamp == null) {
            this.timestamp = "0";
        }

        // Setting labsIcon before init makes init skip the Picasso load and keep the launcher icon
        // set here.
        labsIcon = true;
        icon(ContextCompat.getDrawable(mContext, R.drawable.ic_launcher));
        limitIconToDefaultSize();

        init();
    }

    private class IconTarget implements Target {
        ChangelogDialog mDialog;

        public IconTarget(ChangelogDialog dialog) {
            mDialog = dialog;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Drawable icon = new BitmapDrawable(mContext.getResources(), bitmap);
            mDialog.icon(icon);
            // mDialog is this same builder, so the loaded bitmap becomes its icon and is kept at
            // the default icon size.
            limitIconToDefaultSize();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) { }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) { }
    }

    private void renderAndSetChangelogText(String changelog) {
        // CRLF pairs are replaced before lone newlines, so each pair becomes a single <br />. The
        // other order would leave a stray carriage return beside every break.
        changelog = changelog.replaceAll("\r\n", "<br />"); // Windows line break fix
        changelog = changelog.replaceAll("\n", "<br />"); // Linux line break fix
        Spanned html;
        // No image getter is passed, so img tags get no loaded picture. CustomTagHandler receives
        // the tags Html.fromHtml does not handle itself.
        html = Html.fromHtml(changelog, null, new CustomTagHandler());
        changelogText.setText(html);
    }

    public void init() {
        mTarget = new IconTarget(this);

        if (!labsIcon) {
            // Uses the current item's icon URL when it is present and non-empty; otherwise it uses
            // the bundled xposed_icon drawable.
            if (Hub.mItem != null && Hub.mItem.iconUrl != null && !Hub.mItem.iconUrl.isEmpty()) {
                Hub.getPicasso().load(Hub.mItem.iconUrl).into(mTarget);
            } else {
                Hub.getPicasso().load(R.drawable.xposed_icon).into(mTarget);
            }
        }

        backgroundColor(Utils.getAttrColor(mContext, R.attr.dialogBg));

        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.changelog_dialog, null);

        // false tells the library not to wrap the custom view in a scroll view.
        customView(rl, false);

        // Binding must follow inflation and come before the setText calls below, since it fills
        // changelogText and changelogTextTitle.
        ButterKnife.bind(this, rl);

        String changelog;
        if (body != null && !body.isEmpty()) {
            changelog = body;
        } else {
            changelog = mContext.getString(R.string.release_channel_dialog_changelog_not_found);
        }
        renderAndSetChangelogText(changelog);

        // Locale.US keeps English month abbreviations, so a March 5 build with version "2.1" shows
        // "Mar 05 (2.1)".
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd", Locale.US);
        Date date = new Date(Utils.parseTimestamp(timestamp));
        changelogTextTitle.setText(String.format("%s (%s)", sdf.format(date), versionName));

        title(mContext.getString(R.string.release_channel_dialog_changelog_title));
        positiveText(mContext.getString(R.string.release_channel_dialog_changelog_continue_button));

        positiveColor(mColor);
    }
}
