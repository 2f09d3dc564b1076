/*
 * Shows items in a RecyclerView, each row with an optional HTML title, body text and a collapsible
 * note, plus a button that opens related documents when the item has any. mDataSource holds every
 * item and resultListFiltered holds the rows shown. They are the same list until the filter
 * publishes a new one, and loadMore appends to both. Display settings kept in public fields (night
 * mode, the zoomed text size and the filter keyword) are read on each bind. They affect rows bound
 * after a change, so rows already on screen need notifyDataSetChanged to pick them up.
 */
package com.fenrinix.kw.adalaapplication.Addapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Config;
import com.fenrinix.kw.adalaapplication.Helpers.TextHighlighter;
import com.fenrinix.kw.adalaapplication.ItemDocumentRelatedActivity;
import com.fenrinix.kw.adalaapplication.R;
import com.fenrinix.kw.adalaapplication.models.ItemsList;

import java.util.ArrayList;
import java.util.List;

public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.MyViewHolder> implements Filterable
{
    private final ArrayList<ItemsList> mDataSource;
    private final Context mContext;
    private    ArrayList<ItemsList> resultListFiltered;
    public String GlobalKeyword="";
    /**
     * When true, rows bind with white title and body text on a black body and a yellow
     * related-documents button; otherwise black text and colours from resources.
     */
    public boolean isNightMode = false;
    public boolean isZoomed=false;
    /**
     * Text size in sp, applied only when isZoomed is true; the zoom methods keep it between 4 and
     * 28.
     */
    public float textSize=28;


    public void zoomInTextSize(){
        // Once either zoom method has run, every bind forces textSize on title, text and
        // note. Before that, layout sizes apply.
        isZoomed=true;

        // Steps up by 4 with a cap of 28: from 24 it becomes 28, and from the starting 28 it stays
        // 28 because 32 is cut back.
        this.textSize=this.textSize+4;
        if(this.textSize >28) {
            this.textSize=28;
        }
    }

    public void zoomOutTextSize(){
        isZoomed=true;

        // Steps down by 4 with a floor of 4: 28 gives 24, 8 gives 4, and from then on it stays 4.
        this.textSize=this.textSize - 4;
        if(this.textSize <=4) {
            this.textSize=4;
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView _itemTitle;
        TextView _itemText;
        TextView _itemNote;
        LinearLayout _noteEditedBox;
        LinearLayout _item_note_box;
        ImageView _collapseImageNote;
        Button relatedItemDocument;

        public MyViewHolder(View itemView) {
            super(itemView);
            _itemTitle = itemView.findViewById(R.id.itemTitle);
            _itemText = itemView.findViewById(R.id.itemText);
            _itemNote = itemView.findViewById(R.id.itemNote);
            relatedItemDocument = itemView.findViewById(R.id.relatedItemDocument);
            _noteEditedBox = itemView.findViewById(R.id.noteEditedBox);
            _item_note_box = itemView.findViewById(R.id.item_note_box);
            _collapseImageNote = itemView.findViewById(R.id.noteEditedBoxImage);


        }
    }

    public ItemsAdapter(Context context, ArrayList<ItemsList> items) {
        mContext = context;
        mDataSource = items;
        resultListFiltered=items;

    }

    @Override
    public  MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.one_list_row_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Positions refer to the shown, possibly filtered, list rather than mDataSource.
        final ItemsList _item = resultListFiltered.get(position);

        // Copied to a final local so the click listener below sends the id of the item bound here.
        final String DocumentItemId=_item.getDocumentItemId();



        // An empty title hides the view so it takes no space; fromHtml turns the title's markup
        // into styled text.
        if(!_item.getTitle().isEmpty())
        {
            holder._itemTitle.setVisibility(View.VISIBLE);
            holder._itemTitle.setText(  Html.fromHtml(_item.getTitle()), TextView.BufferType.SPANNABLE);
        } else {
            holder._itemTitle.setVisibility(View.GONE);
        }

        // getHasRelation is a count, and any positive count shows the button with {num} in the
        // string resource replaced by it; a count of 3 puts 3 in the label.
        if(_item.getHasRelation() >0)
        {
            holder.relatedItemDocument.setVisibility(View.VISIBLE);
            holder.relatedItemDocument.setText(mContext.getString(R.string.related_item_document_with_count).replace("{num}", String.valueOf(_item.getHasRelation())));

            holder.relatedItemDocument.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Intent intent = new Intent(v.getContext(), ItemDocumentRelatedActivity.class);
                    intent.putExtra(Config.DocumentItemId,DocumentItemId);
                    // The start goes through the adapter's stored context, and Android needs
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
                    // activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);


                }
            });

        }else{
            // Zero or negative counts hide the button, so a listener left from an earlier bind
            // cannot be tapped.
            holder.relatedItemDocument.setVisibility(View.GONE);
        }

        if(!_item.getText().isEmpty())
        {

            // Inter-word justification exists only from API 26 (Oreo), so older devices keep the
            // layout's alignment.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // do stuff on Android Oreo and above devices
                holder._itemText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            }

            holder._itemText.setVisibility(View.VISIBLE);

            new SpannableStringBuilder(_item.getText());
            holder._itemText.setText(Html.fromHtml(_item.getText()));
        } else {
            holder._itemText.setVisibility(View.GONE);
        }

        // Tapping the note box toggles the note text and swaps the icon: a hidden note is shown
        // with ic_colapse_plus, and a shown note is hidden with ic_colapse_munse.
        holder._item_note_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder._itemNote.getVisibility() == View.GONE){
                    holder._collapseImageNote.setImageResource(R.drawable.ic_colapse_plus);
                    holder._itemNote.setVisibility(View.VISIBLE);
                }else{
                    holder._collapseImageNote.setImageResource(R.drawable.ic_colapse_munse);
                    holder._itemNote.setVisibility(View.GONE);
                }



            }
        });




        // An item with an empty note hides the whole note box, toggle included.
        if(!_item.getNote().isEmpty())
        {
                    holder._item_note_box.setVisibility(View.VISIBLE);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        // do stuff on Android Oreo and above devices
                        holder._itemNote.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                    }


                    holder._itemNote.setText(  Html.fromHtml(_item.getNote()), TextView.BufferType.SPANNABLE);

        } else {
            holder._item_note_box.setVisibility(View.GONE);
        }


        // Both branches set the same four colours, so a recycled row does not keep these colours
        // from the item bound before.
        if(isNightMode){
            holder._itemTitle.setTextColor(Color.WHITE);
            holder._itemText.setTextColor(Color.WHITE);
            holder._itemText.setBackgroundColor(Color.BLACK);
            holder.relatedItemDocument.setTextColor(Color.YELLOW);
        }else {
            holder._itemTitle.setTextColor(Color.BLACK);
            holder._itemText.setTextColor(Color.BLACK);
            holder._itemText.setBackgroundColor(mContext.getColor(R.color.bg_item));
            holder.relatedItemDocument.setTextColor(mContext.getColor(R.color.relatedItemDocumentColor));

        }


        // Marks occurrences of the keyword in title, text and note without regard to case, while
        // the filter itself matched case-sensitively.
        if(!GlobalKeyword.isEmpty()){
                        new TextHighlighter()
                .setBold(true)
                .setBackgroundColor(Color.parseColor(Config.HiglightColor))

                           .addTarget(holder._itemTitle)
                           .addTarget(holder._itemText)
                           .addTarget(holder._itemNote)


                .highlight(GlobalKeyword, TextHighlighter.CASE_INSENSITIVE_MATCHER);
        }


        if(this.isZoomed)
        {
            holder._itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,this.textSize );
            holder._itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP,this.textSize );
            holder._itemNote.setTextSize(TypedValue.COMPLEX_UNIT_SP,this.textSize );
        }


    }

    @Override
    public int getItemCount() {
        // Counts only the rows that pass the current filter.
        return resultListFiltered.size();
    }


    public void loadMore(List<ItemsList>list){

        // While no filter is active, resultListFiltered is mDataSource, so these items also land
        // in the source list; while one is, they are added to the source list as well, so they
        // stay once the filter is cleared. An empty list does nothing.
        if (list.size()>0) {
            for (ItemsList item : list){
                if (resultListFiltered != mDataSource) mDataSource.add(item);
                // notifyDataSetChanged runs once for each added item, redrawing every row each
                // time.
                resultListFiltered.add(item);
                this.notifyDataSetChanged();

            }

        }
    }




    @Override
    public Filter getFilter()
    {
        return new Filter() {

            final ArrayList<ItemsList> filteredList = new ArrayList<>();
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a worker thread: rows are gathered in this local list, and the
                // shown list is replaced only in publishResults, on the UI thread.
                ArrayList<ItemsList> resultListFiltered;
                try {

                    String charString = charSequence.toString();
                    GlobalKeyword=charString;
                    if (charString.isEmpty()) {
                        // An empty keyword restores the full source list object itself.
                        resultListFiltered = mDataSource;
                    } else {



                        for (ItemsList row : mDataSource) {


                            // String.contains is case-sensitive, so keyword law does not match a
                            // title holding Law; title, text and note are compared as stored, HTML
                            // tags included.
                            if (row.getTitle().contains(charString)  || row.getText().contains(charString) || row.getNote().contains(charString) ) {

                                filteredList.add(row);

                            }
                        }


                        resultListFiltered = filteredList;



                    }

                }catch (Exception e){
                    // Any exception while matching, such as a null field, falls back to the full
                    // source list.
                    resultListFiltered = mDataSource;

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultListFiltered;
                filterResults.count = resultListFiltered.size();

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps the shown list on the UI thread; later loadMore calls compare it with
                // mDataSource to decide whether items must also go into the source list.
                resultListFiltered = (ArrayList<ItemsList>) filterResults.values;

                notifyDataSetChanged();
            }
        };
    }
}
