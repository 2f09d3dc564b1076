/*
 * Loads the items of one document from the "items" endpoint a page at a time and appends them to a
 * RecyclerView. onCreate wires the views and requests page 0. Each response updates the start and
 * count labels, shows or hides the next button, and appends the page's rows. doLoadMore asks for
 * the following page only while start is below count. The offset, the two pagination strings and
 * the item list are shared by these steps.
 */
package com.fenrinix.kw.adalaapplication;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Addapters.ItemsAdapter;
import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.models.ItemsList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The items of a document (extras DocumentId, Title), a page at a time.
 */
public class ItemsActivity extends ScreenActivity {

    RecyclerView itemsList;
    TextView labelPaginationStart, labelPaginationTotal;
    Button nextItem;
    /**
     * The adapter holds this same list. Rows are only ever appended, so each loaded page is added
     * below the ones already shown.
     */
    ArrayList<ItemsList> items = new ArrayList<>();
    ItemsAdapter itemsAdapter;
    String DocumentId;
    /**
     * Both hold the strings the server sent and start at "0", so doLoadMore does nothing until a
     * first response has set them.
     */
    String paginationStrat = "0", paginationTotal = "0";
    int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.activity_items, getIntent().getStringExtra(Config.Title));
        DocumentId = getIntent().getStringExtra(Config.DocumentId);
        labelPaginationStart = findViewById(R.id.paginationStrat);
        labelPaginationTotal = findViewById(R.id.paginationTotal);
        nextItem = findViewById(R.id.nextItem);
        itemsList = findViewById(R.id.itemsList);
        itemsList.setLayoutManager(new LinearLayoutManager(this));
        itemsAdapter = new ItemsAdapter(getBaseContext(), items);
        itemsList.setAdapter(itemsAdapter);
        getItems(offset);
    }

    public void doLoadMore(View view) {
        // For example, start "20" and count "45" gives 20 < 45, so the next page is requested. A
        // non-numeric value makes parseInt throw NumberFormatException.
        if (Integer.parseInt(paginationStrat) < Integer.parseInt(paginationTotal)) {
            // The pre-increment raises the field before the call, so the page sent and the stored
            // offset are the same number (1, then 2, and so on).
            getItems(++offset);
        }
    }

    public void getItems(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("documentid", DocumentId);
        params.put("offset", String.valueOf(page));
        ApiRequest.post(this, "items", params, null, response -> {
            paginationTotal = response.getString("count");
            paginationStrat = response.getString("start");
            labelPaginationStart.setText(paginationStrat);
            labelPaginationTotal.setText(paginationTotal);
            // Uses the same test as doLoadMore, so the button disappears once start reaches count.
            nextItem.setVisibility(Integer.parseInt(paginationStrat) < Integer.parseInt(paginationTotal) ? View.VISIBLE : View.GONE);
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject jo = data.getJSONObject(i);
                // hasRelation arrives as a string and is parsed to int; a non-numeric value throws
                // NumberFormatException inside the callback.
                items.add(new ItemsList(jo.getString("DocumentItemId"), jo.getString("Title"), jo.getString("Note"),
                        jo.getString("Text"), Integer.parseInt(jo.getString("hasRelation"))));
            }
            // A full-list notify covers the rows just appended after the existing ones.
            itemsAdapter.notifyDataSetChanged();
        });
    }
}
