/*
 * Shows the documents related to the document item in the DocumentItemId extra. It posts the item
 * id and the signed-in user id to itemrelated. In the callback it builds one GlobalSearch per
 * returned entry, with the raw files array and the info and label objects, and only then attaches
 * a GlobalResultsAdapter over the list.
 */
package com.fenrinix.kw.adalaapplication;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Addapters.GlobalResultsAdapter;
import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Helpers.Helper;
import com.fenrinix.kw.adalaapplication.models.GlobalSearch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The documents related to one item of a document (extra DocumentItemId).
 */
public class ItemDocumentRelatedActivity extends ScreenActivity {

    Helper helper = new Helper();
    RecyclerView relatedRecyclerView;
    /**
     * Entries are appended to this list, which nothing clears.
     */
    ArrayList<GlobalSearch> relatedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.activity_item_document_related, getString(R.string.related_document));
        relatedRecyclerView = findViewById(R.id.relatedRecyclerView);
        relatedRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        Map<String, String> params = new HashMap<>();
        params.put("itemid", getIntent().getStringExtra(Config.DocumentItemId));
        // An empty string is sent when no USERID is saved in the session.
        params.put("userid", helper.getSession(getBaseContext(), "USERID", ""));
        // No progress dialog is passed. Until the response arrives, the RecyclerView has no
        // adapter and shows nothing. On an error, or a status other than 1, it never gets one.
        ApiRequest.post(this, "itemrelated", params, null, response -> {
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject jo = data.getJSONObject(i);
                // files, info and label are passed as JSON, not parsed. A missing key throws,
                // ApiRequest catches the exception, and no adapter is set.
                relatedList.add(new GlobalSearch(jo.getString("DocumentId"), jo.getString("Title"), jo.getString("Number"),
                        jo.getString("Year"), jo.getString("Date"), jo.getString("valid"), jo.getString("Topic"),
                        jo.getString("direct_link"), jo.getJSONArray("files"), jo.getJSONObject("info"), jo.getJSONObject("label")));
            }
            // The adapter is created once the list is filled, so it needs no change notification.
            relatedRecyclerView.setAdapter(new GlobalResultsAdapter(this, relatedList));
        });
    }
}
