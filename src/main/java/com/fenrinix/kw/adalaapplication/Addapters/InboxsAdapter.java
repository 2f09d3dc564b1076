package com.fenrinix.kw.adalaapplication.Addapters;

import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Config;
import com.fenrinix.kw.adalaapplication.Helpers.TextHighlighter;
import com.fenrinix.kw.adalaapplication.R;
import com.fenrinix.kw.adalaapplication.models.Inbox;

import java.util.ArrayList;
import java.util.List;

public class InboxsAdapter extends RecyclerView.Adapter<InboxsAdapter.MyViewHolder> implements Filterable {
    private List<Inbox> resultList;
    public List<Inbox> resultListFiltered;
    public String GlobalKeyword = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView subject, content, date;
        ImageView emailIcon;
        public MyViewHolder(View view) {
            super(view);
            subject         = view.findViewById(R.id.inboxSubject);
            content         = view.findViewById(R.id.inboxDetails);
            date            = view.findViewById(R.id.inboxDate);
            emailIcon       = view.findViewById(R.id.emailIcon);
        }
    }


    public InboxsAdapter(List<Inbox> resultList) {
        this.resultList         = resultList;
        this.resultListFiltered = resultList;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {
                // Runs on a worker thread: rows are gathered in this local list, and the
                // shown list is replaced only in publishResults, on the UI thread.
                List<Inbox> resultListFiltered;
                try {
                    String charString = constraint.toString();
                    GlobalKeyword = charString;
                    if (charString.isEmpty()) {
                        resultListFiltered = resultList;
                    } else {
                        ArrayList<Inbox> filteredList = new ArrayList<>();
                        for (final Inbox row : resultList) {
                            charString = charString.toLowerCase();
                            if (row.getCreated().toLowerCase().contains(charString) || row.getSubject().toLowerCase().contains(charString) ||
                                row.getText().toLowerCase().contains(charString) ){
                                filteredList.add(row);
                            }
                        }
                        resultListFiltered = filteredList;
                    }
                } catch (Exception e) {
                    resultListFiltered = resultList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultListFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                resultListFiltered = (ArrayList<Inbox>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_list_row_inbox, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Inbox inbox = resultListFiltered.get(position);
        holder.subject.setText(inbox.getSubject());
        holder.content.setText(html2text(inbox.getText().toString()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            holder.content.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        holder.date.setText(inbox.getCreated());
        if(inbox.getIs_replay().toString().equals("YES")){
            holder.emailIcon.setImageResource(R.drawable.icons_msg_open);
        } else {
            holder.emailIcon.setImageResource(R.drawable.icons_msg_close);
        }
        if(!GlobalKeyword.isEmpty()) {
            new TextHighlighter()
                .setBold(true)
                .setBackgroundColor(Color.parseColor(Config.HiglightColor))
                .addTarget(holder.subject)
                .addTarget(holder.content)
                .addTarget(holder.date)
                .highlight(GlobalKeyword, TextHighlighter.CASE_INSENSITIVE_MATCHER);
        }
    }
    public String html2text(String html) {
        html = html.replaceAll("\\<.*?\\>", "");
        html = html.replaceAll("\r","<br/>");
        html = html.replaceAll("<([bip])>.*?</\u0001>","");
        html = html.replaceAll("\n"," ");
        html = html.replaceAll("&quot;","\"");
        html = html.replaceAll("<(.*?)\\>"," ");//Removes all items in brackets
        html = html.replaceAll("<(.*?)\\\n"," ");
        html = html.replaceFirst("(.*?)\\>", " ");//Removes any text up to a leftover closing bracket
        html = html.replaceAll("&nbsp;"," ");
        html = html.replaceAll("&amp;"," ");
        return getSafeSubstring(html, 50);
    }
    public String getSafeSubstring(String s, int maxLength){
        if(!TextUtils.isEmpty(s)){
            if(s.length() >= maxLength){
                return s.substring(0, maxLength);
            }
        }
        return s;
    }
    @Override
    public int getItemCount() {
        return resultListFiltered.size();
    }


}
