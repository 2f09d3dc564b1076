/*
 * Binds one FaqCategory per RecyclerView row, showing its title. A tap starts FaqActivity with the
 * category's id under "CategoryId" and its title under Config.Title, which FaqActivity uses as the
 * screen title. The adapter reads the caller's list on every bind and count.
 */
package com.fenrinix.kw.adalaapplication.Addapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Config;
import com.fenrinix.kw.adalaapplication.FaqActivity;
import com.fenrinix.kw.adalaapplication.R;
import com.fenrinix.kw.adalaapplication.models.FaqCategory;

import java.util.List;

/**
 * Rows of the support categories; a tap opens the questions of that category.
 */
public class FaqCategoryAdapter extends RecyclerView.Adapter<FaqCategoryAdapter.MyViewHolder> {
    /**
     * The list is held by reference, not copied. A caller that changes it must notify the adapter
     * itself.
     */
    private final List<FaqCategory> categories;
    Context context;

    public FaqCategoryAdapter(List<FaqCategory> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_list_row_faq_category, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        FaqCategory category = categories.get(position);
        holder.title.setText(category.title);
        // The listener is set again on each bind and captures that position's category, so a
        // recycled row always opens the category it now shows.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), FaqActivity.class);
            // FaqActivity reads this with getStringExtra("CategoryId"), so the key must stay the
            // same in both classes.
            intent.putExtra("CategoryId", category.id);
            intent.putExtra(Config.Title, category.title);
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.faqCategoryTitle);
        }
    }
}
