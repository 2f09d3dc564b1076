/*
 * Drives the inbox and invoice screens under Robolectric through their real views. Each test
 * starts an activity with start, presses buttons or types a search, then polls with waitFor until
 * a row count or the screen text shows the awaited state, since the answers arrive asynchronously.
 * Before a row is tapped, the list must have real child views, so waitForRows lays it out first.
 * The invoice test adds an invoice through the api helper before opening the screen, and that
 * screen then lists it.
 */
package com.fenrinix.kw.adalaapplication;

import static com.fenrinix.kw.adalaapplication.AppTestSupport.*;
import static com.fenrinix.kw.adalaapplication.DocumentTest.dialog;
import static com.fenrinix.kw.adalaapplication.FavoritesTest.tap;
import static com.fenrinix.kw.adalaapplication.SupportAndMenuTest.waitForRows;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Helpers.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Inbox folders, reading, filter and sending; invoices with filter and details. */
@RunWith(RobolectricTestRunner.class)
public class InboxAndInvoicesTest {

    /**
     * The SearchView is reached through the toolbar menu's search item. Passing false to setQuery
     * only changes the text without submitting it, so the screen reacts to a text change.
     */
    static void search(Activity activity, String query) {
        ((SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    /**
     * Counts adapter items, not laid-out children. A list with no adapter yet counts as zero
     * instead of throwing, so waitFor can poll it before any data has come.
     */
    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void foldersFilterAndReadingAMessage() {
        // The inbox reads the user id from the session, so it is set before the activity starts.
        new Helper().setSession(context(), "USERID", "1");
        InboxActivity inbox = start(InboxActivity.class, intent(InboxActivity.class));
        RecyclerView list = inbox.findViewById(R.id.inboxRecyclerView);
        waitFor(() -> rows(list) == 2);
        inbox.findViewById(R.id.btnTrash).performClick();
        waitFor(() -> screenText(inbox).contains("رسالة قديمة"));
        // After returning from trash, the count and a known inbox text are both checked, because a
        // count alone could also match a folder still on screen.
        inbox.findViewById(R.id.btnInbox).performClick();
        waitFor(() -> rows(list) == 2 && screenText(inbox).contains("مرحبا بك"));

        search(inbox, "تحديث");
        waitFor(() -> rows(list) == 1);
        // The adapter count is already 1, but tap needs a laid-out child, which waitForRows
        // produces.
        waitForRows(list, 1);
        tap(list, 0);
        assertEquals("تحديث الخدمة", ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void aFolderPressedBeforeTheInboxArrivesShowsThatFolder() {
        new Helper().setSession(context(), "USERID", "1");
        InboxActivity[] inbox = new InboxActivity[1];
        // Under slowNetwork, trash is pressed while the first inbox request is still pending. The
        // later answer must not replace the folder the user chose.
        slowNetwork(() -> {
            inbox[0] = start(InboxActivity.class, intent(InboxActivity.class));
            inbox[0].findViewById(R.id.btnTrash).performClick();
        });
        RecyclerView list = inbox[0].findViewById(R.id.inboxRecyclerView);
        waitFor(() -> {
            // With no window to lay the list out, each poll measures and lays it out, so rows
            // bound after the late answer become child views before the text is checked.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            return screenText(inbox[0]).contains("رسالة قديمة");
        });
    }

    @Test
    public void sentMessageShowsInTheSendFolder() throws Exception {
        newUser(false);
        InboxActivity inbox = start(InboxActivity.class, intent(InboxActivity.class));
        inbox.findViewById(R.id.btnSendMessage).performClick();
        // Robolectric only records the intent the inbox fired, so the send screen is started from
        // it by hand.
        SendMessageActivity send = start(SendMessageActivity.class, nextStarted(inbox, SendMessageActivity.class));
        type(send, R.id.subject, "طلب مساعدة");
        type(send, R.id.text, "لا أجد الحكم");
        click(send, send.getString(R.string.send));
        waitForToast("تم إرسال الرسالة");
        // A finishing send screen shows that it closes itself once the message is accepted.
        assertTrue(send.isFinishing());
        inbox.findViewById(R.id.btnSend).performClick();
        waitFor(() -> screenText(inbox).contains("طلب مساعدة"));
    }

    @Test
    public void invoicesListFilterAndDetails() throws Exception {
        String user = newUser(true);
        // After this call the list is expected to hold two invoices for this user.
        api("addinvoice", "planid", "2", "couponcode", "ADALA10", "userid", user);
        InvoicesActivity invoices = start(InvoicesActivity.class, intent(InvoicesActivity.class));
        RecyclerView list = invoices.findViewById(R.id.invoicesAdapter);
        waitFor(() -> rows(list) == 2);
        // The query "not" leaves one row, the invoice later shown with status NOT CAPTURED, so the
        // filter reaches the status text regardless of case.
        search(invoices, "not");
        waitFor(() -> rows(list) == 1);
        waitForRows(list, 1);
        list.getChildAt(0).findViewById(R.id.invoiceManCart).performClick();
        Intent details = nextStarted(invoices, InvoiceDetailsActivity.class);
        // The total travels as a string extra under Config.invoiceTotal; "90" is the couponed
        // amount.
        assertEquals("90", details.getStringExtra(Config.invoiceTotal));
        InvoiceDetailsActivity shown = start(InvoiceDetailsActivity.class, details);
        assertEquals("NOT CAPTURED", ((TextView) shown.findViewById(R.id.labelStatus)).getText().toString());
    }
}
