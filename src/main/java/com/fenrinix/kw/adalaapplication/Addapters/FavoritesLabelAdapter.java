/*
 * Lists the user's favorite labels, each row showing a title and a count, and lets the user open
 * or delete a label. Tapping a title opens FavoritesActivity with that label's id and title. The
 * delete icon asks for confirmation and then calls deleteItem, which posts the delete to the
 * server and removes the row from both lists only when the reply's status is "1". getFilter
 * narrows the shown rows by a case-insensitive substring of title or count and stores the query in
 * GlobalKeyword, which onBindViewHolder then highlights. resultList holds every row, and
 * resultListFiltered holds the rows that are bound and counted.
 */
package com.fenrinix.kw.adalaapplication.Addapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Config;
import com.fenrinix.kw.adalaapplication.FavoritesActivity;
import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Helpers.Helper;
import com.fenrinix.kw.adalaapplication.Helpers.TextHighlighter;
import com.fenrinix.kw.adalaapplication.R;
import com.fenrinix.kw.adalaapplication.models.FavoriteLabels;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesLabelAdapter extends RecyclerView.Adapter<FavoritesLabelAdapter.MyViewHolder> implements Filterable {
    /**
     * An Activity rather than a plain Context, because the adapter starts activities and shows
     * AlertDialog and ProgressDialog windows from it.
     */
    Activity context;
    private List<FavoriteLabels> resultList;
    /**
     * Starts as the same list object as resultList and is replaced by a new list each time a
     * non-empty filter is published.
     */
    private List<FavoriteLabels> resultListFiltered;
    Helper helper = new Helper();
    /**
     * Holds the last filter text in its original case; while it is non-empty, every bound row
     * highlights matches of it.
     */
    public String GlobalKeyword = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView  lable_title, lable_count;
        ImageView btn_delete;
        MyViewHolder(View view) {
            super(view);
            lable_title = view.findViewById(R.id.lable_title);
            lable_count = view.findViewById(R.id.lable_count);
            btn_delete  = view.findViewById(R.id.delete);
        }
    }

    /**
     * Both fields get the same reference, so all rows show until a filter runs.
     */
    public FavoritesLabelAdapter(List<FavoriteLabels> resultList, Activity context) {
        this.resultList         = resultList;
        this.resultListFiltered = resultList;
        this.context            = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_list_row_favoritelables, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int index) {
        // index is the position in the filtered list, and it is also the position the delete
        // handler passes on.
        final FavoriteLabels result = resultListFiltered.get(index);
        holder.lable_title.setText(result.getTitle());
        holder.lable_count.setText(result.getCount());
        holder.lable_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FavoritesActivity.class);
                intent.putExtra(Config.LabelId, result.getLabelId());
                intent.putExtra(Config.LabelTitle, result.getTitle());
                context.startActivity(intent);
            }
        });
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label id is read while binding, so the dialog's delete button acts on this
                // row's label.
                final String Labelid = result.getLabelId();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true);
                // The label title is appended in parentheses after the confirm text, e.g. a label
                // "Work" gives "<confirm text> ( Work ) ".
                builder.setMessage(context.getString(R.string.delete_confirm) +" ( "+ result.getTitle() +" ) ");
                builder.setIcon(R.drawable.ic_warning_black_24dp);
                builder.setTitle(R.string.system_alert);
                builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The server call happens only after the user confirms; closing or
                        // cancelling the dialog leaves everything unchanged.
                        deleteItem(Labelid, index);
                    }
                });
                builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        // With an empty keyword the row keeps plain text; otherwise title and count matches are
        // bolded on the highlight colour, ignoring case.
        if(!GlobalKeyword.isEmpty()) {
            new TextHighlighter()
            .setBold(true)
            .setBackgroundColor(Color.parseColor(Config.HiglightColor))
            .addTarget(holder.lable_title)
            .addTarget(holder.lable_count)
            .highlight(this.GlobalKeyword, TextHighlighter.CASE_INSENSITIVE_MATCHER);
        }
    }

    @Override
    public int getItemCount() {
        return resultListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {
                // Runs on a worker thread: rows are gathered in this local list, and the
                // shown list is replaced only in publishResults, on the UI thread.
                List<FavoriteLabels> resultListFiltered;
                try {
                    // A null constraint throws here, and the catch below then falls back to the
                    // full list.
                    String charString = constraint.toString();
                    // The keyword is stored before lower-casing; the highlighter's
                    // case-insensitive matcher makes that difference harmless.
                    GlobalKeyword = charString;
                    // An empty query publishes the full list object itself rather than a copy.
                    if (charString.isEmpty()) {
                        resultListFiltered = resultList;
                    } else {
                        ArrayList<FavoriteLabels> filteredList = new ArrayList<>();
                        for (final FavoriteLabels row : resultList) {
                            charString = charString.toLowerCase();
                            // Count is compared as text, so the query "1" matches a count of "12";
                            // a row is kept if either field contains the query.
                            if (row.getTitle().toLowerCase().contains(charString) || row.getCount().toLowerCase().contains(charString) ){
                                filteredList.add(row);
                            }
                        }
                        resultListFiltered = filteredList;
                    }
                } catch (Exception e) {
                    // Any failure while matching, such as a row with a null title, shows every row
                    // rather than a partial result.
                    resultListFiltered = resultList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultListFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list on the UI thread and redraws all rows, which also
                // applies the new highlight keyword.
                resultListFiltered = (ArrayList<FavoriteLabels>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Shows a modal progress dialog and sends a form POST to Config.AppUrl +
     * "deletefavoritelabel"; the listeners below close the dialog and report the outcome with a
     * toast.
     */
    public void deleteItem(final String labelId, final int index){
        final ProgressDialog dialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true);
        RequestQueue MyRequestQueue = ApiRequest.queue(context);
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, Config.AppUrl + "deletefavoritelabel",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("Response", response);
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                    try {
                        // The reply must be a JSON object with string "status" and "message"; a
                        // missing key throws JSONException and lands in the catch below.
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        // Status is compared as text, so only the exact string "1" counts as
                        // success; any other value just shows the server's message.
                        if(status.equals("1")){
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            // index refers to the displayed (possibly filtered) list
                            FavoriteLabels deleted = resultListFiltered.get(index);
                            // Removing by object lets the row leave the full list even when its
                            // position there differs from its filtered position.
                            resultList.remove(deleted);
                            resultListFiltered.remove(deleted);
                            notifyDataSetChanged();
                        }else{
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON shows the retry message; the finally
                        // block still closes the dialog.
                        e.printStackTrace();
                        Toast.makeText(context, context.getString(R.string.error_try_again), Toast.LENGTH_LONG).show();
                    } finally {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure or timeout closes the dialog and shows the generic retry
                    // message; no list is changed.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(context, context.getString(R.string.error_try_again), Toast.LENGTH_LONG).show();
                    Log.d("Error.Response", error.toString());
                }
            }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", Config.AppKey);
                params.put("type", "json");
                // The user id is read from the session under "USERID", with "" as the default when
                // none is stored.
                params.put("userid", helper.getSession(context, "USERID", ""));
                params.put("labelid", labelId);
                Log.d("Params.Response", params.toString());
                return params;
            }
        };
        // Each attempt waits Config.timeout milliseconds, with Volley's default retry count and
        // backoff multiplier.
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(Config.timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyRequestQueue.add(MyStringRequest);
    }


}
