/*
 * Lists the questions and answers of the category given in the "CategoryId" extra, under the title
 * from Config.Title. The adapter is attached at once over an empty list. The faq response's data
 * array is then turned into Faq objects and appended to that same list, and the adapter is told to
 * redraw.
 */
package com.fenrinix.kw.adalaapplication;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Addapters.FaqAdapter;
import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.models.Faq;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The questions and answers of one support category (extra "CategoryId").
 */
public class FaqActivity extends ScreenActivity {

    RecyclerView faqRecyclerView;
    /**
     * FaqAdapter holds this same list object, so rows appear only after the callback adds to it
     * and calls notifyDataSetChanged.
     */
    ArrayList<Faq> faqList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.activity_faq, getIntent().getStringExtra(Config.Title));
        faqRecyclerView = findViewById(R.id.faqRecyclerView);
        faqRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FaqAdapter faqAdapter = new FaqAdapter(faqList, this);
        faqRecyclerView.setAdapter(faqAdapter);

        Map<String, String> params = new HashMap<>();
        params.put("category_id", getIntent().getStringExtra("CategoryId"));
        // No dialog is shown. On a network error or a status other than 1, ApiRequest shows a
        // toast and the list stays empty.
        ApiRequest.post(this, "faq", params, null, response -> {
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject jo = data.getJSONObject(i);
                // If any of these keys is missing, getString throws. ApiRequest catches the
                // exception, so rows added before it stay in the list, but the adapter is not
                // notified.
                faqList.add(new Faq(jo.getString("FaqId"), jo.getString("Quotation"), jo.getString("Answer"), jo.getString("CategoryId"), jo.getString("status")));
            }
            faqAdapter.notifyDataSetChanged();
        });
    }
}
