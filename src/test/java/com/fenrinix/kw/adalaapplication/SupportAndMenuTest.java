/*
 * Drives the support screens, the site web pages and the side menu. Each test starts screens by
 * hand from the intents the previous screen fired. It checks either the URL a WebView last loaded,
 * a toast, or the intent each menu item starts. waitForRows is shared with other tests for lists
 * that need laying out before their rows can be read or tapped.
 */
package com.fenrinix.kw.adalaapplication;

import static com.fenrinix.kw.adalaapplication.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Support and its links, the site pages, the side menu. */
@RunWith(RobolectricTestRunner.class)
public class SupportAndMenuTest {

    /**
     * Each poll measures and lays out the list, then counts laid-out children, not adapter items.
     * It returns once at least n rows exist.
     */
    static void waitForRows(RecyclerView list, int n) {
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            return list.getChildCount() >= n;
        });
    }

    @Test
    public void faqCategoryOpensItsQuestionsAndContactLinksWork() {
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        click(login, login.getString(R.string.support));
        FaqCategoryActivity support = start(FaqCategoryActivity.class, nextStarted(login, FaqCategoryActivity.class));
        RecyclerView categories = support.findViewById(R.id.faq_category);
        waitForRows(categories, 2);
        assertTrue(screenText(support).contains("البحث"));
        // The first category's screen must list its own questions and leave out another category's
        // question.
        categories.getChildAt(0).performClick();
        FaqActivity faq = start(FaqActivity.class, nextStarted(support, FaqActivity.class));
        waitForRows(faq.findViewById(R.id.faqRecyclerView), 2);
        assertTrue(screenText(faq).contains("كيف أشترك؟"));
        assertFalse(screenText(faq).contains("كيف أبحث برقم القانون؟"));

        // The support screen is still usable after FaqActivity was started from it. With no
        // WhatsApp handler, the no_whatsapp toast is expected.
        click(support, support.getString(R.string.whatsapp));
        assertEquals(support.getString(R.string.no_whatsapp), ShadowToast.getTextOfLatestToast());
        click(support, support.getString(R.string.email));
        // The mail intent's data is "mailto:" followed by Config.SupportEmail.
        assertEquals("mailto:" + Config.SupportEmail, nextStarted(support, null).getDataString());
        // From here on, Robolectric treats activities without a matching handler as unresolved, so
        // the next email tap must show no_email.
        shadowOf(support.getApplication()).checkActivities(true);   // a device with no mail app
        click(support, support.getString(R.string.email));
        assertEquals(support.getString(R.string.no_email), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpResetAboutAndPrivacyPagesLoad() {
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        // Each pair holds a link's text and the path expected after Config.SiteUrl.
        for (String[] link : new String[][]{{login.getString(R.string.new_user), "signup"}, {login.getString(R.string.forget_password), "request-password-reset"}}) {
            click(login, link[0]);
            FenrinixWebActivity page = start(FenrinixWebActivity.class, nextStarted(login, FenrinixWebActivity.class));
            // FenrinixWebActivity loads its URL at start, so no wait is needed.
            assertEquals(Config.SiteUrl + link[1], shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
        for (String type : new String[]{"about", "privacy"}) {
            WebPageActivity page = start(WebPageActivity.class, intent(WebPageActivity.class, "PAGETYPE", type));
            WebView web = page.findViewById(R.id.webPageWebView);
            // WebPageActivity loads later, so the loaded URL is polled before comparing.
            waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
            assertEquals(Config.SiteUrl + type, shadowOf(web).getLastLoadedUrl());
            assertEquals("عدالة", page.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void aSitePageThatCannotBeFetchedSaysSo() throws Exception {
        // When the page cannot be fetched, an error dialog must appear with no progress dialog
        // still showing.
        offline(() -> {
            start(WebPageActivity.class, intent(WebPageActivity.class, "PAGETYPE", "about"));
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        });
    }

    @Test
    public void sideMenuOpensEachScreen() {
        ProgramsActivity programs = start(ProgramsActivity.class, intent(ProgramsActivity.class));
        NavigationView menu = programs.findViewById(R.id.nav_view);
        // About and privacy both open WebPageActivity, so privacy is also told apart by its
        // PAGETYPE extra.
        Object[][] items = {{R.id.nav_programs, ProgramsActivity.class}, {R.id.nav_favorites, FavoriteLabelsActivity.class},
                {R.id.nav_inbox, InboxActivity.class}, {R.id.nav_invoices, InvoicesActivity.class}, {R.id.nav_plans, PlansActivity.class},
                {R.id.nav_support, FaqCategoryActivity.class}, {R.id.nav_about, WebPageActivity.class}, {R.id.nav_privacy, WebPageActivity.class}};
        for (Object[] item : items) {
            // performIdentifierAction with flags 0 runs the item's action as a tap would.
            menu.getMenu().performIdentifierAction((int) item[0], 0);
            Intent opened = nextStarted(programs, (Class<?>) item[1]);
            if ((int) item[0] == R.id.nav_privacy) assertEquals("privacy", opened.getStringExtra("PAGETYPE"));
        }
    }
}
