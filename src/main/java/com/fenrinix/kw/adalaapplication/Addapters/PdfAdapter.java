/*
 * Backs an adapter-based list of PDF files, building each row with title, file size and page
 * count, and opens PdfViewActivity when a row's card is tapped. Rows are read straight from the
 * list given to the constructor, and each item's position serves as its id.
 */
package com.fenrinix.kw.adalaapplication.Addapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.fenrinix.kw.adalaapplication.Config;
import com.fenrinix.kw.adalaapplication.PdfViewActivity;
import com.fenrinix.kw.adalaapplication.R;
import com.fenrinix.kw.adalaapplication.models.Pdf;

import java.util.ArrayList;

public class PdfAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final ArrayList<Pdf> mDataSource;


    public PdfAdapter(Context context, ArrayList<Pdf> items) {
        mDataSource = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on each call without using convertView, so no state carries over
        // from another row.
        final Pdf _item = (Pdf) getItem(position);

        // Get view for row item

        View rowView = mInflater.inflate(R.layout.one_list_row_pdf, parent, false);


        TextView title = rowView.findViewById(R.id.pdfTitle);
        TextView size = rowView.findViewById(R.id.filesize);
        TextView pagecount = rowView.findViewById(R.id.pagecount);
        CardView cardView= rowView.findViewById(R.id.pdfCardView);


        // A null title hides the title view; size and page count below are set only when present,
        // otherwise the layout's own text stays.
        if (_item.getTitle() != null) {


            title.setText(Html.fromHtml(_item.getTitle()));

        }else{
            title.setVisibility(View.GONE);
        }



       if (_item.getFileSzie() != null) {
            size.setText(_item.getFileSzie().toString());

        }

        if (_item.getPageNum() != null) {
            pagecount.setText(_item.getPageNum().toString());

        }


        cardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                Intent intent = new Intent(v.getContext(), PdfViewActivity.class);
                // NEW_TASK lets the start succeed even when the view's context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Config.PdfUrl, _item.getUrl());
                // The file id goes under the literal key PdfId, while the other extras use keys
                // from Config.
                intent.putExtra("PdfId", _item.getFileid());
                intent.putExtra(Config.Title, _item.getTitle());
                v.getContext().startActivity(intent);
                // Tints the tapped card light blue after starting the viewer; the tint lasts only
                // until this row is inflated again.
                cardView.setBackgroundColor(Color.rgb(176,229,255));
            }
        });


        return rowView;
    }



}
