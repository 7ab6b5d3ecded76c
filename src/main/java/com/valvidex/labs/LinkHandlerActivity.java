/*
 * Receives a link, picks tab 0 for a path containing /store/app or tab 1 for /store/xposed, and
 * opens AppDetailsActivity for the package named by the last path segment before finishing.
 */
package com.valvidex.labs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import trikita.log.Log;

public class LinkHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseIntent();
    }

    private void parseIntent() {
        Uri uri = getIntent().getData();

        // With no data URI the method returns without calling finish.
        if (uri == null)
            return;

        int tabType;

        // contains matches anywhere in the URI string, and the app path is checked first.
        if (uri.toString().contains("/store/app")) {
            tabType = 0;
        } else if (uri.toString().contains("/store/xposed")) {
            tabType = 1;
        } else {
            finish();
            return;
        }

        getAppDetail(uri, tabType);
    }

    private void getAppDetail(Uri uri, int tabType) {
        List<String> segs = uri.getPathSegments();
        String packageName;

        // Example: a path ending in /store/app/com.example.foo yields com.example.foo.
        if (segs.size() > 0) {
            packageName = segs.get(segs.size() - 1);

            startAppDetailActivity(packageName, tabType);

        } else {
            Log.e("wrong uri");
            finish();
        }
    }

    private void startAppDetailActivity(String packageName, int tabType) {
        Intent intent = new Intent(this, AppDetailsActivity.class);
        intent.putExtra("tab_type", tabType);
        intent.putExtra("package_name", packageName);
        startActivity(intent);
        finish();
    }
}
