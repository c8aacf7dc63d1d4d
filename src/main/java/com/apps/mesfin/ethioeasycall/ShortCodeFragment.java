/*
 * Lists the short numbers from a fixed table and, on a tap, offers to dial the number or open a
 * message to it. The inflated ListView gets one label per table row, and the click handler reads
 * the tapped row by position. The row's type picks call or SMS, and the host activity's language
 * mode picks which strings the dialog shows, so the host must be EthioEasyCallMainActivity.
 */
package com.apps.mesfin.ethioeasycall;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

/**
 * Page of the short numbers; a tap offers to call the number or to text it.
 */
public class ShortCodeFragment extends Fragment {

    // rows {name, number, type}: type "0" is called, "1" is sent an SMS; written sorted by name
    static String[][] shortCodeEntries = {
            {"Addis Ababa Water and Sewerage", "906", "0"},
            {"Commercial Bank of Ethiopia", "951", "0"},
            {"Dashen Bank", "6333", "0"},
            {"Ethio Telecom Customer Service", "994", "0"},
            {"Ethio Telecom Packages", "999", "1"},
            {"Ethiopian Airlines", "6787", "0"},
            {"Ethiopian Electric Utility", "905", "0"},
            {"Federal Police", "991", "0"},
            {"Fire and Emergency", "939", "0"},
            {"National Exam Results", "6284", "1"},
            {"Red Cross Ambulance", "907", "0"},
            {"Telebirr Customer Service", "127", "0"},
            {"Traffic Police", "945", "0"}};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a ListView because it is cast and returned as the fragment's
        // view; passing false lets the fragment manager attach it to the container.
        ListView listView = (ListView) inflater.inflate(R.layout.short_code_layout, container, false);
        // This cast fails for any other host activity, and the handler below reads the language
        // mode from this activity on every tap.
        final EthioEasyCallMainActivity mainActivity = (EthioEasyCallMainActivity) getActivity();

        String[] labels = new String[shortCodeEntries.length];
        for (int i = 0; i < shortCodeEntries.length; i++) {
            // Label row i matches table row i, for example "Federal Police  991", so a list
            // position indexes the table directly.
            labels[i] = shortCodeEntries[i][0] + "  " + shortCodeEntries[i][1];
        }
        listView.setAdapter(new ArrayAdapter<String>(mainActivity, android.R.layout.simple_list_item_1, labels));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String[] entry = shortCodeEntries[position];
                // Any type other than "0" leads to SMS, as with the "999" row whose type is "1".
                final boolean call = entry[2].equals("0");
                // Mode 0 selects the A strings and any other mode the E strings; because it is
                // read per tap, a language change shows up without rebuilding the list.
                boolean amharic = mainActivity.getLanguageMode() == 0;
                int clickTo = call ? (amharic ? R.string.clickToCallA : R.string.clickToCallE)
                        : (amharic ? R.string.clickToSMSA : R.string.clickToSMSE);

                new AlertDialog.Builder(mainActivity)
                        .setTitle(getText(amharic ? R.string.infoSMSA : R.string.infoSMSE))
                        .setMessage(entry[0] + "\n" + getText(amharic ? R.string.theCodeIsA : R.string.theCodeIsE) + " " + entry[1])
                        .setPositiveButton(getText(clickTo) + entry[1], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_DIAL only fills in the dialer and leaves placing the call
                                // to the user; smsto opens a message addressed to the number.
                                startActivity(call ? new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entry[1]))
                                        : new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + entry[1])));
                            }
                        })
                        .setNegativeButton(getText(amharic ? R.string.setCloseA : R.string.setCloseE), null)
                        .show();
            }
        });
        return listView;
    }
}
