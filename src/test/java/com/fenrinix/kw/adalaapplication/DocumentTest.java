/*
 * Tests of the document screen, plus helpers that the other test classes import statically. open
 * starts DocumentActivity for a document id and blocks until its text is visible. bottom fires a
 * bottom navigation item, and dialog waits for the latest AlertDialog to be showing. Each test
 * logs a user in, opens document 1001 or 1004, checks what the screen shows, then follows each
 * action through the intent or dialog it produces.
 */
package com.fenrinix.kw.adalaapplication;

import static com.fenrinix.kw.adalaapplication.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The document screen and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTest {

    static DocumentActivity open(String documentId) {
        DocumentActivity doc = start(DocumentActivity.class, intent(DocumentActivity.class, Config.DocumentId, documentId, Config.Title, "التشريعات"));
        // docText turning visible marks that the document response has been applied; the title
        // extra is always the same.
        waitFor(() -> doc.findViewById(R.id.docText).getVisibility() == View.VISIBLE);
        return doc;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int rows(Activity activity, int list) {
        RecyclerView view = activity.findViewById(list);
        // Returns 0 while the adapter is still null, so waitFor conditions can poll before the
        // list is set up.
        return view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    /**
     * performIdentifierAction runs the handler of the menu item with this id without touching the
     * view itself.
     */
    static void bottom(DocumentActivity doc, int item) {
        ((BottomNavigationView) doc.findViewById(R.id.navBottom)).getMenu().performIdentifierAction(item, 0);
    }

    static AlertDialog dialog() {
        // Waits until the latest dialog is an AlertDialog and is showing; any other kind of
        // dialog, or one already dismissed, keeps it waiting until waitFor times out after 15 s.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void documentShowsTextItemsHighlightZoomNightModeAndInfo() throws Exception {
        newUser(true);
        DocumentActivity doc = open("1001");
        assertTrue(text(doc, R.id.docText).contains("نص القانون رقم 1"));
        assertEquals("مقدمة القانون رقم 1 بشأن العقود التجارية", text(doc, R.id.docIntro));
        assertEquals("ملاحظة المحرر على القانون", text(doc, R.id.docNote));
        // The first page shows 10 items; nextItem loads the remaining 2, making 12, and then the
        // button is hidden because no page is left.
        waitFor(() -> rows(doc, R.id.itemsList) == 10);
        click(doc, doc.getString(R.string.nextItem));
        waitFor(() -> rows(doc, R.id.itemsList) == 12);
        assertEquals(View.GONE, doc.findViewById(R.id.nextItem).getVisibility());

        type(doc, R.id.keywordInputText, "القانون");
        Spanned marked = (Spanned) ((TextView) doc.findViewById(R.id.docText)).getText();
        BackgroundColorSpan[] spans = marked.getSpans(0, marked.length(), BackgroundColorSpan.class);
        // The keyword appears twice in the document text, so there must be exactly two highlight
        // spans, each covering just that word.
        assertEquals(2, spans.length);
        for (BackgroundColorSpan span : spans) {
            assertEquals("القانون", marked.subSequence(marked.getSpanStart(span), marked.getSpanEnd(span)).toString());
        }

        // font_min must give a document text size of 24 sp in pixels.
        doc.onOptionsItemSelected(new RoboMenuItem(R.id.font_min));
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, doc.getResources().getDisplayMetrics()),
                ((TextView) doc.findViewById(R.id.docText)).getTextSize(), 0.01);

        // Night mode must switch to a black background with white document text.
        bottom(doc, R.id.action_night_mode);
        assertEquals(Color.BLACK, ((ColorDrawable) doc.findViewById(R.id.layout).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) doc.findViewById(R.id.docText)).getCurrentTextColor());

        // The info dialog shows the publication and topic of document 1001.
        doc.onOptionsItemSelected(new RoboMenuItem(R.id.document_info));
        AlertDialog info = dialog();
        assertEquals("الجريدة الرسمية العدد 100", ((TextView) info.findViewById(R.id.info_publication)).getText().toString());
        assertEquals("العقود", ((TextView) info.findViewById(R.id.info_topic)).getText().toString());
    }

    @Test
    public void eachDocumentScreenPagesItsOwnItems() throws Exception {
        newUser(true);
        DocumentActivity first = open("1001");
        waitFor(() -> rows(first, R.id.itemsList) == 10);
        DocumentActivity second = open("1001");
        waitFor(() -> rows(second, R.id.itemsList) == 10);
        click(second, second.getString(R.string.nextItem));
        waitFor(() -> rows(second, R.id.itemsList) == 12);
        click(first, first.getString(R.string.nextItem));
        waitFor(() -> rows(first, R.id.itemsList) == 12);
    }

    @Test
    public void documentOpensRelatedBasesAttachmentsItemsAndItsItemsRelatedDocuments() throws Exception {
        newUser(true);
        DocumentActivity doc = open("1001");
        bottom(doc, R.id.action_related);
        // performItemClick with position 1 picks the second related document in the dialog's list,
        // which must open 1003.
        dialog().getListView().performItemClick(null, 1, 1);
        assertEquals("1003", nextStarted(doc, DocumentActivity.class).getStringExtra(Config.DocumentId));

        click(doc, doc.getString(R.string.showBase));
        // Bases reach the bases screen as a JSON array string in Config.baseData; document 1001
        // has two.
        assertEquals(2, new JSONArray(nextStarted(doc, BaseActivity.class).getStringExtra(Config.baseData)).length());

        bottom(doc, R.id.action_attached);
        // Attachments are passed the same way, in Config.filesData.
        assertEquals(2, new JSONArray(nextStarted(doc, PdfActivity.class).getStringExtra(Config.filesData)).length());

        click(doc, doc.getString(R.string.showItems));
        ItemsActivity items = start(ItemsActivity.class, nextStarted(doc, ItemsActivity.class));
        waitFor(() -> rows(items, R.id.itemsList) == 10);
        click(items, items.getString(R.string.nextItem));
        waitFor(() -> rows(items, R.id.itemsList) == 12);
        RecyclerView list = items.findViewById(R.id.itemsList);
        // The list must be measured and laid out before getChildAt returns rows; a height of 4000
        // fits them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.getChildAt(0).findViewById(R.id.relatedItemDocument).performClick();
        Intent relatedIntent = nextStarted(items, ItemDocumentRelatedActivity.class);
        // The first item's related button passes that item's id, 5000.
        assertEquals("5000", relatedIntent.getStringExtra(Config.DocumentItemId));
        ItemDocumentRelatedActivity related = start(ItemDocumentRelatedActivity.class, relatedIntent);
        waitFor(() -> rows(related, R.id.relatedRecyclerView) == 2);
        RecyclerView relatedRows = related.findViewById(R.id.relatedRecyclerView);
        relatedRows.measure(0, 0);
        relatedRows.layout(0, 0, 480, 4000);
        // Row 1 is the second related document, which must open 1003.
        relatedRows.getChildAt(1).performClick();
        assertEquals("1003", nextStarted(related, DocumentActivity.class).getStringExtra(Config.DocumentId));
    }

    @Test
    public void favouriteAndNoteAreKeptAndAFavouriteIsNotAddedTwice() throws Exception {
        // the seed user "reader", with one label
        new com.fenrinix.kw.adalaapplication.Helpers.Helper().setSession(context(), "USERID", "2");
        // User 2 is subscribed through addinvoice with plan 1, the same call newUser uses.
        api("addinvoice", "planid", "1", "couponcode", "", "userid", "2");
        DocumentActivity doc = open("1004");
        bottom(doc, R.id.action_favorite);
        AlertDialog labels = dialog();
        // Row 0 is the user's one label.
        labels.getListView().performItemClick(null, 0, 0);
        // Wait for the labels dialog to be replaced; otherwise dialog() would return the labels
        // dialog itself.
        waitFor(() -> ShadowDialog.getLatestDialog() != labels);
        assertEquals(doc.getString(R.string.add_sucess), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // Reopening the document reloads its state, so a second favourite tap must report
        // already_on_favorite instead of adding it again.
        doc = open("1004");
        bottom(doc, R.id.action_favorite);
        assertEquals(doc.getString(R.string.already_on_favorite), ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        bottom(doc, R.id.action_note);
        AddNoteActivity note = start(AddNoteActivity.class, nextStarted(doc, AddNoteActivity.class));
        type(note, R.id.note, "ملاحظتي على القانون");
        click(note, note.getString(R.string.save));
        waitForToast("تم حفظ الملاحظة");
        // After saving, reopening the document must show the user's note in docNote.
        assertEquals("ملاحظتي على القانون", text(open("1004"), R.id.docNote));
    }
}
