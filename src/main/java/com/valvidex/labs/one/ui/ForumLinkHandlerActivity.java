package com.valvidex.labs.one.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens forum links (a post "/showpost.php?p=N", a message "/private.php?pmid=N", a thread) in
 * the forum's main screen.
 */
public class ForumLinkHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {
            Intent intent = new Intent(this, MainActivity.class);
            // Brings a running main screen forward instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The main screen reads the link as the string under "parsed_url", and "internal_url"
            // marks it as coming from here.
            intent.putExtra("parsed_url", getIntent().getData().toString());
            intent.putExtra("internal_url", true);
            startActivity(intent);
        }
        // Finishes in every case, so a link without data just closes this screen.
        finish();
    }
}
