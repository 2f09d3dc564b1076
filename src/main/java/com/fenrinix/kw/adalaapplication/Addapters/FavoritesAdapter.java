/*
 * Shows saved favorites, each row with a title, number, year, topic, document type, date and three
 * captions read from the favorite's label JSON. The filter from getFilter keeps rows in which any
 * of six fields contains the keyword, ignoring case. It also stores the keyword in GlobalKeyword
 * and swaps resultListFiltered, and binding then highlights that keyword across the row's text
 * views. Empty or "null" field values show as "--", and topic and document type are hidden
 * instead.
 */
package com.fenrinix.kw.adalaapplication.Addapters;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Config;
import com.fenrinix.kw.adalaapplication.Helpers.TextHighlighter;
import com.fenrinix.kw.adalaapplication.R;
import com.fenrinix.kw.adalaapplication.models.Favorite;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.MyViewHolder> implements Filterable {

    /**
     * Full list that the filter searches and falls back to.
     */
    private List<Favorite> resultList;
    /**
     * Rows currently shown; the same object as resultList until a filter publishes.
     */
    public List<Favorite> resultListFiltered;
    public String GlobalKeyword = "";


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_list_row_favorite, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The position indexes the filtered list, as getItemCount does.
        Favorite favorite = resultListFiltered.get(position);
        // The title is rendered from HTML to plain text, then newlines are removed and it is
        // trimmed, so markup and line breaks never show.
        String title =Html.fromHtml(favorite.getTitle()).toString().replaceAll("\n", "").trim();
        holder.title.setText(title);
        setLabels(holder, favorite);

        // The literal string "null" is treated like an empty value; the number then shows "--" but
        // stays visible.
        if (favorite.getNumber().equals("") || favorite.getNumber().equals("null")) {
            holder.number.setText("--");
        } else {
            holder.number.setText(favorite.getNumber());
        }

        if (favorite.getYear().equals("") || favorite.getYear().equals("null")) {
            holder.year.setText("--");
        } else {
            holder.year.setText(favorite.getYear());
        }

        // Topic and document type are hidden when missing; each branch sets visibility so a
        // recycled view does not keep the previous row's state.
        if (favorite.getTopic().equals("") || favorite.getTopic().equals("null")) {
            holder.topic.setText("--");
            holder.topic.setVisibility(View.GONE);
        } else {
            holder.topic.setVisibility(View.VISIBLE);
            holder.topic.setText(favorite.getTopic());
        }


        if (favorite.getDocumentType().equals("") || favorite.getDocumentType().equals("null")) {
            holder.documenttype.setText("--");
            holder.documenttype.setVisibility(View.GONE);
        } else {
            holder.documenttype.setVisibility(View.VISIBLE);
            holder.documenttype.setText(favorite.getDocumentType());
        }

        if (favorite.getDate().equals("") || favorite.getDate().equals("null")) {
            holder.date.setText("--");
        } else {
            holder.date.setText(favorite.getDate());
        }


        // All six text views are highlight targets, matching the six fields the filter searches.
        if (!GlobalKeyword.isEmpty()) {
            TextHighlighter highlighter = new TextHighlighter()
                    .setBold(true)
                    .setBackgroundColor(Color.parseColor(Config.HiglightColor))
                    .addTarget(holder.title)
                    .addTarget(holder.number)
                    .addTarget(holder.topic)
                    .addTarget(holder.year)
                    .addTarget(holder.documenttype)
                    .addTarget(holder.date);
            highlighter.highlight(GlobalKeyword, TextHighlighter.CASE_INSENSITIVE_MATCHER);
        }

    }

    /**
     * Each caption is read in its own try block, so a missing key in the label JSON leaves only
     * that caption unset.
     */
    private void setLabels(MyViewHolder holder, Favorite favorite) {

        try {
            holder.numberLabel.setText(favorite.getLabel().getString("Number"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            holder.yearLabel.setText(favorite.getLabel().getString("Year"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            holder.dateLabel.setText(favorite.getLabel().getString("Date"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return resultListFiltered.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView number;
        public TextView year;
        public TextView topic;
        public TextView date;
        public TextView documenttype;
        public TextView numberLabel;
        public TextView yearLabel;
        public TextView dateLabel;


        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.Title);
            number = view.findViewById(R.id.Number);
            year = view.findViewById(R.id.Year);
            topic = view.findViewById(R.id.Topic);
            date = view.findViewById(R.id.Date);
            documenttype = view.findViewById(R.id.DocumentType);
            numberLabel = view.findViewById(R.id.NumberLabel);
            yearLabel = view.findViewById(R.id.YearLabel);
            dateLabel = view.findViewById(R.id.DateLabel);
        }
    }

    /**
     * Keeps a reference to rowsList as both the full and the initially shown list.
     */
    public FavoritesAdapter(List<Favorite> rowsList) {
        resultList = rowsList;
        resultListFiltered = resultList;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a worker thread: rows are gathered in this local list, and the
                // shown list is replaced only in publishResults, on the UI thread.
                List<Favorite> resultListFiltered;
                try {
                    // A null charSequence throws here and falls through to the full list.
                    String keyword = charSequence.toString();
                    GlobalKeyword = keyword;
                    // An empty keyword restores the full list.
                    if (keyword.isEmpty()) {
                        resultListFiltered = resultList;

                    } else {
                        // A new list is made on each pass, so results from earlier searches do not
                        // build up.
                        ArrayList<Favorite> filteredList = new ArrayList<>();
                        for (Favorite row : resultList) {
                            // The lowercased keyword is compared with the six lowercased fields. A
                            // row matches when any one field contains it.
                            keyword = keyword.toLowerCase();
                            if (row.getTitle().toLowerCase().contains(keyword) || row.getNumber().toLowerCase().contains(keyword) || row.getDate().toLowerCase().contains(keyword) || row.getYear().toLowerCase().contains(keyword) || row.getTopic().toLowerCase().contains(keyword) || row.getDocumentType().toLowerCase().contains(keyword)   ) {
                                filteredList.add(row);
                            }
                        }
                        resultListFiltered = filteredList;
                    }
                } catch (Exception err) {
                    // Any exception, including a null field failing on toLowerCase, shows the full
                    // list.
                    resultListFiltered = resultList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultListFiltered;
                // Only values is set; publishResults reads nothing else.
                return filterResults;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread, replaces the shown list and redraws every row.
                resultListFiltered = (ArrayList<Favorite>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


}
