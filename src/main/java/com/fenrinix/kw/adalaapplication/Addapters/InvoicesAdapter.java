/*
 * Shows invoices in a RecyclerView, each row giving number, status, total and end date, with a
 * filter that narrows the rows by a typed keyword. resultList holds every invoice and
 * resultListFiltered holds the rows shown. Both start as the same list passed to the constructor,
 * and only the filter's publishResults swaps in a new one. The filter also stores the keyword in
 * GlobalKeyword, which each later bind uses to highlight matches. Tapping a row's card opens
 * InvoiceDetailsActivity with that invoice's fields as extras.
 */
package com.fenrinix.kw.adalaapplication.Addapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Config;
import com.fenrinix.kw.adalaapplication.Helpers.TextHighlighter;
import com.fenrinix.kw.adalaapplication.InvoiceDetailsActivity;
import com.fenrinix.kw.adalaapplication.R;
import com.fenrinix.kw.adalaapplication.models.Invoice;

import java.util.ArrayList;
import java.util.List;

public class InvoicesAdapter extends RecyclerView.Adapter<InvoicesAdapter.MyViewHolder> implements Filterable {
    Context context;
    /**
     * Keyword the filter last ran with; empty means no highlighting. It is written on the filter's
     * worker thread and read while binding.
     */
    public String GlobalKeyword="";
    public List<Invoice> resultListFiltered;
    public final List<Invoice> resultList;
    /**
     * Reassigned on every bind, so it holds whichever row was bound last; the click listener looks
     * up its own item instead of reading this field.
     */
    Invoice result;

    private String[] listItemsSecondRow;
    private String[] listItemsFirstRow;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView invoice_number,invoiceAmount,invoiceStatus,invoiceDate ;


        public CardView mainCart;


        public MyViewHolder(View view) {
            super(view);
            mainCart= view.findViewById(R.id.invoiceManCart) ;
            invoice_number = view.findViewById(R.id.invoice_number);
            invoiceStatus = view.findViewById(R.id.invoiceStatus);
            invoiceAmount = view.findViewById(R.id.invoiceAmount);
            invoiceDate = view.findViewById(R.id.invoiceDate);

        }
    }

    public InvoicesAdapter(List<Invoice> moviesList,Context context) {
        this.resultList=moviesList;
        this.resultListFiltered=moviesList;
        this.context=context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.one_list_row_invoce, parent, false);

        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        result = resultListFiltered.get(position);

        holder.invoice_number.setText(result.getNumber());

        holder.invoiceStatus.setText(result.getStatus());

        // Only the exact, case-sensitive status CAPTURED turns green; a value such as captured
        // goes to the else branch.
        if(result.getStatus().equals("CAPTURED"))
        {
            holder.invoiceStatus.setTextColor(Color.parseColor("#228B22"));
        } else {
            // Back to the plain colour the other fields keep.
            holder.invoiceStatus.setTextColor(holder.invoiceAmount.getTextColors());
        }
        holder.invoiceAmount.setText(result.getTotal());
        holder.invoiceDate.setText(result.getEnd_date());


        // Marks case-insensitive occurrences of the keyword in the row's text fields, in bold on
        // the highlight colour from Config.
        if(!GlobalKeyword.isEmpty()){
            new TextHighlighter()
                    .setBold(true)
                    .setBackgroundColor(Color.parseColor(Config.HiglightColor))

                    .addTarget(holder.invoice_number)
                    .addTarget(holder.invoiceStatus)
                    .addTarget(holder.invoiceStatus)
                    .addTarget(holder.invoiceAmount)
                    .addTarget(holder.invoiceDate)

                    .highlight(GlobalKeyword, TextHighlighter.CASE_INSENSITIVE_MATCHER);

        }


        holder.mainCart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {

                switch (v.getId()) {
                    case R.id.invoiceManCart:
                        // Looks the item up at click time by the position captured at bind, in
                        // whatever list is shown at that moment.
                        Invoice result_item =  resultListFiltered.get(position);





                        Intent intent = new Intent(context, InvoiceDetailsActivity.class);


                        // Ten fields go across as extras keyed by Config constants, so a reader
                        // must use the same constants to get them back.
                        intent.putExtra(Config.invoiceNumber, result_item.getNumber());
                        intent.putExtra(Config.invoiceAmmount, result_item.getAmmount());
                        intent.putExtra(Config.invoiceDevicesNum, result_item.getDevices_num());
                        intent.putExtra(Config.invoiceDiscount, result_item.getDiscount());
                        intent.putExtra(Config.invoiceEnddate, result_item.getEnd_date());
                        intent.putExtra(Config.invoicePaymentid, result_item.getPayment_id());
                        intent.putExtra(Config.invoicePlanTitle, result_item.getPlanTitle());
                        intent.putExtra(Config.invoiceTotal, result_item.getTotal());
                        intent.putExtra(Config.invoiceStatus, result_item.getStatus());
                        intent.putExtra(Config.invoicePaymentType, result_item.getPayment_type());

                        v.getContext().startActivity(intent);



                        break;



                }


            }
        });


    }

    @Override
    public int getItemCount() {
        // Counts only the rows that pass the current filter, not every invoice in resultList.
        return resultListFiltered.size();
    }
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a worker thread: rows are gathered in this local list, and the
                // shown list is replaced only in publishResults, on the UI thread.
                List<Invoice> resultListFiltered;
                try {

                    String charString = charSequence.toString();
                    // Stored before matching so the following binds highlight this keyword; an
                    // empty string turns highlighting off.
                    GlobalKeyword=charString;
                    if (charString.isEmpty()) {
                        // An empty keyword restores the full list object itself, not a copy.
                        resultListFiltered = resultList;
                    } else {

                        ArrayList<Invoice> filteredList = new ArrayList<>();

                        for (Invoice row : resultList) {
                            // Lowercasing both the keyword and each field makes matching
                            // case-insensitive: keyword Cap matches status CAPTURED, because cap
                            // is in captured.
                            String pattern = charSequence.toString().toLowerCase();
                            if (row.getNumber().toLowerCase().contains(pattern)|| row.getTotal().toLowerCase().contains(pattern)|| row.getStatus().toLowerCase().contains(pattern) || row.getEnd_date().toLowerCase().contains(pattern) ) {
                                filteredList.add(row);
                            }

                        }


                        resultListFiltered = filteredList;




                    }

                }catch (Exception e){
                    // Any exception while matching, such as a null field on one invoice, makes the
                    // filter show every invoice rather than a partial result.
                    resultListFiltered = resultList;

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultListFiltered;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps the shown list on the UI thread and redraws every row, which also
                // reapplies highlighting with the new keyword.
                resultListFiltered = (ArrayList<Invoice>) filterResults.values;

                notifyDataSetChanged();
            }
        };
    }
}
