/*
 * Replaces the spinner's own popup. performClick copies the adapter's items as strings and lists
 * them in a dialog under a search box. Each edit narrows the list, and a tap maps the shown item
 * back to its adapter position and selects it. The title and button text must be set before the
 * click to be used, and without an adapter the stock popup opens instead.
 */
package com.pribenia.merchant.searchablespinner;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spinner whose click opens a dialog listing the adapter's items under a search field that
 * filters them; picking an item selects it in the spinner.
 */
public class SearchableSpinner extends Spinner {

    private String mTitle = "";
    /**
     * The positive button gets no listener, so pressing it only closes the dialog and keeps the
     * current selection.
     */
    private String mPositiveButton = "";

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setPositiveButton(String text) {
        mPositiveButton = text;
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter spinnerAdapter = getAdapter();
        if (spinnerAdapter == null) {
            return super.performClick();
        }
        // Items are copied once per click through String.valueOf, so each entry shows its toString
        // text, and changes to the adapter while the dialog is open are not seen.
        final List<String> items = new ArrayList<>();
        for (int i = 0; i < spinnerAdapter.getCount(); i++) {
            items.add(String.valueOf(spinnerAdapter.getItem(i)));
        }
        // shown is the filtered copy that backs the list, while items keeps adapter order so
        // indexOf can recover positions.
        final List<String> shown = new ArrayList<>(items);
        final ArrayAdapter<String> listAdapter =
                new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, shown);

        EditText searchEditText = new EditText(getContext());
        searchEditText.setHint(android.R.string.search_go);
        ListView listView = new ListView(getContext());
        listView.setAdapter(listAdapter);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(searchEditText);
        content.addView(listView);

        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(mTitle)
                .setView(content)
                .setPositiveButton(mPositiveButton, null)
                .show();

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching is a case-insensitive substring test on the trimmed query, and an empty
                // query keeps every item. Example: "band" keeps "Bandra" and drops "Andheri".
                String query = s.toString().trim().toLowerCase();
                shown.clear();
                for (String item : items) {
                    if (item.toLowerCase().contains(query)) {
                        shown.add(item);
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions in the filtered list differ from adapter positions, so the text is
                // looked up in items instead. When several items have the same text, the first one
                // is chosen.
                setSelection(items.indexOf(shown.get(position)));
                dialog.dismiss();
            }
        });
        // Returning true reports the click as handled, so the stock popup never opens.
        return true;
    }
}
