/*
 * Shows global search results as cards, each with title, number, date, year and topic, hiding any
 * field that is empty or "null". Tapping a card checks the row's valid flag; a permitted row opens
 * PdfActivity or DocumentActivity depending on its direct-link flag, and other rows get a
 * no-permission toast. getFilter narrows the cards by a case-insensitive substring of any shown
 * field and stores the query in GlobalKeyword so binding can highlight it. resultList holds every
 * result, and resultListFiltered holds the cards that are bound and counted.
 */
package com.fenrinix.kw.adalaapplication.Addapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Config;
import com.fenrinix.kw.adalaapplication.DocumentActivity;
import com.fenrinix.kw.adalaapplication.Helpers.TextHighlighter;
import com.fenrinix.kw.adalaapplication.PdfActivity;
import com.fenrinix.kw.adalaapplication.R;
import com.fenrinix.kw.adalaapplication.models.GlobalSearch;

import java.util.ArrayList;

public class GlobalResultsAdapter extends RecyclerView.Adapter<GlobalResultsAdapter.MyViewHolder> implements Filterable {
    Context context;
    ArrayList<GlobalSearch> resultList;
    /**
     * Starts as the same list object as resultList and is replaced by a new list each time a
     * non-empty filter is published.
     */
    private ArrayList<GlobalSearch> resultListFiltered;
    /**
     * The last filter text in its original case; when non-empty, all five value views of each
     * bound card highlight it.
     */
    public String GlobalKeyword = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title,number,year,topic,date,DateLabel,YearLabel,NumberLabel;
        public CardView global_search_card;
        public MyViewHolder(View view) {
            super(view);
            title 		 = view.findViewById(R.id.Title);
            number 		 = view.findViewById(R.id.Number);
            year 		= view.findViewById(R.id.Year);
            topic 	= view.findViewById(R.id.Topic);
            date 	 = view.findViewById(R.id.Date);
            DateLabel 	 = view.findViewById(R.id.DateLabel);
            YearLabel 	 = view.findViewById(R.id.YearLabel);
            NumberLabel 	 = view.findViewById(R.id.NumberLabel);
            global_search_card  = view.findViewById(R.id.global_search_card);
        }
    }

    /**
     * Both fields share the given list, so every result shows until a filter is applied.
     */
    public GlobalResultsAdapter(Context netContext, ArrayList<GlobalSearch> netList) {
        this.context            = netContext;
        this.resultList         = netList;
        this.resultListFiltered = netList;
    }

    @Override
    public GlobalResultsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_list_row_global_result, parent, false);
        return new GlobalResultsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GlobalResultsAdapter.MyViewHolder holder, final int position) {
        final GlobalSearch global = resultListFiltered.get(position);
        // A field counts as missing when it is empty or the literal text "null"; its view is
        // hidden, along with its label where there is one, and shown again for a row that has it.
        if(global.getTitle().equals("") || global.getTitle().equals("null") ) {
            holder.title.setVisibility(View.GONE);
        }else{
            holder.title.setVisibility(View.VISIBLE);
            // Only the title is parsed as HTML; tags are dropped and entities decoded, then line
            // breaks removed and the ends trimmed, e.g. "<p>Case 12</p>" becomes "Case 12".
            String title = Html.fromHtml(global.getTitle()).toString();
            title        = title.replaceAll("\n","");
            title        = title.trim();
            holder.title.setText(title);
        }

        if(global.getNumber().equals("") || global.getNumber().equals("null") ) {
            holder.number.setVisibility(View.GONE);
            holder.NumberLabel.setVisibility(View.GONE);
        }else{
            holder.number.setVisibility(View.VISIBLE);
            holder.NumberLabel.setVisibility(View.VISIBLE);
            holder.number.setText(global.getNumber());
        }
        if(global.getDate().equals("") || global.getDate().equals("null") ) {
            holder.date.setVisibility(View.GONE);
            holder.DateLabel.setVisibility(View.GONE);
        }else{
            holder.date.setVisibility(View.VISIBLE);
            holder.DateLabel.setVisibility(View.VISIBLE);
            holder.date.setText(global.getDate());
        }
        if(global.getYear().equals("") || global.getYear().equals("null") ) {
            holder.year.setVisibility(View.GONE);
            holder.YearLabel.setVisibility(View.GONE);
        }else{
            holder.year.setVisibility(View.VISIBLE);
            holder.YearLabel.setVisibility(View.VISIBLE);
            holder.year.setText(global.getYear());
        }
        // Topic has no label view, so only the value itself is hidden.
        if(global.getTopic().equals("") || global.getTopic().equals("null") ) {
            holder.topic.setVisibility(View.GONE);
        }else{
            holder.topic.setVisibility(View.VISIBLE);
            holder.topic.setText(global.getTopic());

        }
        // Matches are bolded on the highlight colour in title, number, topic, year and date.
        if(!GlobalKeyword.isEmpty()) {
            new TextHighlighter()
                .setBold(true)
                .setBackgroundColor(Color.parseColor(Config.HiglightColor))
                .addTarget(holder.title)
                .addTarget(holder.number)
                .addTarget(holder.topic)
                .addTarget(holder.year)
                .addTarget(holder.date)
                .highlight(GlobalKeyword, TextHighlighter.CASE_INSENSITIVE_MATCHER);
        }
        holder.global_search_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the card's own id is handled; a click from any other view does nothing.
                switch (v.getId()){
                    case R.id.global_search_card:
                        // The row is read from the filtered list at click time, using the position
                        // captured when the card was bound.
                        GlobalSearch data = resultListFiltered.get(position);
                        // Only the exact value "YES" allows opening; any other value shows the
                        // no-permission toast.
                        if(data.getValid().equals("YES") ){
                            // "NO" opens PdfActivity with the files, info and label passed as
                            // strings; any other value opens DocumentActivity with only the id and
                            // title.
                            if(data.getIsDirectLink().equals("NO")){
                                Intent pdfIntent = new Intent(v.getContext(), PdfActivity.class);
                                pdfIntent.putExtra(Config.DocumentId, data.getDocumentId());
                                pdfIntent.putExtra(Config.Title, data.getTitle());
                                pdfIntent.putExtra(Config.filesData, data.getPdfFiles().toString());
                                pdfIntent.putExtra(Config.DocumentInfo, data.getInfo().toString());
                                pdfIntent.putExtra(Config.DocumentLabel, data.getLabel().toString());
                                v.getContext().startActivity(pdfIntent);
                            }else{
                                Intent docIntent = new Intent(v.getContext(), DocumentActivity.class);
                                docIntent.putExtra(Config.DocumentId, data.getDocumentId());
                                docIntent.putExtra(Config.Title, data.getTitle());
                                v.getContext().startActivity(docIntent);
                            }
                        }else{
                            Toast.makeText(v.getContext(), v.getResources().getString(R.string.not_have_permation) , Toast.LENGTH_LONG).show();
                        }
                    break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the RecyclerView shows only matching cards.
        return resultListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a worker thread: rows are gathered in this local list, and the
                // shown list is replaced only in publishResults, on the UI thread.
                ArrayList<GlobalSearch> resultListFiltered;
                try {
                    // A null constraint throws here, and the catch below then shows every result.
                    String charString = constraint.toString();
                    GlobalKeyword = charString;
                    if (charString.isEmpty()) {
                        resultListFiltered = resultList;
                    } else {
                        ArrayList<GlobalSearch> filteredList = new ArrayList<>();
                        for (GlobalSearch row : resultList) {
                            charString = charString.toLowerCase();
                            // A card is kept if title, number, date, year or topic contains the
                            // query ignoring case, e.g. the query "2019" keeps a card whose year
                            // or date contains 2019.
                            if (row.getTitle().toLowerCase().contains(charString) || row.getNumber().toLowerCase().contains(charString) ||
                                    row.getDate().toLowerCase().contains(charString) || row.getYear().toLowerCase().contains(charString) ||
                                    row.getNumber().toLowerCase().contains(charString) || row.getTopic().toLowerCase().contains(charString) ){
                                filteredList.add(row);
                            }
                        }
                        resultListFiltered = filteredList;
                    }
                } catch (Exception e) {
                    // Any failure while matching, such as a null field on one row, shows every
                    // result rather than a partial list.
                    resultListFiltered = resultList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultListFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the new list on the UI thread and redraws all cards with the current
                // keyword.
                resultListFiltered = (ArrayList<GlobalSearch>) results.values;
                notifyDataSetChanged();
            }
        };
    }


}
