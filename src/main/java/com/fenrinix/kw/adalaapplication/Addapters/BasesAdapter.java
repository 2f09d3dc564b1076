/*
 * Shows a list of Base rows in a RecyclerView, each rendered from HTML into one TextView, with
 * search matches highlighted and an adjustable text size. The constructor keeps the given list and
 * starts by showing all of it. The filter from getFilter keeps the rows whose text contains the
 * keyword, stores that keyword in GlobalKeyword and swaps the shown list, and onBindViewHolder
 * then highlights that keyword. zoomInTextSize and zoomOutTextSize change textSize and set
 * isZoomed, but the new size reaches a row only when it is bound again, so the caller must request
 * a refresh.
 */
package com.fenrinix.kw.adalaapplication.Addapters;

import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.util.TypedValue;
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
import com.fenrinix.kw.adalaapplication.models.Base;

import java.util.ArrayList;

public class BasesAdapter extends RecyclerView.Adapter<BasesAdapter.MyViewHolder> implements Filterable {
/**
 * The list the RecyclerView shows; it is the same object as mDataSource until a filter publishes a
 * result.
 */
private ArrayList<Base> resultListFiltered;
    private final ArrayList<Base> mDataSource;
    /**
     * Keyword of the latest filter pass; while it is empty, bound rows get no highlighting.
     */
    public String GlobalKeyword = "";
    /**
     * Stays false until a zoom method runs, and until then rows keep the layout's own text size.
     */
    boolean isZoomed = false;
    /**
     * Size in sp that is applied only when isZoomed is set; the zoom methods keep it between 4 and
     * 28.
     */
    public  float textSize=28;


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_list_row_base, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The position indexes the filtered list, the same list getItemCount counts.
        Base base = resultListFiltered.get(position);

        // Rows with empty text are hidden rather than left as a blank gap; holders are recycled,
        // so both the VISIBLE and GONE branches are needed to reset a reused view.
        if (!base.getText().isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                holder.baseText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        // The SPANNABLE buffer type lets spans be attached to the text after it is set.
        holder.baseText.setText(Html.fromHtml(base.getText()),TextView.BufferType.SPANNABLE);
            holder.baseText.setVisibility(View.VISIBLE);


            // Highlighting runs after setText so it acts on the text just bound to this row.
            if (!GlobalKeyword.isEmpty())
                new TextHighlighter().setBold(true).setBackgroundColor(Color.parseColor(Config.HiglightColor)).addTarget(holder.baseText).highlight(GlobalKeyword, TextHighlighter.CASE_INSENSITIVE_MATCHER);


            // When not zoomed the size is left as it is, so a recycled view keeps whatever size it
            // already had.
            if (isZoomed)
                holder.baseText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        } else {
            holder.baseText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return resultListFiltered.size();
    }


    /**
     * Raises the size by 4 sp and caps it at 28: from the default 28 it stays 28, and from 20 it
     * becomes 24.
     */
    public void zoomInTextSize(){
        this.isZoomed = true;
        this.textSize=textSize+4;
        if (this.textSize>28)
            this.textSize = 28;
    }

    /**
     * Lowers the size by 4 sp with a floor of 4: 28 becomes 24 then 20, and 6 would drop to 2 and
     * be raised to 4.
     */
    public void zoomOutTextSize(){
        this.isZoomed = true;
        this.textSize=textSize-4;
        if (this.textSize<=4)
        this.textSize = 4;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            ArrayList<Base> filteredList = new ArrayList<>();

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a worker thread: rows are gathered in this local list, and the
                // shown list is replaced only in publishResults, on the UI thread.
                ArrayList<Base> resultListFiltered;
                try {
                    String keyword = charSequence.toString();
                    GlobalKeyword = keyword;
                    // An empty keyword restores the full list.
                    if (keyword.isEmpty()) {
                        resultListFiltered = mDataSource;
                    } else {
                        for (Base row : mDataSource) {
                            // A case-sensitive substring test on the raw text, which still holds
                            // its HTML markup because rendering happens only at bind time.
                            if (row.getText().contains(keyword))
                            {
                                filteredList.add(row);
                            }
                        }
                        resultListFiltered = filteredList;
                    }
                } catch (Exception err) {
                    // Any exception, such as a null charSequence failing on toString, falls back
                    // to the full list.
                    resultListFiltered = mDataSource;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultListFiltered;
                filterResults.count = resultListFiltered.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread, replaces the shown list and redraws every row.
                resultListFiltered = (ArrayList<Base>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView baseText;

        public MyViewHolder(View view) {
            super(view);
            baseText = view.findViewById(R.id.baseTitle);
        }
    }

    /**
     * Keeps a reference to rowsList as both the source and the initially shown list.
     */
    public BasesAdapter(ArrayList<Base> rowsList) {
        mDataSource = rowsList;
        resultListFiltered = mDataSource;
    }




}
