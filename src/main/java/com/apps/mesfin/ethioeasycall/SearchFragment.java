/*
 * Builds a search screen that looks up entries in two shared static tables, short codes from
 * ShortCodeFragment and countries from CountryCodeFragment, and lets the user dial or text a
 * result. A submit click runs a case-insensitive substring filter on the table chosen by the radio
 * group. The filter packs matching rows into a static filtered array, a second pass copies their
 * first column into a names array, and that array feeds the list adapter. Tapping a list row uses
 * the same position in the filtered array to open a call/SMS dialog or a local-number dialog. The
 * activity's language mode picks Amharic (mode 0) or English strings throughout.
 */
package com.apps.mesfin.ethioeasycall;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.Comparator;

public class SearchFragment extends Fragment {

    /**
     * View references bound in onCreateView; every method that touches them needs the view to have
     * been created first.
     */
    EditText searchInput;
    Button submitButton;
    TextView titleText, searchTitleText;
    RadioButton shortCodeRadio, countryRadio;
    RadioGroup optionGroup;
    ListView resultList;

    /**
     * Host activity cast in onCreateView; its getLanguageMode() is read on every label change,
     * with 0 choosing the Amharic string resources and any other value the English ones.
     */
    EthioEasyCallMainActivity mainActivity;

    Context appContext;

    /**
     * Set to the fragment whose view was most recently created, so getInstance() returns null
     * until onCreateView has run once.
     */
    private static SearchFragment instance;
    
    /**
     * Display names for the list, where index i is always the column 0 value of row i in the
     * matching filtered array, so a list position can be used directly as a row index.
     */
    static String[] shortCodeResultNames, countryResultNames;
    /**
     * Matching rows are packed from row 0 upward, and rows after the last match stay null; the
     * name extraction and item-click code rely on this packing.
     */
    static String[][] filteredShortCodes, filteredCountries;

    /**
     * Scans every non-null row and keeps the ones where any column contains the keyword, ignoring
     * case, storing their first three columns in filteredShortCodes in the original row order.
     */
    private void filterShortCodes(String[][] entries,String keyWord){

        int rows = entries.length;
        int cols = entries.length;
        // A fresh array on each call, so results from an earlier search never remain in rows past
        // the new match count.
        filteredShortCodes = new String[rows][cols];
        int count = 0;
        for(int i=0;i<entries.length;i++){
            String[] entry = entries[i];
            if (entry == null) continue;
            for (int j=0;j<entry.length;j++){
                // Both sides are upper-cased before contains(), so "taxi" matches "TAXI Service";
                // an empty keyword would match every row, but the submit handler never passes one.
                String entryData = entry[j].toUpperCase();
                String keyWordUpper = keyWord.toUpperCase();
                if (entryData.contains(keyWordUpper)) {
                    // With rows {A,"123","0"} and {B,"999","1"} and keyword "9", only B matches
                    // and lands in row 0; the break stops the column loop so a row matching in
                    // several columns is still added once.
                    filteredShortCodes[count][0] = entries[i][0];
                    filteredShortCodes[count][1] = entries[i][1];
                    filteredShortCodes[count][2] = entries[i][2];
                    count++;
                    break;
                }
            }
        }
    }

    /**
     * Same filter as filterShortCodes, applied to the country table and writing into
     * filteredCountries, where column 0 is the name, column 1 a drawable name and column 2 the
     * dialing code, as read by the item-click handler.
     */
    private void filterCountries(String[][] entries,String keyWord){

        int rows = entries.length;
        int cols = entries.length;
        filteredCountries = new String[rows][cols];
        int count = 0;
        for(int i=0;i<entries.length;i++){
            String[] entry = entries[i];
            if (entry == null) continue;
            for (int j=0;j<entry.length;j++){
                String entryData = entry[j].toUpperCase();
                String keyWordUpper = keyWord.toUpperCase();
                if (entryData.contains(keyWordUpper)) {
                    filteredCountries[count][0] = entries[i][0];
                    filteredCountries[count][1] = entries[i][1];
                    filteredCountries[count][2] = entries[i][2];
                    count++;
                    break;
                }
            }
        }
    }

    /**
     * Returns the static instance captured in onCreateView, which lets other code reach the live
     * fragment.
     */
    public static synchronized SearchFragment getInstance() {
        return instance;
    }

    /**
     * Sets the English texts on the radio buttons, title, button and hint, and empties the search
     * box; the title always shows the short-code label whichever option is checked.
     */
    public void setEnglishLabels(){



        shortCodeRadio.setText(this.getText(R.string.searchTitleSubmt1E));
         countryRadio.setText(this.getText(R.string.searchTitleSubmt2E));

        titleText.setText(this.getText(R.string.searchTitleSubmt1E));
        submitButton.setText(this.getText(R.string.setSearchE));

        searchInput.setText("");
        searchInput.setHint(this.getText(R.string.serachGuideE));



    }

    /**
     * Amharic counterpart of setEnglishLabels; it sets the same views and also empties the search
     * box.
     */
    public void setAmharicLabels(){

        shortCodeRadio.setText(this.getText(R.string.searchTitleSubmt1A));
        countryRadio.setText(this.getText(R.string.searchTitleSubmt2A));

        titleText.setText(this.getText(R.string.searchTitleSubmt1A));
        submitButton.setText(this.getText(R.string.setSearchA));

        searchInput.setText("");
        searchInput.setHint(this.getText(R.string.serachGuideA));

    }

    /**
     * Counts the rows whose column 0 is non-null and copies column 0 of the first that many rows.
     * This is correct only because the filter packs its matches at the front; for example three
     * matches in a 10-row array give a names array of length 3 taken from rows 0 to 2.
     */
    public void extractShortCodeNames(String[][] entries){
        int count = 0;
        for (int i = 0;i<entries.length;i++){

            if (!(entries[i][0] == null)){
                count = count + 1;
            }
        }
        shortCodeResultNames = new String[count];
        for (int i = 0;i<count;i++){
            shortCodeResultNames[i] = entries[i][0];
        }
    }

    /**
     * Country version of extractShortCodeNames, with the same dependence on matches being packed
     * at the front of filteredCountries.
     */
    public void extractCountryNames(String[][] entries){
        int count = 0;
        for (int i = 0;i<entries.length;i++){

            if (!(entries[i][0] == null)){
                count = count + 1;
            }
        }
        countryResultNames = new String[count];
        for (int i = 0;i<count;i++){
            countryResultNames[i] = entries[i][0];
        }
    }

    /**
     * Shows a dialog whose positive button either opens the dialer (type 0) or an SMS composer
     * (any other type) for the number, with a close button and the given icon.
     */
    public void showCallOrSmsDialog(Context context, String dialogTitle, final String number, String message, final int type, Integer imageID){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(dialogTitle);
        alertDialogBuilder.setMessage(message);

        int mode = mainActivity.getLanguageMode();

        String clickTo = null;

        // The button label is the localized "click to call/SMS" text with the number appended, so
        // the number is visible on the button itself.
        if (type == 0){
            clickTo = getText(mode == 0? R.string.clickToCallA:R.string.clickToCallE).toString() + number;
        }else{
            clickTo = getText(mode == 0? R.string.clickToSMSA:R.string.clickToSMSE).toString() + number;

        }

        alertDialogBuilder.setPositiveButton(clickTo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 0) {
                    // ACTION_DIAL only opens the dialer with the number filled in, and the user
                    // still has to start the call there.
                    final Intent call = new Intent(Intent.ACTION_DIAL);

                    try {
                        call.setData(Uri.parse("tel:" + number));
                        startActivity(call);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Can't Call " + number, Toast.LENGTH_SHORT).show();
                        Log.e("Calling", e.getMessage()+"");
                    }

                }else{

                    // Opens a messaging app addressed through an smsto: URI, with a placeholder
                    // body passed in the sms_body extra.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    try {
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setType("vnd.android-dir/mms-sms");
                        intent.setData(Uri.parse("smsto:" + number));
                        intent.putExtra("sms_body", "type here your message");
                        startActivity(intent);

                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Can't SMS " + number, Toast.LENGTH_SHORT).show();
                        Log.e("SMS to", e.getMessage()+"");
                    }
                }
            }
        });

        // A null listener makes the close button simply dismiss the dialog.
        alertDialogBuilder.setNegativeButton(getText(mainActivity.getLanguageMode() == 0 ? R.string.setCloseA : R.string.setCloseE), null);


        alertDialogBuilder.setIcon(imageID);
        final AlertDialog alert = alertDialogBuilder.create();
        alert.show();
        // The message view exists only once the dialog has been shown, so it is looked up after
        // show(); LinkMovementMethod makes any links in the message clickable.
        TextView textView = alert.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows a dialog with a numeric input for a local number, which is appended to the given
     * international prefix and opened in the dialer.
     */
    public void showLocalCallDialog(Context context, String dialogTitle, final String number, Integer imageID){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(dialogTitle);
        String message = null;

        if (mainActivity.getLanguageMode() == 0){

            // The sentence is built in a different order for each language, with the dialog title
            // (the country name) placed inside the localized text.
            message = this.getText(R.string.yeA).toString()+dialogTitle+this.getText(R.string.enterLocalNoA).toString()+" "+this.getText(R.string.infoToCallA).toString();
        }else{
            message = this.getText(R.string.enterLocalNoE).toString()+" "+dialogTitle+" "+this.getText(R.string.infoToCallE).toString();
        }
        alertDialogBuilder.setMessage(message);

        int mode = mainActivity.getLanguageMode();

        String clickTo = getText(mode == 0? R.string.callButtnA:R.string.callButtnE).toString() + number;
        // The number-only EditText becomes the dialog's body view and is read when the positive
        // button is clicked.
        final EditText input = new EditText(this.appContext);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        alertDialogBuilder.setView(input);


        alertDialogBuilder.setPositiveButton(clickTo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                 final Intent call = new Intent(Intent.ACTION_DIAL);

                    try {
                        // Input shorter than 5 characters is rejected with a toast and the dialog
                        // simply closes, so the user has to reopen it from the list.
                        if(input.getText().length()<5){
                            Toast.makeText(getActivity(), "Please enter the local number, and try again", Toast.LENGTH_SHORT).show();
                        }else {
                            // For number "+12" and input "34567" the dialer receives
                            // "tel:+1234567".
                            call.setData(Uri.parse("tel:" + number + input.getText()));
                            startActivity(call);
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Can't Call " + number, Toast.LENGTH_SHORT).show();
                        Log.e("Calling", e.getMessage()+"");
                    }

                }


        });

        alertDialogBuilder.setNegativeButton(getText(mainActivity.getLanguageMode() == 0 ? R.string.setCloseA : R.string.setCloseE), null);


        alertDialogBuilder.setIcon(imageID);
        final AlertDialog alert = alertDialogBuilder.create();
        alert.show();
        TextView textView = alert.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns the child index of the first checked radio button, or -1 when none is checked. The
     * callers treat 0 as short codes and 1 as countries, so this depends on the child order in the
     * layout.
     */
    public int getCheckedOptionIndex(RadioGroup group){

        for (int i=0;i<group.getChildCount();i++){
            // Every child of the group is cast to RadioButton, so the group must contain radio
            // buttons only.
            if(((RadioButton) group.getChildAt(i)).isChecked()){
                return i;
            }
        }
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.search_layout, container, false);
        // Recorded before the views are bound, so a caller of getInstance() can receive this
        // fragment while its fields are still being set up.
        instance = this;

        // The host must be EthioEasyCallMainActivity, otherwise this cast fails.
        mainActivity = (EthioEasyCallMainActivity) getActivity();

        searchInput = fragmentView.findViewById(R.id.inputSearch1);
        submitButton = fragmentView.findViewById(R.id.buttonSubmitOne);

        titleText = fragmentView.findViewById(R.id.textViewTitle1);
        searchTitleText = fragmentView.findViewById(R.id.textViewSearchTitle);

       shortCodeRadio = fragmentView.findViewById(R.id.radioButton9);
        countryRadio = fragmentView.findViewById(R.id.radioButton10);

        optionGroup = fragmentView.findViewById(R.id.redioGroupSearch);

        resultList = fragmentView.findViewById(R.id.list_search_result);

        // Activity context used for building dialogs and for resource lookups in the click
        // handlers.
        appContext = this.getActivity();

        searchTitleText.setText("");


                // Sorts the shared static short-code array in place by column 0, so any other code
                // reading that array also sees it in name order from now on.
                Arrays.sort(ShortCodeFragment.shortCodeEntries, new Comparator<String[]>() {
                @Override
                public int compare(String[] o1, String[] o2) {
                    return o1[0].compareTo(o2[0]);
                }
            });

            // Preallocated with all-null rows so the static arrays are never null before the first
            // search; each search replaces them.
            filteredShortCodes = new String[ShortCodeFragment.shortCodeEntries.length][ShortCodeFragment.shortCodeEntries.length];
            filteredCountries = new String[CountryCodeFragment.countryData.length][CountryCodeFragment.countryData.length];


            // Applies the labels for the current language once all views are bound.
            updateLabels();

        //if button is clicked
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty box shows a toast and skips filtering, which is why the filters never
                // receive an empty keyword.
                if (searchInput.getText().toString().length()>0) {
                    // Option 0 searches the short codes; the filter runs first, then the names are
                    // taken from its packed result.
                    if (getCheckedOptionIndex(optionGroup)==0) {

                        filterShortCodes(ShortCodeFragment.shortCodeEntries, searchInput.getText().toString());
                        extractShortCodeNames(filteredShortCodes);

                        // At least one match gives the localized "results" title and a list of the
                        // matched names.
                        if (shortCodeResultNames.length != 0) {


                            if (mainActivity.getLanguageMode() == 0) {

                                searchTitleText.setText(getText(R.string.searchResultA));
                            }else {
                                searchTitleText.setText(getText(R.string.searchResultE));

                            }


                            // Plain one-line list adapter whose getView colors each row's text
                            // magenta.
                            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, shortCodeResultNames){
                                @Override
                                public View getView(int position, View convertView,  ViewGroup parent){

                                    // Get the current item from ListView
                                    View view = super.getView(position,convertView,parent);
                                    TextView textView = view.findViewById(android.R.id.text1);
                                    textView.setTextColor(Color.MAGENTA);

                                    return view;
                                }

                            };
                            resultList.setAdapter(adapter);
                        }else{
                                // No matches replaces the list with an empty adapter, so stale
                                // results from a previous search are cleared, and shows the
                                // localized "no result" title.
                                shortCodeResultNames = new String[]{};

                            resultList.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, shortCodeResultNames){
                                @Override
                                public View getView(int position, View convertView,  ViewGroup parent){

                                    // Get the current item from ListView
                                    View view = super.getView(position,convertView,parent);
                                    TextView textView = view.findViewById(android.R.id.text1);
                                    textView.setTextColor(Color.MAGENTA);

                                    return view;
                                }

                            });
                            if (mainActivity.getLanguageMode() == 0) {

                                searchTitleText.setText(getText(R.string.noSearchResultA));
                            }else {
                                searchTitleText.setText(getText(R.string.noSearchResultE));

                            }

                        }
                    } else if (getCheckedOptionIndex(optionGroup)==1)
                    {
                    // Option 1 runs the same flow against the country table.
                    filterCountries(CountryCodeFragment.countryData, searchInput.getText().toString());
                    extractCountryNames(filteredCountries);

                    if (countryResultNames.length != 0) {


                        if (mainActivity.getLanguageMode() == 0) {

                            searchTitleText.setText(getText(R.string.searchResultA));
                        }else {
                            searchTitleText.setText(getText(R.string.searchResultE));

                        }

                        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, countryResultNames){
                            @Override
                            public View getView(int position, View convertView,  ViewGroup parent){

                                // Get the current item from ListView
                                View view = super.getView(position,convertView,parent);
                                TextView textView = view.findViewById(android.R.id.text1);
                                textView.setTextColor(Color.MAGENTA);

                                return view;
                            }

                        };
                        resultList.setAdapter(adapter);
                    }else{
                        countryResultNames = new String[]{};

                        resultList.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, countryResultNames){
                            @Override
                            public View getView(int position, View convertView,  ViewGroup parent){

                                // Get the current item from ListView
                                View view = super.getView(position,convertView,parent);
                                TextView textView = view.findViewById(android.R.id.text1);
                                textView.setTextColor(Color.MAGENTA);

                                return view;
                            }

                        });
                        if (mainActivity.getLanguageMode() == 0) {

                            searchTitleText.setText(getText(R.string.noSearchResultA));
                        }else {
                            searchTitleText.setText(getText(R.string.noSearchResultE));

                        }

                    }

                    }else{
                        // Reached when neither radio button is checked.
                        Toast.makeText(getActivity(),"Try Again !",Toast.LENGTH_SHORT).show();

                    }
                }else{

                    Toast.makeText(getActivity(),"The search box is empty, Try Again !",Toast.LENGTH_SHORT).show();
                    return;
                }


            }
        });

        // Switching the option clears the input and result title, sets the title and hint for that
        // option in the current language, and empties the list.
        this.optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


            public void onCheckedChanged (RadioGroup group,int checkedId){

                RadioButton radioButton = group.findViewById(checkedId);
                // Ignores callbacks where no button resolves from the id, such as when the check
                // is cleared and the id is -1.
                if (null != radioButton && checkedId > -1) {
                    switch(checkedId){

                        case R.id.radioButton9:
                            searchInput.setText("");

                            searchTitleText.setText("");



                            if (mainActivity.getLanguageMode() == 0) {
                                titleText.setText(getText(R.string.searchTitleSubmt1A));

                                searchInput.setHint(getText(R.string.serachGuideA));


                            }else {
                                titleText.setText(getText(R.string.searchTitleSubmt1E));

                                searchInput.setHint(getText(R.string.serachGuideE));


                            }

                            // An empty names array and adapter make sure list positions never
                            // refer to rows of the previously chosen table.
                            shortCodeResultNames = new String[]{};

                            resultList.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, shortCodeResultNames){
                                @Override
                                public View getView(int position, View convertView,  ViewGroup parent){

                                    // Get the current item from ListView
                                    View view = super.getView(position,convertView,parent);
                                    TextView textView = view.findViewById(android.R.id.text1);
                                    textView.setTextColor(Color.MAGENTA);

                                    return view;
                                }

                            });
                            break;
                        case R.id.radioButton10:
                            searchInput.setText("");
                            searchTitleText.setText("");


                            if (mainActivity.getLanguageMode() == 0) {

                                titleText.setText(getText(R.string.searchTitleSubmt2A));

                                searchInput.setHint(getText(R.string.serachGuideA));


                            }else {
                                titleText.setText(getText(R.string.searchTitleSubmt2E));
                                searchInput.setHint(getText(R.string.serachGuideE));

                            }

                            // Same reset for the country option, so the next tap lines up with
                            // filteredCountries.
                            countryResultNames = new String[]{};


                            resultList.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, countryResultNames){
                                @Override
                                public View getView(int position, View convertView,  ViewGroup parent){

                                    // Get the current item from ListView
                                    View view = super.getView(position,convertView,parent);
                                    TextView textView = view.findViewById(android.R.id.text1);
                                    textView.setTextColor(Color.MAGENTA);

                                    return view;
                                }

                            });
                            break;
                    }
                }
                }


        });


        // Maps a tapped position to the same row of the filtered array for the checked option;
        // this works because names and filtered rows share one index order.
        this.resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (getCheckedOptionIndex(optionGroup)==0) {

                    String dialogTitle = mainActivity.getLanguageMode() == 0? getText(R.string.infoSMSA).toString():getText(R.string.infoSMSE).toString();
                    String message = mainActivity.getLanguageMode() == 0? getText(R.string.theCodeIsA).toString():getText(R.string.theCodeIsE).toString();
                    // Column 1 is the number shown and dialed, and column 2 is parsed as the
                    // dialog type: "0" gives a call button and any other integer an SMS button.
                    showCallOrSmsDialog(appContext, dialogTitle, filteredShortCodes[position][1], shortCodeResultNames[position]+"\n"+message+" "+filteredShortCodes[position][1], Integer.parseInt(filteredShortCodes[position][2]), R.drawable.ic_ring_volume_black_24dp);

                } else if (getCheckedOptionIndex(optionGroup)==1)
                    {

                    // Column 1 is looked up as a drawable name in this package; getIdentifier
                    // returns 0 when no such drawable exists.
                    int flagResId = appContext.getResources().getIdentifier(filteredCountries[position][1], "drawable", appContext.getPackageName());
                    // Column 2 gets a "+" prefix and becomes the international part that the local
                    // number is appended to.
                    showLocalCallDialog(appContext, filteredCountries[position][0], "+"+filteredCountries[position][2], flagResId);
                }else{
                    // Taps with no option checked only produce a toast.
                    Toast.makeText(getActivity(),"Try Again !",Toast.LENGTH_SHORT).show();

                }


            }
        });


        return fragmentView;
    }

    /**
     * Picks the Amharic labels for language mode 0 and English for any other mode; both paths also
     * clear the search box.
     */
    public void updateLabels(){

        if (this.mainActivity.getLanguageMode() == 0){
            setAmharicLabels();

        }else {
            setEnglishLabels();

        }
    }

}
