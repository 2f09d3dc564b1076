/*
 * Tests the list adapters directly, with no activity around them. Each rebinding case builds an
 * adapter over two model objects, one with fields filled and one with fields empty (in either
 * order), and calls rebound with positions 0 and 1. It then checks the row's visibilities, text
 * colour or icon, so anything shown, hidden or coloured for the first row must be set again for
 * the second. The filter cases poll getItemCount with waitFor because Filter results are published
 * after the call returns. The last case loads a page while a filter is active and then clears the
 * filter.
 */
package com.fenrinix.kw.adalaapplication;

import static com.fenrinix.kw.adalaapplication.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrinix.kw.adalaapplication.Addapters.BasesAdapter;
import com.fenrinix.kw.adalaapplication.Addapters.FavoritesAdapter;
import com.fenrinix.kw.adalaapplication.Addapters.FavoritesLabelAdapter;
import com.fenrinix.kw.adalaapplication.Addapters.GlobalResultsAdapter;
import com.fenrinix.kw.adalaapplication.Addapters.InboxsAdapter;
import com.fenrinix.kw.adalaapplication.Addapters.InvoicesAdapter;
import com.fenrinix.kw.adalaapplication.Addapters.ItemsAdapter;
import com.fenrinix.kw.adalaapplication.Addapters.ResultsAdapter;
import com.fenrinix.kw.adalaapplication.models.Base;
import com.fenrinix.kw.adalaapplication.models.Favorite;
import com.fenrinix.kw.adalaapplication.models.FavoriteLabels;
import com.fenrinix.kw.adalaapplication.models.GlobalSearch;
import com.fenrinix.kw.adalaapplication.models.Inbox;
import com.fenrinix.kw.adalaapplication.models.Invoice;
import com.fenrinix.kw.adalaapplication.models.ItemsList;
import com.fenrinix.kw.adalaapplication.models.Results;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The rows of the lists: a reused row shows only its own row's fields; filters; paging under a filter. */
@RunWith(RobolectricTestRunner.class)
public class ListRowsTest {

    /**
     * Returns VISIBLE, INVISIBLE or GONE for a child of the row. Any id passed must exist in that
     * row's layout, or findViewById yields null and this throws.
     */
    static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void aReusedRowShowsWhatItsNewRowHasAndHidesWhatItLacks() {
        // One empty JSONObject is shared by every model here for its trailing object fields.
        JSONObject none = new JSONObject();
        // The first result has empty title, number, year, topic and date; the second fills them.
        // Every listed view must be VISIBLE again after binding the second.
        View result = rebound(new ResultsAdapter(Arrays.asList(
                new Results("1", "", "", "", "", "1", "YES", "", "", "YES", new JSONArray(), none, none),
                new Results("2", "قانون", "5", "2001", "2001-01-01", "1", "YES", "العقود", "قانون", "YES", new JSONArray(), none, none))), 0, 1);
        for (int id : new int[]{R.id.Title, R.id.Number, R.id.NumberLabel, R.id.Year, R.id.Topic, R.id.DocumentType, R.id.Date, R.id.DateLabel}) {
            assertEquals(View.VISIBLE, visibility(result, id));
        }
        // The first global result's title is the literal text "null" with other fields empty; the
        // second row fills them, and all must show.
        View global = rebound(new GlobalResultsAdapter(context(), new ArrayList<>(Arrays.asList(
                new GlobalSearch("1", "null", "", "", "", "YES", "", "YES", new JSONArray(), none, none),
                new GlobalSearch("2", "قانون", "5", "2001", "2001-01-01", "YES", "العقود", "YES", new JSONArray(), none, none)))), 0, 1);
        for (int id : new int[]{R.id.Title, R.id.Number, R.id.YearLabel, R.id.Topic, R.id.Date}) {
            assertEquals(View.VISIBLE, visibility(global, id));
        }
        // Only the second favourite has a topic and document type, so both views must reappear
        // after rebinding.
        View favorite = rebound(new FavoritesAdapter(Arrays.asList(
                new Favorite("1", "قانون", "1", "2000", "", "", "", "1", "1001", "", none),
                new Favorite("2", "قانون", "2", "2001", "العقود", "قانون", "", "1", "1002", "", none))), 0, 1);
        assertEquals(View.VISIBLE, visibility(favorite, R.id.Topic));
        assertEquals(View.VISIBLE, visibility(favorite, R.id.DocumentType));

        // The order is reversed here: the first item has title, note and text, and the second has
        // none. All three views must end up GONE.
        View item = rebound(new ItemsAdapter(context(), new ArrayList<>(Arrays.asList(
                new ItemsList("1", "المادة 1", "ملاحظة", "نص", 0), new ItemsList("2", "", "", "", 0)))), 0, 1);
        for (int id : new int[]{R.id.itemTitle, R.id.itemText, R.id.item_note_box}) {
            assertEquals(View.GONE, visibility(item, id));
        }
        // The first base carries HTML and the second is empty, so the title hidden for the empty
        // one must be GONE.
        View base = rebound(new BasesAdapter(new ArrayList<>(Arrays.asList(new Base("<p>مبدأ</p>"), new Base("")))), 0, 1);
        assertEquals(View.GONE, visibility(base, R.id.baseTitle));

        View invoice = rebound(new InvoicesAdapter(Arrays.asList(
                new Invoice("1", "سنوي", "90", "CAPTURED", "2027-01-01", "1", "p1", "100", "10", "knet"),
                new Invoice("2", "سنوي", "90", "NOT CAPTURED", "2027-01-01", "1", "p2", "100", "10", "knet")), context()), 0, 1);
        // Row one is CAPTURED and row two NOT CAPTURED. After rebinding, the status must have the
        // same colour as the amount, so no colour from the first row may remain.
        assertEquals(((TextView) invoice.findViewById(R.id.invoiceAmount)).getCurrentTextColor(),
                ((TextView) invoice.findViewById(R.id.invoiceStatus)).getCurrentTextColor());
        View message = rebound(new InboxsAdapter(Arrays.asList(
                new Inbox("1", "1", "سؤال", "نص", "YES", "2026-01-01"), new Inbox("2", "1", "سؤال", "نص", "NO", "2026-01-02"))), 0, 1);
        // The first message is "YES" and the second "NO". getCreatedFromResId reports which
        // resource the bound icon came from, and it must be icons_msg_close.
        assertEquals(R.drawable.icons_msg_close, shadowOf(((ImageView) message.findViewById(R.id.emailIcon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void filtersIgnoreCaseOnBothSides() {
        // The label "Court Rulings" must match the lowercase query "court".
        FavoritesLabelAdapter labels = new FavoritesLabelAdapter(new ArrayList<>(Arrays.asList(
                new FavoriteLabels("1", "1", "Court Rulings", "2"), new FavoriteLabels("2", "1", "مراجعة", "1"))), null);
        labels.getFilter().filter("court");
        waitFor(() -> labels.getItemCount() == 1);
        // The nine-argument GlobalSearch constructor is used; "Civil Code" must match "civil".
        GlobalResultsAdapter global = new GlobalResultsAdapter(context(), new ArrayList<>(Arrays.asList(
                new GlobalSearch("1", "Civil Code", "", "", "", "YES", "", "YES", new JSONArray()),
                new GlobalSearch("2", "قانون", "", "", "", "YES", "", "YES", new JSONArray()))));
        global.getFilter().filter("civil");
        waitFor(() -> global.getItemCount() == 1);
        InboxsAdapter inbox = new InboxsAdapter(new ArrayList<>(Arrays.asList(
                new Inbox("1", "1", "Welcome", "", "NO", ""), new Inbox("2", "1", "سؤال", "", "NO", ""))));
        inbox.getFilter().filter("welcome");
        waitFor(() -> inbox.getItemCount() == 1);
    }

    @Test
    public void itemsLoadedUnderAFilterStayWhenItIsCleared() {
        ItemsAdapter items = new ItemsAdapter(context(), new ArrayList<>(Arrays.asList(
                new ItemsList("1", "المادة 1", "", "", 0), new ItemsList("2", "المادة 2", "", "", 0))));
        // Only the first item contains "1", so one row remains.
        items.getFilter().filter("1");
        waitFor(() -> items.getItemCount() == 1);
        // A page loaded while filtered must enter the full list as well, so clearing the filter
        // shows 2 + 1 = 3 rows.
        items.loadMore(Collections.singletonList(new ItemsList("3", "المادة 3", "", "", 0)));
        items.getFilter().filter("");
        waitFor(() -> items.getItemCount() == 3);
    }
}
