/*
 * Builds a dialog listing the permissions a build requests and, when the user agrees, posts a
 * StartDownload event for that build and the current Hub.mItem. The constructor reads the build's
 * permission ids. Only when both those ids and the tab's permission table are present does it call
 * init(), which starts the icon load, fills the custom view and sets the callback. The item icon
 * arrives asynchronously through IconTarget, which sets it on this builder once Picasso delivers
 * the bitmap.
 */
package com.valvidex.labs.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.entities.Build;
import com.valvidex.labs.entities.StartDownload;

import trikita.log.Log;

public class PermissionsDialog extends MaterialDialog.Builder {

    String mBuildId;
    Context mContext;
    Integer[] mPermissionIds;
    IconTarget mTarget;

    int mColor;
    int mTabType;

    public PermissionsDialog(Context context, int tabType, Build build, int color) {
        super(context);

        mContext = context;
        mColor = color;
        mBuildId = String.valueOf(build.build_id);
        mPermissionIds = build.permission_ids;
        mTabType = tabType;

        // Tab type 0 uses the app permission table and any other value uses the Xposed one. If
        // either source is missing, init() is skipped and the builder gets no title, content or
        // buttons.
        if (mPermissionIds == null || (tabType == 0 ? Hub.mAppPermissions : Hub.mXposedPermissions) == null) {
            Log.d("Build is null for new PermissionsDialog! %s perms: %s", mBuildId, Hub.mAppPermissions);
            return;
        }

        init();
    }

    private void init() {
        // We need to hold on to the target, otherwise the garbage collector will
        // clean it out.
        mTarget = new IconTarget(this);

        // A null or empty icon URL falls back to the bundled drawable.
        if (Hub.mItem.iconUrl == null || Hub.mItem.iconUrl.isEmpty())
            Hub.getPicasso().load(R.drawable.xposed_icon).into(mTarget);
        else
            Hub.getPicasso().load(Hub.mItem.iconUrl).into(mTarget);

        String title = mContext.getString(R.string.permissions_title);

        title(title);
        customView(buildPermissions(), true);

        positiveText(R.string.permissions_dialog_agree);
        negativeText(R.string.permissions_dialog_disagree);

        titleColor(mColor);
        positiveColor(mColor);
        negativeColor(mColor);

        // Copied into finals when the dialog is built, so the event posted later names this build
        // and item even if Hub.mItem changes while the dialog is open.
        final String buildId = mBuildId;
        final String uuid = Hub.mItem.uuid;

        callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog materialDialog) {
                Hub.getEventBus().post(new StartDownload(buildId, uuid));
            }
        });
    }

    private LinearLayout buildPermissions() {
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inf = LayoutInflater.from(mContext);
        LinearLayout pl;
        TextView tv;
        String permissionName;

        for (Integer pId : mPermissionIds) {
            // Inflating with ll as the parent but without attaching gives the row the parent's
            // layout params; the row is added explicitly after it is filled in.
            pl = (LinearLayout) inf.inflate(R.layout.permission_item, ll, false);
            tv = (TextView) pl.findViewById(R.id.permission_name);

            // Index 0 is the label's left compound drawable, tinted to the dialog color, so the
            // row layout must give the label a left drawable.
            tv.getCompoundDrawables()[0].setColorFilter(mColor, PorterDuff.Mode.SRC_IN);

            // Each id is looked up in the table matching the tab type, the same table the
            // constructor checked for null.
            if (mTabType == 0)
                permissionName = Hub.mAppPermissions.get(pId).name;
            else
                permissionName = Hub.mXposedPermissions.get(pId).name;

            tv.setText(permissionName);
            ll.addView(pl);
        }

        return ll;
    }

    private class IconTarget implements Target {

        PermissionsDialog mPd;

        public IconTarget(PermissionsDialog pd) {
            mPd = pd;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            mPd.icon(new BitmapDrawable(mContext.getResources(), bitmap));

            // Cap the icon to the default size.
            mPd.limitIconToDefaultSize();
        }

        /**
         * A failed load leaves the dialog without an icon, and no placeholder is set before
         * loading either.
         */
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }
}
