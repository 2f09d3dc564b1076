/*
 * Backs a list of programs, each row showing the program's name and an icon chosen by name from
 * the app's drawables. Rows are built fresh on each getView from the constructor's list, with
 * positions as ids.
 */
package com.fenrinix.kw.adalaapplication.Addapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrinix.kw.adalaapplication.R;
import com.fenrinix.kw.adalaapplication.models.Program;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ProramsAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final Context mContext;
    private final ArrayList<Program> mDataSource;


    public ProramsAdapter(Context context, ArrayList<Program> items) {
        mContext = context;
        mDataSource = items;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        final Program _item = (Program) getItem(position);

        View rowView = mInflater.inflate(R.layout.one_list_row_proram, parent, false);

        TextView title = rowView.findViewById(R.id.title);
        title.setText(_item.getName());

        // Any exception here is swallowed, leaving the icon as the layout sets it while the name
        // still shows.
        try {
            ImageView icon = rowView.findViewById(R.id.program_logo);

            // icon drawable is looked up by name ("ic_" + icon key)
            int resId = getResId("ic_"+_item.getIcon(), R.drawable.class);
            // The white tint applies whether or not a drawable is found; an icon key home looks up
            // the field ic_home.
            icon.setColorFilter(Color.WHITE);
            if (resId != -1)
                icon.setImageResource(resId);

        } catch (Exception e) {
        }


        return rowView;
    }

    /**
     * Reads the int value of a static field named resName on class c by reflection, such as a
     * generated drawable id. An unknown name or any other failure prints the stack trace and
     * returns -1, which getView treats as not found.
     */
    public static int getResId(String resName, Class<?> c) {

        try {
            Field idField = c.getDeclaredField(resName);
            // For a static field the object passed to getInt is ignored, so passing the field
            // itself works.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


}
