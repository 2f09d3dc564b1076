/*
 * Robolectric tests for the attachments list, the attachment viewer and the bases screen, run
 * against the API at Config.AppUrl. Most tests log in a new subscribed user with newUser, open a
 * document through DocumentTest.open, and follow each action through the intent it launches,
 * picked up with nextStarted and started with start. Responses are handled on the main looper, so
 * waitFor keeps idling it until the views are filled. openAttachment is the shared path from a
 * list row to the address the viewer loads.
 */
package com.fenrinix.kw.adalaapplication;

import static com.fenrinix.kw.adalaapplication.AppTestSupport.*;
import static com.fenrinix.kw.adalaapplication.DocumentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Attachments and the viewer; bases with filter, zoom and info. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsAndBasesTest {

    /** Taps an attachment row and returns the address the viewer loads. */
    static String openAttachment(PdfActivity pdf, int row) {
        ListView list = pdf.findViewById(R.id.pdfList);
        // The adapter is set only when the file list arrives, so wait for it and for more than row
        // entries; otherwise getView would read past the end.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        // The row view is built straight from the adapter, so the test does not depend on the list
        // having been laid out; clicking its card still runs the row's own listener.
        View view = list.getAdapter().getView(row, null, list);
        view.findViewById(R.id.pdfCardView).performClick();
        // The viewer is started from the exact intent the card click launched, so it gets the same
        // extras the row set.
        PdfViewActivity viewer = start(PdfViewActivity.class, nextStarted(pdf, PdfViewActivity.class));
        // The viewer's action bar title must be the title text shown on the tapped row.
        assertEquals(((TextView) view.findViewById(R.id.pdfTitle)).getText().toString(), viewer.getSupportActionBar().getTitle());
        // Robolectric's WebView shadow keeps the last address passed to loadUrl, which is the file
        // the viewer opened.
        return shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void documentAttachmentOpensInTheViewer() throws Exception {
        // Row 1 is the second attachment of document 1001, which must load files/2.pdf under
        // Config.SiteUrl.
        newUser(true);
        DocumentActivity doc = open("1001");
        bottom(doc, R.id.action_attached);
        PdfActivity pdf = start(PdfActivity.class, nextStarted(doc, PdfActivity.class));
        assertEquals(Config.SiteUrl + "files/2.pdf", openAttachment(pdf, 1));
    }

    @Test
    public void attachmentsFetchedByIdShowSizeAndOpenTheirAddress() throws Exception {
        newUser(true);
        // Given only a document id and a title, the attachments screen has to fetch its files by
        // id itself.
        PdfActivity pdf = start(PdfActivity.class, intent(PdfActivity.class, Config.DocumentId, "1002", Config.Title, "نسخة"));
        ListView list = pdf.findViewById(R.id.pdfList);
        waitFor(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1 KB", ((TextView) row.findViewById(R.id.filesize)).getText().toString());
        assertEquals(Config.SiteUrl + "files/3.pdf", openAttachment(pdf, 0));
    }

    @Test
    public void basesWithoutDataShowTheErrorAndTheirControlsStayHarmless() {
        // No user is logged in and no base data is passed, so the screen shows the error_page
        // message in a dialog.
        BaseActivity bases = start(BaseActivity.class, intent(BaseActivity.class, Config.Title, "المبادئ"));
        assertEquals(bases.getString(R.string.error_page), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // Search, clear and the info item must still work with no data; the options handler must
        // report the item as handled.
        bases.findViewById(R.id.search).performClick();
        bases.findViewById(R.id.searchClear).performClick();
        assertTrue(bases.onOptionsItemSelected(new RoboMenuItem(R.id.document_info)));
    }

    @Test
    public void basesFilterZoomAndInfo() throws Exception {
        newUser(true);
        DocumentActivity doc = open("1001");
        click(doc, doc.getString(R.string.showBase));
        BaseActivity bases = start(BaseActivity.class, nextStarted(doc, BaseActivity.class));
        RecyclerView list = bases.findViewById(R.id.baseList);
        // Document 1001 passes two bases to the screen.
        assertEquals(2, list.getAdapter().getItemCount());
        type(bases, R.id.keywordInputText, "العقد");
        // Only one of the two bases matches the keyword; waitFor covers a filter that finishes
        // later.
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        bases.onOptionsItemSelected(new RoboMenuItem(R.id.font_min));
        // Measuring and laying out the RecyclerView makes it create child views; 480 by 2000
        // pixels leaves room for the rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // font_min must give 24 sp, turned into pixels for this display; the 0.01 tolerance
        // absorbs float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, bases.getResources().getDisplayMetrics()),
                ((TextView) list.getChildAt(0).findViewById(R.id.baseTitle)).getTextSize(), 0.01);

        bases.onOptionsItemSelected(new RoboMenuItem(R.id.document_info));
        assertEquals("1", ((TextView) dialog().findViewById(R.id.info_number)).getText().toString());
    }
}
