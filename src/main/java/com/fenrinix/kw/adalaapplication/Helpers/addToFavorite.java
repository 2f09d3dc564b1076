/*
 * Lets a user file one or more documents under a favorite label, using two server round trips. An
 * addToFav call shows a loading dialog. getFavoriteLabels then posts the user id to
 * "favoritelabels" and, on status "1", lists the returned labels in a single-choice dialog.
 * Tapping a label calls doAddTofav, which posts the document ids, label, program and topic to
 * "addfavorite". On success, finalDoneAddes resets the results list and the header views that
 * setViewElemnet must have supplied beforehand.
 */
package com.fenrinix.kw.adalaapplication.Helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fenrinix.kw.adalaapplication.Addapters.ResultsAdapter;
import com.fenrinix.kw.adalaapplication.Config;
import com.fenrinix.kw.adalaapplication.R;
import com.fenrinix.kw.adalaapplication.models.FavoriteLabels;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class addToFavorite {

    /**
     * Label chooser built in getFavoriteLabels; doAddTofav's callbacks dismiss it once the add
     * request answers.
     */
    private AlertDialog levelDialog;
    private Context context;
    String TAG="addToFavorite";
    /**
     * Shared progress dialog created by addToFav, so one of the addToFav overloads must run before
     * either request method touches it.
     */
    private ProgressDialog dialog;
    private Helper helper = new Helper();

    /**
     * These view references are read only by finalDoneAddes and stay null until setViewElemnet is
     * called.
     */
    private ResultsAdapter resultAdapter;
    private TextView ic_add_favorite_text;
    private TextView ic_add_favorite_done_text;
    private ImageView ic_result_add_favorite;

    public addToFavorite(Context context) {
        this.context = context;
    }

    public void setViewElemnet(ResultsAdapter resultAdapter, TextView ic_add_favorite_text,
                               TextView ic_add_favorite_done_text,
                               ImageView ic_result_add_favorite ){
        this.resultAdapter = resultAdapter;
        this.ic_add_favorite_text = ic_add_favorite_text;
        this.ic_add_favorite_done_text = ic_add_favorite_done_text;
        this.ic_result_add_favorite = ic_result_add_favorite;
    }

    /**
     * Topic id is always sent as an empty string from here.
     */
    public void addToFav(View view,String DocumentId,String ProgramId) {
        dialog = ProgressDialog.show(view.getContext(), "", this.context.getString(R.string.loading), true);
        getFavoriteLabels(view,DocumentId,ProgramId,"");
    }

    /**
     * The list is flattened with toString, so ids 12 and 15 travel as "[12, 15]" until doAddTofav
     * strips the brackets, leaving "12, 15".
     */
    public void addToFav(View view, List<String> DocumentId, String ProgramId) {
        dialog = ProgressDialog.show(view.getContext(), "", this.context.getString(R.string.loading), true);
        getFavoriteLabels(view,DocumentId.toString(),ProgramId,"");
    }

    /**
     * Rows in the chooser are built from this same list, so the row index passed to the click
     * handler maps straight back to a label.
     */
    private List<FavoriteLabels> favLabels;
    private ArrayAdapter favArrayAdapter;
    private void getFavoriteLabels(final View view,String DocumentId,String ProgramId,String TopicId) {

        // A fresh list per call keeps labels from an earlier opening out of the chooser.
        favLabels = new ArrayList<FavoriteLabels>();
        // Reopens the shared progress dialog if an earlier callback dismissed it.
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // Expects JSON with "status", "message" and a "data" array of objects holding "LabelId"
        // and "Title"; a missing key throws JSONException, caught below.
        StringRequest request = new StringRequest(Request.Method.POST, Config.AppUrl + "favoritelabels", new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    String message = jsonObj.getString("message");
                    // Status is compared as the string "1"; any other value only shows the
                    // server's message.
                    if (status.equals("1")) {
                        JSONArray jsonlabels = jsonObj.getJSONArray("data");

                        for (int i = 0; i < jsonlabels.length(); i++) {
                            JSONObject jo = jsonlabels.getJSONObject(i);
                            String LabelId = jo.getString("LabelId");
                            String Title = jo.getString("Title");
                            FavoriteLabels labels = new FavoriteLabels(LabelId, Title);
                            favLabels.add(labels);
                        }


                        // ArrayAdapter takes each row's text from the item's toString.
                        favArrayAdapter = new ArrayAdapter(view.getContext(), R.layout.simple_list_item_single_choice, favLabels);

                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                        // Closes the chooser without adding anything; the lambda's dialog
                        // parameter hides the progress dialog field here.
                        builder.setPositiveButton(R.string.close, (dialog, whichButton) -> {
                            levelDialog.dismiss();
                        });

                        builder.setTitle(context.getString(R.string.select_label));
                        // Passing -1 leaves no row preselected.
                        builder.setSingleChoiceItems(favArrayAdapter, -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Picking a row keeps the chooser open; doAddTofav's response
                                // handlers close it.
                                doAddTofav(favLabels.get(which).getLabelId(),DocumentId,ProgramId,TopicId);
                            }
                        });

                        levelDialog = builder.create();
                        levelDialog.show();
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, and the finally block still hides the
                    // progress dialog.
                    e.printStackTrace();
                } finally {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.AppKey);
                params.put("type", "json");
                // Falls back to "0" when no user id is stored in the session.
                params.put("userid", helper.getSession(context, "USERID", "0").toString());
                return params;
            }
        };
        // Each request goes to the app's one Volley queue.
        ApiRequest.queue(context).add(request);
    }

    /**
     * Posts one add request for the chosen label and the given documents, closing both dialogs
     * whatever the outcome.
     */
    private void doAddTofav(String lalbelid,String documentId,String ProgramId,String TopicId) {
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // strip the brackets left by List.toString()
        documentId = documentId.replace("[","").replace("]","");

        // documentId is reassigned above, so this effectively final copy is what the anonymous
        // getParams can capture.
        String finalDocumentId = documentId;
        StringRequest request = new StringRequest(Request.Method.POST, Config.AppUrl + "addfavorite", new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    String message = jsonObj.getString("message");
                    if (status.equals("1")) {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        // The list reset happens only on status "1"; other statuses just show the
                        // message.
                        finalDoneAddes(context);
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // Closing the chooser in finally covers success, a non-"1" status and a parse
                    // error alike.
                    if (levelDialog.isShowing()) {
                        levelDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                Log.d(TAG, String.valueOf(error.getMessage()));
                // A network or HTTP error also closes the chooser, so the user must start over
                // from addToFav.
                if (levelDialog.isShowing()) {
                    levelDialog.dismiss();
                }
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.AppKey);
                params.put("type", "json");
                params.put("documentid", finalDocumentId);
                params.put("labelid", lalbelid);
                params.put("programid", ProgramId);
                params.put("topicid", TopicId);
                params.put("userid", helper.getSession(context, "USERID", "0").toString());
                return params;
            }
        };

        ApiRequest.queue(context).add(request);
    }

    /**
     * Leaves add-to-favorite mode: clears the adapter's flag and selected ids, redraws the list,
     * and swaps the "done" text back to the "add" text and icon.
     */
    private void finalDoneAddes(Context context) {
        // With an empty results list nothing is reset, including the header views.
        if(resultAdapter.getItemCount()>0) {
            resultAdapter.isAddToFav = false;
            resultAdapter.selectedids.clear();
            resultAdapter.notifyDataSetChanged();
            ic_add_favorite_done_text.setVisibility(View.GONE);
            ic_add_favorite_text.setVisibility(View.VISIBLE);
            ic_result_add_favorite.setImageDrawable(context.getApplicationContext().getResources().getDrawable(R.drawable.ic_favorite));
        }
    }

}
