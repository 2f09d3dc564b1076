/*
 * Covers the results list of one program. results() starts ResultsActivity with program id,
 * program name and user id extras, and returns once the first page has set the adapter. Tests then
 * tap rows to check routing and permission, drag to load the next page, and narrow rows through
 * onQueryTextChange or a delivered speech result. They also select rows into a favourites label,
 * and check how an unreachable server leaves favourites mode and back press. Rows are reached by
 * getChildAt, so each such test measures and lays out the list first.
 */
package com.fenrinix.kw.adalaapplication;

import static com.fenrinix.kw.adalaapplication.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Results page on scroll, filter, voice query, add the selected ones to a label, no permission. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    /**
     * A non-null adapter marks the arrival of the first page.
     */
    static ResultsActivity results(String userId) {
        ResultsActivity results = start(ResultsActivity.class, intent(ResultsActivity.class, Config.ProgramId, "1",
                Config.ProgramName, "التشريعات", Config.UserId, userId));
        waitFor(() -> list(results).getAdapter() != null);
        return results;
    }

    static RecyclerView list(Activity results) {
        return results.findViewById(R.id.searchResults);
    }

    /** A finger drags the list up by a screen. */
    static void drag(RecyclerView view) {
        // All events share down time t. DOWN is at y=900, then MOVEs run from y=850 to y=50 in
        // steps of 50, with event time t+900−y (t+50 up to t+850). UP is at t+1000, a drag of 850
        // pixels upward.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
        for (int y = 850; y >= 50; y -= 50) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 50, 0));
    }

    @Test
    public void nextPageComesOnScrollAndFilterAndVoiceQueryNarrowTheRows() throws Exception {
        ResultsActivity results = results(newUser(true));
        RecyclerView rows = list(results);
        // The first page holds 10 of 12 results, and the pagination labels show 10 and 12.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals("10", ((TextView) results.findViewById(R.id.paginationStrat)).getText().toString());
        assertEquals("12", ((TextView) results.findViewById(R.id.paginationTotal)).getText().toString());
        // measure(0, 0) passes UNSPECIFIED specs. layout then gives the list 480×1000 so rows
        // become children.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1000);
        rows.getChildAt(0).findViewById(R.id.mainContent).performClick();
        // Row 0 opens DocumentActivity and row 1 opens PdfActivity, carrying document ids 1001 and
        // 1002.
        assertEquals("1001", nextStarted(results, DocumentActivity.class).getStringExtra(Config.DocumentId));
        rows.getChildAt(1).findViewById(R.id.mainContent).performClick();
        assertEquals("1002", nextStarted(results, PdfActivity.class).getStringExtra(Config.DocumentId));
        // The drag is repeated on each poll until the second page brings the count to 12.
        waitFor(() -> {
            drag(rows);
            return rows.getAdapter().getItemCount() == 12;
        });

        // The listener is called directly. Clearing the query must restore all 12 rows, second
        // page included.
        results.onQueryTextChange("الجمارك");
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        results.onQueryTextChange("");
        waitFor(() -> rows.getAdapter().getItemCount() == 12);

        results.onOptionsItemSelected(new RoboMenuItem(R.id.action_mic));
        Intent voice = nextStarted(results, null);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        // The speech result carries two candidates; afterwards one row must remain.
        Intent said = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("المناقصات", "المناقصة")));
        // receiveResult hands the result to the activity as the answer to the voice intent it
        // started.
        shadowOf(results).receiveResult(voice, Activity.RESULT_OK, said);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void selectedResultsGoUnderTheChosenLabel() throws Exception {
        ResultsActivity results = results("1");
        new com.fenrinix.kw.adalaapplication.Helpers.Helper().setSession(context(), "USERID", "1");
        RecyclerView rows = list(results);
        // Enters selection mode so rows show their checkboxes.
        results.findViewById(R.id.ic_add_favorite_text).performClick();
        rows.measure(0, 0);
        // A height of 4000 lets rows 4 and 5 be laid out; getChildAt only sees laid-out rows.
        rows.layout(0, 0, 480, 4000);
        ((CheckBox) rows.getChildAt(4).findViewById(R.id.selected)).performClick();
        ((CheckBox) rows.getChildAt(5).findViewById(R.id.selected)).performClick();
        results.findViewById(R.id.ic_add_favorite_done_text).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog labels = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing position 2 in the label dialog must file the documents under label id 3, which
        // is queried below.
        labels.getListView().performItemClick(null, 2, 2);
        waitForToast("تمت الإضافة إلى المفضلة");
        JSONArray archive = api("favorites", "labelid", "3", "userid", "1").getJSONArray("data");
        assertEquals(2, archive.length());
        // Row 4 maps to document 1005, in line with rows 0 and 1 mapping to 1001 and 1002.
        assertEquals("1005", archive.getJSONObject(0).getString("DocumentId"));
    }

    @Test
    public void aSearchThatCannotReachTheServerLeavesFavouritesAndBackHarmless() throws Exception {
        // With the server unreachable, an error dialog is awaited. Pressing add-to-favourites must
        // not reveal its done button. Back with the search expanded must collapse the search
        // instead of finishing.
        offline(() -> {
            ResultsActivity results = start(ResultsActivity.class, intent(ResultsActivity.class, Config.ProgramId, "1",
                    Config.ProgramName, "التشريعات", Config.UserId, "1"));
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            results.findViewById(R.id.ic_add_favorite_text).performClick();
            assertEquals(View.GONE, results.findViewById(R.id.ic_add_favorite_done_text).getVisibility());
            SearchView search = (SearchView) ((Toolbar) results.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
            search.setIconified(false);
            results.onBackPressed();
            assertTrue(search.isIconified());
            assertFalse(results.isFinishing());
        });
    }

    @Test
    public void unsubscribedUserMayNotOpenAResult() throws Exception {
        ResultsActivity results = results(newUser(false));
        RecyclerView rows = list(results);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1000);
        rows.getChildAt(0).findViewById(R.id.mainContent).performClick();
        // A user with no subscription gets the not_have_permation toast, and no activity is
        // started.
        assertEquals(results.getString(R.string.not_have_permation), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(results).getNextStartedActivity());
    }
}
