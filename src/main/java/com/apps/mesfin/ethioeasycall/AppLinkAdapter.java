/*
 * Supplies the rows of a list of apps. Each call to getView inflates a new row from
 * personal_ad_widow and fills it from four parallel arrays indexed by the row position: a title, a
 * tappable download link, a description and an icon. The labels array given to the superclass sets
 * the row count, so the other three arrays need at least as many entries.
 */
package com.apps.mesfin.ethioeasycall;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * List adapter for the other apps; each row shows a title, a download link, a description and an icon.
 * */

public class AppLinkAdapter extends ArrayAdapter<String> {
    /**
     * The four arrays below are index-aligned: entry i of each describes row i.
     */
    private final AppCompatActivity activity;
    private final String[] titles;
    private final String[] links;
    private final String[] descriptions;
    private final Integer[] icons;

    public AppLinkAdapter(AppCompatActivity activity, String[] labels, String[] links, String[] descriptions, Integer[] icons) {
            // ArrayAdapter reports the length of labels as its count, and that decides how many
            // rows the list asks for.
            super(activity, R.layout.personal_ad_widow, labels);
            this.activity = activity;
            this.titles = labels;
            this.links = links;
            this.descriptions = descriptions;
            this.icons = icons;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // A new row is inflated on every call and the view argument is not reused. Passing a
            // null parent means the row gets no layout parameters from the list.
            View rowView = inflater.inflate(R.layout.personal_ad_widow, null, true);
            TextView txtTitle = rowView.findViewById(R.id.itemOthers);
            TextView txtLink = rowView.findViewById(R.id.describeOneOthers);
            TextView txtDescription = rowView.findViewById(R.id.describeTwoOthers);

        // LinkMovementMethod makes the anchor set below respond to taps by opening its href.
        if(txtLink!=null)
            txtLink.setMovementMethod(LinkMovementMethod.getInstance());

        ImageView imageView = rowView.findViewById(R.id.iconOthers);

            txtTitle.setText(titles[position]);
            // Html.fromHtml turns the anchor into a link span, so the row shows the fixed words
            // Click here to Download while links[position] is the target.
            txtLink.setText(Html.fromHtml("<a href=\"" + links[position] + "\">Click here to Download </a>"));
            txtDescription.setText(descriptions[position]);
            // icons holds drawable resource ids, so setImageResource can load each one directly.
            imageView.setImageResource(icons[position]);
            return rowView;
        }
}
