/*
 * Lets the user check several items in a searchable dialog and shows the checked names on the
 * spinner's one closed-view line. performClick builds a new dialog on each click. Its search box
 * filters items into a shown list, taps write the check state straight onto the shared
 * KeyPairBoolData objects, and OK rebuilds the label and calls the listener. Because the selection
 * lives in the items themselves, getSelectedIds and ResetText read and clear the same objects the
 * dialog changed.
 */
package com.fenrinix.kw.adalaapplication.MultiSpinnerSearch;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.fenrinix.kw.adalaapplication.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that opens a multi-choice dialog with a search box over its items; it shows the
 * checked names, or the hint when none is checked. The item list is kept by reference, so it may
 * be filled after setItems.
 */
public class MultiSpinnerSearch extends AppCompatSpinner {

    /**
     * Receives the whole item list, not just the checked ones, so callers must test isSelected
     * themselves.
     */
    public interface MultiSpinnerListener {
        void onItemsSelected(List<KeyPairBoolData> items);
    }

    private List<KeyPairBoolData> items = new ArrayList<>();
    private MultiSpinnerListener listener;
    private String hintText = "";
    /**
     * A one-entry adapter behind the spinner. showText swaps that single entry to show either the
     * hint or the joined names.
     */
    private final ArrayAdapter<String> label;

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, new ArrayList<>());
        // The adapter gets an entry right away, so the spinner has a row to display before
        // setHintText is called.
        label.add(hintText);
        setAdapter(label);
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        showText(hintText);
    }

    public void setItems(List<KeyPairBoolData> items, int position, MultiSpinnerListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Returns ids in list order, and an empty list when nothing is checked.
     */
    public List<Long> getSelectedIds() {
        List<Long> ids = new ArrayList<>();
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) ids.add(item.getId());
        }
        return ids;
    }

    /** Unchecks every item and shows the hint again. */
    public void ResetText() {
        // Only the flags and the label change here; the listener is not called.
        for (KeyPairBoolData item : items) item.setSelected(false);
        showText(hintText);
    }

    /**
     * Clearing before adding keeps exactly one entry in the spinner's adapter.
     */
    private void showText(String text) {
        label.clear();
        label.add(text);
    }

    @Override
    public boolean performClick() {
        Context context = getContext();
        EditText search = new EditText(context);
        search.setHint(R.string.search);
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<KeyPairBoolData> shown = new ArrayList<>();
        ArrayAdapter<KeyPairBoolData> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, shown);
        list.setAdapter(adapter);
        // The position indexes the filtered shown list, not items, so the item is taken from
        // there. The flag is written as soon as the row is tapped, so closing the dialog without
        // OK keeps the change but leaves the label as it was.
        list.setOnItemClickListener((parent, view, position, id) -> shown.get(position).setSelected(list.isItemChecked(position)));
        Runnable filter = () -> {
            // Matching is a case-insensitive substring test: "ab" matches "Cab". An empty query
            // matches every item.
            String query = search.getText().toString().toLowerCase();
            shown.clear();
            for (KeyPairBoolData item : items) {
                if (item.getName().toLowerCase().contains(query)) shown.add(item);
            }
            adapter.notifyDataSetChanged();
            // Filtering shifts positions, so the ListView's checks are reset from each item's own
            // flag. For example, an item checked at position 3 may sit at position 0 after typing.
            for (int i = 0; i < shown.size(); i++) list.setItemChecked(i, shown.get(i).isSelected());
        };
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter.run();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // This first run fills the list with every item and its check before the dialog appears.
        filter.run();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        new AlertDialog.Builder(context)
                .setTitle(hintText)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    List<String> names = new ArrayList<>();
                    for (KeyPairBoolData item : items) {
                        if (item.isSelected()) names.add(item.getName());
                    }
                    // For example, checked items "A" and "B" give "A, B"; with none checked, the
                    // hint is shown again.
                    showText(names.isEmpty() ? hintText : TextUtils.join(", ", names));
                    if (listener != null) listener.onItemsSelected(items);
                })
                .show();
        // Returning true marks the click as handled. super.performClick is not called, so the
        // spinner's own dropdown never opens.
        return true;
    }
}
