/*
 * Runs the plans screen and checks each outcome twice: by the toast or started intent it produces,
 * and by querying the api helper for the user's invoice and document access. plans() returns only
 * after the plan cards exist as fragment views. join waits for a card by title and presses its
 * join button. The paid test applies a wrong coupon, then a right one, on the same screen before
 * each join.
 */
package com.fenrinix.kw.adalaapplication;

import static com.fenrinix.kw.adalaapplication.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Plan cards, coupon, the free plan subscribes, a paid plan stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    /**
     * Cards are fragment views built after the pager gets its adapter. Finding the annual card
     * means the plan list has loaded and been drawn.
     */
    static PlansActivity plans() {
        PlansActivity plans = start(PlansActivity.class, intent(PlansActivity.class));
        ViewPager pager = plans.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null && card(plans, "الباقة السنوية") != null);
        return plans;
    }

    /** The card of the plan with this title. */
    static View card(PlansActivity plans, String title) {
        // Fragments whose view is not created yet are skipped. Every viewed fragment is assumed to
        // hold a TextView with id title, or the cast fails.
        for (Fragment f : plans.getSupportFragmentManager().getFragments()) {
            View view = f.getView();
            if (view != null && title.contentEquals(((TextView) view.findViewById(R.id.title)).getText())) return view;
        }
        return null;
    }

    static void join(PlansActivity plans, String title) {
        waitFor(() -> card(plans, title) != null);
        // card is called again after the wait, not kept from inside the lambda.
        card(plans, title).findViewById(R.id.join).performClick();
    }

    @Test
    public void freePlanSubscribesAndDocumentsThenOpen() throws Exception {
        String user = newUser(false);
        PlansActivity plans = plans();
        join(plans, "الباقة التجريبية");
        waitForToast("تم الاشتراك في الباقة التجريبية");
        nextStarted(plans, ProgramsActivity.class);
        // A status of 1 means the free plan opened document 1001; the paid test expects 0 for the
        // same call.
        assertEquals(1, api("document", "documentid", "1001", "userid", user, "is_item", "false").getInt("status"));
        JSONObject invoice = api("invoices", "userid", user).getJSONArray("data").getJSONObject(0);
        assertEquals("CAPTURED", invoice.getString("status"));
    }

    @Test
    public void paidPlanOpensThePaymentPageAndStaysUnpaidAndAWrongCouponIsRefused() throws Exception {
        String user = newUser(false);
        PlansActivity plans = plans();
        // The wrong coupon is refused only at join, where the refusal toast is awaited.
        type(plans, R.id.coupon, "WRONG");
        click(plans, plans.getString(R.string.apply_coupon));
        join(plans, "الباقة السنوية");
        waitForToast("كود الخصم غير صحيح");

        type(plans, R.id.coupon, "ADALA10");
        click(plans, plans.getString(R.string.apply_coupon));
        join(plans, "الباقة السنوية");
        Intent[] started = new Intent[1];
        // The join answer comes after a request, so the next started activity is polled. The
        // one-element array lets the lambda store the intent, since captured locals must be
        // effectively final.
        waitFor(() -> (started[0] = org.robolectric.Shadows.shadowOf(plans).getNextStartedActivity()) != null);
        Intent pay = started[0];
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // No browser runs in the test, so the payment page is fetched straight from the intent's
        // URL with java.net.URL.
        String page = new String(new URL(pay.getDataString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("غير مدفوعة"));
        JSONObject invoice = api("invoices", "userid", user).getJSONArray("data").getJSONObject(0);
        assertEquals("NOT CAPTURED", invoice.getString("status"));
        // With ADALA10 applied, the annual plan's invoice total is 90.
        assertEquals("90", invoice.getString("total"));
        assertEquals(0, api("document", "documentid", "1001", "userid", user, "is_item", "false").getInt("status"));
    }
}
