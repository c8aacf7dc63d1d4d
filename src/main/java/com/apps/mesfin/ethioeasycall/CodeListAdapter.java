/*
 * Builds list rows that show a name, an icon and an international dialing code. The rows come from
 * three parallel arrays indexed by position, and each call to getView inflates the mylist layout
 * again. The labels array handed to the superclass sets the row count.
 */
package com.apps.mesfin.ethioeasycall;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * List adapter whose rows show a name, an icon and an international dialing code.
 * */

public class CodeListAdapter extends ArrayAdapter<String> {
    /**
     * labels, icons and codes are index-aligned: entry i of each fills row i.
     */
    private final AppCompatActivity activity;
    private final String[] labels;
    private final Integer[] icons;
    private final String[] codes;

    public CodeListAdapter(AppCompatActivity activity, String[] labels, Integer[] icons, String[] codes) {
            // The length of labels becomes the adapter's count and so the number of rows.
            super(activity, R.layout.mylist, labels);
            this.activity = activity;
            this.labels = labels;
            this.icons = icons;
            this.codes = codes;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // A new row is inflated for every position and the view argument is ignored.
            View rowView =  inflater.inflate(R.layout.mylist, null, true);
            TextView txtTitle = rowView.findViewById(R.id.item);
            ImageView imageView = rowView.findViewById(R.id.icon);
            TextView txtCode = rowView.findViewById(R.id.intCode);

            txtTitle.setText(labels[position]);
            imageView.setImageResource(icons[position]);
            // The code gets a fixed prefix, so a codes entry of 44 shows as Code= +44.
            txtCode.setText("Code= +"+codes[position]);
            return rowView;
        }
}
