/*
 * Shows the image at the "src" intent extra full screen in a PhotoView and offers a floating
 * button that downloads it. onCreate reads the extras, inflates the layout and binds the views
 * before the button animation and the Picasso load use them. The click handler checks storage
 * write permission on each click, and only downloads when it is already granted.
 */
package com.valvidex.labs.one.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.one.util.Utils;

import trikita.log.Log;

import uk.co.senab.photoview.PhotoView;

public class FullscreenImageViewer extends Activity {

    Context mContext;
    String mSrc, mFilename;

    @BindView(R.id.img_view)
    PhotoView image;

    @BindView(R.id.download_fab)
    FloatingActionButton fab;

    @BindView(R.id.parent_cont)
    RelativeLayout parentCont;

    @OnClick(R.id.download_fab)
    void onFabClick() {
        // Without the permission this click only calls requestStorageWritePermission, so no
        // download starts until the button is tapped again.
        if (ContextCompat.checkSelfPermission(this.mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Utils.requestStorageWritePermission(this, parentCont);
        } else {
            Log.i("STORAGE permissions have already been granted. Download Attachment.");
            // getStringExtra returns null for an absent extra, so mSrc or mFilename can be null
            // here.
            Utils.startForumDownload(mContext, mSrc, mFilename, "xda_image_download_start");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.valvidex.labs.Utils.forceEnglish(this);
        super.onCreate(savedInstanceState);
        this.mContext = this;

        this.mSrc = getIntent().getStringExtra("src");
        this.mFilename = getIntent().getStringExtra("filename");

        setContentView(R.layout.activity_fullscreen_image_viewer);

        // Binding must follow setContentView; fab would otherwise still be null on the next line.
        ButterKnife.bind(this);

        Utils.runPopAnimation(false, fab, fab.getContext());
        Hub.getPicasso()
                .load(mSrc).placeholder(R.drawable.ic_loading_ss).into(image);
    }
}
