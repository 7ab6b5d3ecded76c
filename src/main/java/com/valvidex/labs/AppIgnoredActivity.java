package com.valvidex.labs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.valvidex.labs.views.AppIgnoredRecyclerView;

/**
 * Lets the user pick installed apps whose updates are ignored. The explanation on top is left out
 * when the screen is opened on purpose (extra "skip_explanation"); once shown it is marked seen.
 */
public class AppIgnoredActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and language are set before super.onCreate so that the first inflation already
        // uses them.
        setTheme(Utils.getSetTheme());
        Utils.forceEnglish(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_ignored);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_ignored_toolbar);
        toolbar.setTitle(R.string.views_app_ignored_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        boolean skipExplanation = getIntent().getBooleanExtra("skip_explanation", false);
        findViewById(R.id.app_ignored_explanation).setVisibility(skipExplanation ? View.GONE : View.VISIBLE);
        // Marked seen even when the explanation was hidden by the extra.
        Hub.getSharedPrefsHelper().setPref("seen_ignored_explanation", true);

        ((AppIgnoredRecyclerView) findViewById(R.id.app_ignored_list)).init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen, returning to whichever screen opened it instead of a fixed
            // parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
