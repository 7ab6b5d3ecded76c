/*
 * Drives the details screen's Reviews tab in Robolectric against the stands that Host starts once
 * for the class. shows hands Host.until a check that the list's item count, the total-ratings text
 * and the average text all match, so the total must equal the row count. rows lays the list out
 * and reads each bound row. addAndDeleteOwnReview runs in one order and each step depends on the
 * last: logged out, the add button opens the login modal; after logging in it saves a review,
 * checks the back end's copy, then deletes it through a confirmation dialog.
 */
package com.valvidex.labs;

import android.content.pm.Signature;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valvidex.labs.views.LoginModal;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Reviews (issue 16): the Reviews tab of the details screen lists the back end's reviews with
 * their average and total; a logged-in user adds a review of their own and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class ReviewsTest {

    /**
     * Runs once before any test, so both tests share the same started stands.
     */
    @BeforeClass
    public static void stands() {
        Host.stands();
    }

    static boolean shows(final AppDetailsActivity a, final int rows, final String average) {
        // The check is retried inside Host.until, because the list and both counters fill in after
        // the back end answers.
        return Host.until(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) a.findViewById(R.id.reviews_cont);
                return list.getAdapter().getItemCount() == rows
                        && DetailsTest.text(a, R.id.reviews_total_ratings).equals(String.valueOf(rows))
                        && DetailsTest.text(a, R.id.reviews_average_rating).equals(average);
            }
        });
    }

    /** "user: review" of each row the list shows. */
    static String rows(AppDetailsActivity a) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.reviews_cont);
        // With no layout pass the RecyclerView has no children, so it is measured and laid out
        // first; rows below the 2000-pixel height are never bound and are left out.
        list.measure(0, 0);
        list.layout(0, 0, 800, 2000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // Each row must hold both TextViews, or the cast call on a null view throws.
            sb.append(((TextView) row.findViewById(R.id.review_row_username)).getText()).append(": ")
                    .append(((TextView) row.findViewById(R.id.review_row_text)).getText()).append('\n');
        }
        return sb.toString();
    }

    /** Torch Notes as installed from its developer: signed by a certificate whose SHA-1 starts with the seed's A1:B2:C3. */
    static void installTorchNotes() {
        // Installs the package under this name with the number 12 and this signature, before the
        // details screen opens.
        Host.install("org.example.torchnotes", 12, new Signature("torchnotes-2328090".getBytes()));
    }

    @Test
    public void addAndDeleteOwnReview() throws Exception {
        installTorchNotes();
        // Opening by the store link leaves the details screen to find the app from its package
        // name.
        AppDetailsActivity a = DetailsTest.open("https://store.example/store/app/org.example.torchnotes").get();
        assertTrue("two seeded reviews, average 4.0", shows(a, 2, "4.0"));
        String rows = rows(a);
        assertTrue(rows, rows.contains("bob: Fast and simple") && rows.contains("carol: Good, but needs sync."));
        View add = a.findViewById(R.id.reviews_add_rating_button);
        assertTrue(add.isShown());
        // The click comes before any login, so it must lead to the login modal and not the review
        // modal.
        add.performClick();
        Host.run(300);
        assertTrue("not logged in: the login modal", ((LoginModal) a.findViewById(R.id.loginModal)).isShowing());
        // Presses back while the login modal shows, before the user logs in.
        a.onBackPressed();

        // After logIn the same add button is clicked again, now expected to open the review modal.
        DetailsTest.logIn("alice");
        add.performClick();
        Host.run(300);
        assertTrue(a.findViewById(R.id.reviewModal).isShown());
        ((ViewGroup) a.findViewById(R.id.rating_select)).getChildAt(3).performClick();
        ((TextView) a.findViewById(R.id.rating_review_edit)).setText("works well");
        // The fourth child of rating_select was clicked above, and the saved JSON checked below
        // shows score 4, so the average stays put: the seeded 4.0 over two reviews sums to 8, plus
        // 4 gives 12 over 3, which is 4.0.
        a.findViewById(R.id.rating_save).performClick();
        assertTrue("three reviews", shows(a, 3, "4.0"));
        // Reads the rating straight from the back end, so the check covers what was sent and not
        // only what the list shows.
        assertTrue(DetailsTest.get("/api/1/ratings/a1b2c3d4-0001").contains("\"score\":4,\"review\":\"works well\""));
        // The user's own review must be the first row.
        assertTrue(rows(a), rows(a).startsWith("alice: works well"));
        // With a review of their own saved, the add button's label becomes the edit label.
        assertEquals(a.getString(R.string.review_edit_rating_button), ((TextView) add).getText().toString());

        add.performClick();
        Host.run(300);
        // Deleting asks for confirmation first; the latest shown MaterialDialog is that prompt,
        // and its positive button confirms.
        a.findViewById(R.id.rating_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue("two reviews again", shows(a, 2, "4.0"));
        assertFalse(DetailsTest.get("/api/1/ratings/a1b2c3d4-0001").contains("works well"));
        // With the review gone, the button's label returns to the add label.
        assertEquals(a.getString(R.string.review_add_rating_button), ((TextView) add).getText().toString());
    }

    /** A module opened by its link (no uuid in the intent) loads its reviews too. */
    @Test
    public void moduleReviews() throws Exception {
        // The link's /xposed/ path opens a module rather than an app, and the intent carries no
        // uuid.
        ActivityController<AppDetailsActivity> c = DetailsTest.open("https://store.example/store/xposed/org.example.gravitylite");
        assertTrue("one review, average 5.0", shows(c.get(), 1, "5.0"));
        assertEquals("carol: Works on my phone.\n", rows(c.get()));
        // The controller is kept so the activity can be taken down through its lifecycle once the
        // checks pass.
        c.pause().stop().destroy();
    }
}
