/*
 * Fetches the plans for the session user, keeps each one as its JSON text, and shows them as cards
 * in a ViewPager. Each showPlans call builds a new pager adapter with the current trimmed coupon
 * text. The coupon therefore reaches the cards only when the plans load or when applyCoupon runs.
 */
package com.fenrinix.kw.adalaapplication;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.fenrinix.kw.adalaapplication.Addapters.CardFragmentPagerAdapter;
import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Helpers.Helper;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * The plans, one card each, with a coupon field whose code goes with the plan the user joins.
 */
public class PlansActivity extends ScreenActivity {

    Helper helper = new Helper();
    ViewPager viewPager;
    EditText coupon;
    /**
     * Empty until the response arrives, so applyCoupon before then builds an adapter with no
     * plans.
     */
    String[] plans = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.activity_plans, getString(R.string.plans));
        viewPager = findViewById(R.id.viewPager);
        coupon = findViewById(R.id.coupon);
        getPlans();
    }

    protected void getPlans() {
        Map<String, String> params = new HashMap<>();
        // Sends "" when no USERID is stored in the session.
        params.put("userid", helper.getSession(getBaseContext(), "USERID", ""));
        ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
        ApiRequest.post(this, "plans", params, dialog, response -> {
            JSONArray data = response.getJSONArray("data");
            // The array is replaced, not appended to, so a second load shows only the latest
            // plans.
            plans = new String[data.length()];
            for (int i = 0; i < data.length(); i++) {
                // Each plan object is turned back into a JSON string, since the card adapter takes
                // strings.
                plans[i] = data.getJSONObject(i).toString();
            }
            showPlans();
        });
    }

    /** The cards are made again so that each carries the coupon now typed. */
    public void applyCoupon(View view) {
        showPlans();
    }

    private void showPlans() {
        viewPager.setAdapter(new CardFragmentPagerAdapter(getSupportFragmentManager(), 4, plans, coupon.getText().toString().trim()));
    }
}
