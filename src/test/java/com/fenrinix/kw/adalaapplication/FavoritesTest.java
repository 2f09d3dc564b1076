/*
 * Tests of favourite labels and of the favourites under one label. Before each test, the session
 * user is set to id 1 without newUser, so the tests rely on that user's data already held by the
 * API. Lists are read only after their rows are laid out, with waitForRows, and a favourite row is
 * opened by a real down and up touch through tap. One test holds the request queue with
 * slowNetwork to check that the loading dialog closes when the screen is destroyed before data
 * arrives.
 */
package com.fenrinix.kw.adalaapplication;

import static com.fenrinix.kw.adalaapplication.AppTestSupport.*;
import static com.fenrinix.kw.adalaapplication.SupportAndMenuTest.waitForRows;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Helpers.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;

/** Favourite labels (open, delete, filter) and the favourites of a label. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Before
    public void demoUser() {
        // Only USERID is set; ISLOGIN is left untouched.
        new Helper().setSession(context(), "USERID", "1");
    }

    /** A finger taps the row at this position, as a user would. */
    static void tap(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        // Touches 10 px inside the row's top-left corner, so the point falls on that row and no
        // other.
        float x = child.getLeft() + 10, y = child.getTop() + 10;
        long t = SystemClock.uptimeMillis();
        // A down and, 50 ms later, an up sent to the list itself, so the tap passes through the
        // list's touch handling as a user's would, not through performClick.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void labelsOpenFilterAndDelete() {
        FavoriteLabelsActivity labels = start(FavoriteLabelsActivity.class, intent(FavoriteLabelsActivity.class));
        RecyclerView list = labels.findViewById(R.id.labelsRecyclerView);
        waitForRows(list, 4);
        // screenText puts each text on its own line, so a label title followed by its count of 2
        // shows as two consecutive lines.
        assertTrue(screenText(labels).contains("قوانين مهمة\n2"));

        // Deletes the fourth label and confirms it; the list must drop to three.
        list.getChildAt(3).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitForToast("تم حذف التصنيف");
        assertEquals(3, list.getAdapter().getItemCount());

        ((SearchView) ((androidx.appcompat.widget.Toolbar) labels.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery("مراجعة", false);
        // setQuery without submit filters the labels to one; wait for both the adapter count and
        // the laid-out row before clicking it.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        waitForRows(list, 1);
        list.getChildAt(0).findViewById(R.id.lable_title).performClick();
        // The chosen label's id, 2, is passed on to the favourites screen.
        assertEquals("2", nextStarted(labels, FavoritesActivity.class).getStringExtra(Config.LabelId));
    }

    @Test
    public void leavingBeforeTheFavouritesArriveClosesTheLoadingDialog() {
        // With the request queue stopped the favourites cannot arrive, so the loading dialog is
        // still showing after setup, and destroying the screen must dismiss it.
        slowNetwork(() -> {
            ActivityController<FavoritesActivity> screen = Robolectric.buildActivity(FavoritesActivity.class,
                    intent(FavoritesActivity.class, Config.LabelId, "1", Config.LabelTitle, "قوانين مهمة")).setup();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            screen.pause().stop().destroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
    }

    @Test
    public void favouriteOfAFilteredLabelOpensItsDocument() {
        FavoritesActivity favorites = start(FavoritesActivity.class, intent(FavoritesActivity.class, Config.LabelId, "1", Config.LabelTitle, "قوانين مهمة"));
        RecyclerView list = favorites.findViewById(R.id.favoriteRecyclerView);
        waitForRows(list, 2);
        // The query, with its trailing space, must still match exactly one favourite.
        favorites.onQueryTextChange("رقم 2 ");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        waitForRows(list, 1);
        tap(list, 0);
        // The remaining favourite opens document 1002.
        assertEquals("1002", nextStarted(favorites, DocumentActivity.class).getStringExtra(Config.DocumentId));
    }
}
