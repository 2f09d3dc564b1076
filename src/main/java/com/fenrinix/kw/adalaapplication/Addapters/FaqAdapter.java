/*
 * Lists FAQ entries, each row showing the question in a TextView and the answer in a WebView.
 * onBindViewHolder wraps the answer HTML in a page marked right to left and loads it with no base
 * URL.
 */
package com.fenrinix.kw.adalaapplication.Addapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.R;
import com.fenrinix.kw.adalaapplication.models.Faq;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.MyViewHolder> implements Filterable {


    public final List<Faq> resultList;
    public List<Faq> resultListFiltered;
    Context context;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_list_row_faq, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Reads resultList, the same list getItemCount counts.
        Faq faq = resultList.get(position);
        holder.title.setText(faq.getQuotation());

        // dir='rtl' lays the answer out right to left inside the WebView.
        String dataText = "<html dir='rtl' lang=''><body>" + faq.getAnswer() + "</body></html>";

        holder.webView.getSettings().setJavaScriptEnabled(true);
        // The wrapped HTML is loaded as UTF-8 text/html with null base and history URLs.
        holder.webView.loadDataWithBaseURL(null, dataText, "text/html", "UTF-8", null);
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    @Override
    public Filter getFilter() {
        return null;
    }


    public FaqAdapter(List<Faq> rowsList, Context context) {
        resultList = rowsList;
        // resultListFiltered starts as the same list object as resultList.
        resultListFiltered = resultList;
        this.context = context;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public WebView webView;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.faq_title);
            webView = view.findViewById(R.id.webView);


        }

    }
}
