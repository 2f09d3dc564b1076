/*
 * Feeds a RecyclerView with search result rows. It keeps the full list and the list currently
 * shown, and every count, bind and click reads the shown one. A Filter narrows the rows by a
 * keyword and records that keyword so binding can highlight matches, while loadMore appends rows
 * to the shown list. When isAddToFav is set, each row gets a checkbox whose state is kept as
 * document ids in selectedids. Otherwise a tap on a row opens a viewer screen for that document,
 * chosen from the row's own flags.
 */
package com.fenrinix.kw.adalaapplication.Addapters;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Config;
import com.fenrinix.kw.adalaapplication.DocumentActivity;
import com.fenrinix.kw.adalaapplication.Helpers.TextHighlighter;
import com.fenrinix.kw.adalaapplication.PdfActivity;
import com.fenrinix.kw.adalaapplication.R;
import com.fenrinix.kw.adalaapplication.models.Results;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ResultsAdapter extends RecyclerView.Adapter<ResultsAdapter.MyViewHolder>
        implements Filterable {


    /**
     * Unfiltered rows that every filter pass searches. Both constructors store the same list
     * object here and in resultListFiltered, so until a filter publishes another list the two
     * fields share their contents.
     */
    private final List<Results> resultList;
    /**
     * Rows actually displayed. publishResults replaces this list, loadMore grows it in place, and
     * getItemCount, onBindViewHolder and the row click handler read it.
     */
    private List<Results> resultListFiltered;
    /**
     * ActvityTitle and SearchKeyword are only forwarded to DocumentActivity, when a row whose
     * direct-link flag is neither empty nor NO is opened. The one-argument constructor leaves both
     * empty.
     */
    private String ActvityTitle = "";
    /**
     * Last query the filter received. A non-empty value makes each bind highlight it in the row's
     * six value fields, and an empty query turns highlighting off.
     */
    public String GlobalKeyword = "";
    public String SearchKeyword = "";
    /**
     * Selection mode switch, read at every bind. Rows already on screen keep their old look until
     * they are rebound.
     */
    public boolean isAddToFav = false;
    /**
     * Both colours go through Color.parseColor on every bind and click. They must stay in a form
     * it accepts, such as #RRGGBB or #AARRGGBB, or it throws IllegalArgumentException.
     */
    public String unSelectColor = "#FFFFFF";
    public String selectColor = "#1ffcf9f9";
    /**
     * Document ids of checked rows, in the order they were checked. getSelectedids hands out this
     * same list, so changes a caller makes to it change the adapter's state.
     */
    public List<String> selectedids = new ArrayList<>();

    public ResultsAdapter(List<Results> _resultList) {
        this.resultList = _resultList;
        this.resultListFiltered = _resultList;
    }

    public ResultsAdapter(List<Results> _resultList, String _ActvityTitle, String _SearchKeyword) {
        this.resultList = _resultList;
        this.resultListFiltered = _resultList;

        this.ActvityTitle = _ActvityTitle;
        this.SearchKeyword = _SearchKeyword;
    }

    public List<String> getSelectedids(){
        return selectedids;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            // Result list that performFiltering fills and hands to publishResults. It lives on the
            // Filter object returned by one getFilter call.
            List<Results> filteredList = new ArrayList<>();
            // Filter runs performFiltering off the main thread, and this method only builds the
            // list. The swap into the adapter waits for publishResults on the main thread.
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                try {

                    String charString = charSequence.toString();
                    // Stored before any matching, so the following binds highlight the same text
                    // the rows were chosen by. An empty query stored here switches highlighting
                    // off.
                    GlobalKeyword = charString;
                    // An empty query restores the full list object itself rather than a copy.
                    if (charString.isEmpty()) {
                        filteredList = resultList;
                    } else {
                        // Fields are tried in this order: title, date, number, year, document
                        // type, topic. The first one containing the lower-cased query adds the
                        // row, and continue skips the rest, so a row appears once however many
                        // fields match. For query "Tax", a row titled "Income Tax Law" is added at
                        // the title test and its other fields are never read.
                        for (Results row : resultList) {
                            charString = charString.toLowerCase();
                            String Title = row.getTitle().toLowerCase();
                            if (Title.contains(charString)) {
                                filteredList.add(row);
                                continue;
                            }

                            String Date = row.getDate().toLowerCase();
                            if (Date.contains(charString)) {
                                filteredList.add(row);
                                continue;
                            }

                            String Number = row.getNumber().toLowerCase();
                            if (Number.contains(charString)) {
                                filteredList.add(row);
                                continue;
                            }

                            String Year = row.getYear().toLowerCase();
                            if (Year.contains(charString)) {
                                filteredList.add(row);
                                continue;
                            }

                            String DocumentType = row.getDocumentType().toLowerCase();
                            if (DocumentType.contains(charString)) {
                                filteredList.add(row);
                                continue;
                            }

                            String Topic = row.getTopic().toLowerCase();
                            if (Topic.contains(charString)) {
                                filteredList.add(row);
                                continue;
                            }
                        }


                    }
                } catch (Exception e) {
                    // Any exception while matching, for example from a getter, discards the
                    // partial matches and shows the full list unfiltered.
                    filteredList = resultList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread. The unchecked cast holds because performFiltering only
                // stores a List of Results in values.
                resultListFiltered = (List<Results>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Appends to whichever list is displayed. Before any filter publishes, that list is also
     * resultList; afterwards it is the list the last filter produced, which is resultList again
     * after an empty query. An empty argument changes nothing; otherwise a full refresh is
     * requested after each appended row.
     */
    public void loadMore(List<Results> _moredataListResult) {
        if (_moredataListResult.size() > 0) {
            for (Results result:_moredataListResult){
                resultListFiltered.add(result);
                notifyDataSetChanged();
            }
        }
    }


    @NonNull
    @Override
    public ResultsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout's root gets layout params sized for the parent.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.one_list_row_result, viewGroup, false);
        return new ResultsAdapter.MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull final ResultsAdapter.MyViewHolder holder, final int position) {
        // Reads from the shown list, so positions index filtered rows, not resultList.
        final Results result = resultListFiltered.get(position);
        result.getProgramId();
        // Labels are set per row because their wording comes from each result's own labels data.
        setLableName(holder, result);

        // In selection mode, the checkbox and card colour are reset from selectedids on every
        // bind. Holders are recycled and would otherwise keep another row's checked state.
        if (isAddToFav) {
            holder.selected.setVisibility(View.VISIBLE);

            if(!selectedids.contains(result.getDocumentId())){
                holder.selected.setChecked(false);
                holder.mainCard.setBackgroundColor(Color.parseColor(unSelectColor));
            }else{
                holder.selected.setChecked(true);
                holder.mainCard.setBackgroundColor(Color.parseColor(selectColor));
            }

            // A CheckBox has already flipped its checked state when onClick runs, so isChecked
            // here is the new state. Checking adds the id and tints the card; unchecking removes
            // one matching id and clears the tint.
            holder.selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(holder.selected.isChecked()){
                        selectedids.add(result.getDocumentId());
                        holder.mainCard.setBackgroundColor(Color.parseColor(selectColor));
                    }else{
                        holder.mainCard.setBackgroundColor(Color.parseColor(unSelectColor));
                        selectedids.remove(result.getDocumentId());
                    }
                }
            });


        } else {
            // Outside selection mode every bind empties selectedids. Turning isAddToFav off
            // therefore loses the stored selection as soon as any row binds.
            selectedids.clear();
            holder.selected.setVisibility(View.GONE);
            holder.mainCard.setBackgroundColor(Color.parseColor(unSelectColor));
        }

        // Fields that are empty or the literal text "null" are hidden, along with their label
        // where one exists, and shown again for a row that has them.
        if (result.getTitle().equals("") || result.getTitle().equals("null")) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            // The title is HTML. Html.fromHtml(...).toString() drops the markup, then newlines are
            // removed and both ends trimmed, so " <b>Civil Code</b>" is shown as "Civil Code".
            String card_html = result.getTitle();
            String card_view = Html.fromHtml(card_html).toString();
            card_view = card_view.replaceAll("\n", "");
            card_view = card_view.trim();

            // SPANNABLE keeps the text in a buffer that span styling can later be applied to in
            // place.
            holder.title.setText(card_view, TextView.BufferType.SPANNABLE);
        }

        if (result.getNumber().equals("") || result.getNumber().equals("null")) {
            holder.number.setVisibility(View.GONE);
            holder.NumberLabel.setVisibility(View.GONE);
        } else {
            holder.number.setVisibility(View.VISIBLE);
            holder.NumberLabel.setVisibility(View.VISIBLE);
            holder.number.setText(result.getNumber());
        }

        if (result.getYear().equals("") || result.getYear().equals("null")) {
            holder.year.setVisibility(View.GONE);
            holder.YearLabel.setVisibility(View.GONE);
        } else {
            holder.year.setVisibility(View.VISIBLE);
            holder.YearLabel.setVisibility(View.VISIBLE);
            holder.year.setText(result.getYear());
        }

        if (result.getTopic().equals("") || result.getTopic().equals("null")) {
            holder.topic.setVisibility(View.GONE);
        } else {
            holder.topic.setVisibility(View.VISIBLE);
            holder.topic.setText(result.getTopic());
        }

        if (result.getDocumentType().equals("") || result.getDocumentType().equals("null")) {
            holder.documenttype.setVisibility(View.GONE);
        } else {
            holder.documenttype.setVisibility(View.VISIBLE);
            holder.documenttype.setText(result.getDocumentType());
        }

        if (result.getDate().equals("") || result.getDate().equals("null")) {
            holder.date.setVisibility(View.GONE);
            holder.DateLabel.setVisibility(View.GONE);
        } else {
            holder.date.setVisibility(View.VISIBLE);
            holder.DateLabel.setVisibility(View.VISIBLE);
            holder.date.setText(result.getDate());
        }

        // Runs after all texts are set, so it acts on this row's values. Labels are not targets;
        // only values get bold text and the Config.HiglightColor background, matched
        // case-insensitively.
        if(!GlobalKeyword.isEmpty()){

            new TextHighlighter()
                    .setBold(true)
                    .setBackgroundColor(Color.parseColor(Config.HiglightColor))
                    .addTarget(holder.title)
                    .addTarget(holder.number)
                    .addTarget(holder.topic)
                    .addTarget(holder.year)
                    .addTarget(holder.documenttype)
                    .addTarget(holder.date)
                    .highlight(GlobalKeyword, TextHighlighter.CASE_INSENSITIVE_MATCHER);
        }

        // The listener captures the position of this bind and rereads that row from the shown list
        // when tapped.
        holder.mainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Results _result = resultListFiltered.get(position);
                // Only rows whose Valid is exactly YES open. Any other value shows the
                // no-permission message as a long toast.
                if (_result.getValid().equals("YES")) {
                    // An empty or NO direct-link flag opens PdfActivity with the row's id and
                    // title, plus its files, info and labels passed as their toString text. Any
                    // other value opens DocumentActivity with only the id, this adapter's title
                    // and its search keyword, started with FLAG_ACTIVITY_NEW_TASK.
                    if (_result.getIsDirectLink().isEmpty() || _result.getIsDirectLink().equals("NO")) {
                        Intent actvityIntent = new Intent(v.getContext(), PdfActivity.class);
                        actvityIntent.putExtra(Config.DocumentId, _result.getDocumentId());
                        actvityIntent.putExtra(Config.Title, _result.getTitle());
                        actvityIntent.putExtra(Config.filesData, _result.getPdfFiles().toString());
                        actvityIntent.putExtra(Config.DocumentInfo, _result.getInfo().toString());
                        actvityIntent.putExtra(Config.DocumentLabel, _result.getLabels().toString());
                        v.getContext().startActivity(actvityIntent);
                    } else {
                        Intent actvityIntent = new Intent(v.getContext(), DocumentActivity.class);
                        actvityIntent.putExtra(Config.DocumentId, _result.getDocumentId());
                        actvityIntent.putExtra(Config.Title, ActvityTitle);
                        actvityIntent.putExtra(("SearchKeyword"), SearchKeyword);
                        actvityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        v.getContext().startActivity(actvityIntent);
                    }
                    // The opened row's card is tinted after launch. The next bind of this holder
                    // resets the colour.
                    holder.mainCard.setBackgroundColor(Color.rgb(176,229,255));
                } else {
                    Resources resources = v.getResources();
                    String text = resources.getString(R.string.not_have_permation);
                    Toast.makeText(v.getContext(), text, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Each label is read in its own try block. A missing key then leaves only that label with its
     * previous text, and the other labels are still set.
     */
    private void setLableName(final MyViewHolder holder, final Results result) {
        try {
            holder.DateLabel.setText(result.getLabels().getString("Date"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            holder.YearLabel.setText(result.getLabels().getString("Year"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            holder.NumberLabel.setText(result.getLabels().getString("Number"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so the RecyclerView size follows filtering and loadMore.
        return resultListFiltered.size();
    }


    /**
     * Looks up the row's views once per inflated row, so later binds reuse them. Each id must
     * exist in one_list_row_result, or findViewById leaves that field null.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView number;
        public TextView year;
        public TextView NumberLabel;
        public TextView YearLabel;
        public TextView DateLabel;
        public TextView topic;
        public TextView date;
        public TextView documenttype;
        public LinearLayout mainContent;
        public CheckBox selected;
        CardView mainCard;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.Title);
            number = view.findViewById(R.id.Number);
            year = view.findViewById(R.id.Year);

            DateLabel = view.findViewById(R.id.DateLabel);
            YearLabel= view.findViewById(R.id.YearLabel);
            NumberLabel= view.findViewById(R.id.NumberLabel);

            topic = view.findViewById(R.id.Topic);
            date = view.findViewById(R.id.Date);
            documenttype = view.findViewById(R.id.DocumentType);
            mainContent = view.findViewById(R.id.mainContent);
            mainCard = view.findViewById(R.id.mainCard);


            selected = view.findViewById(R.id.selected);
        }
    }


}
