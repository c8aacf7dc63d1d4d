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

    EditText searchInput;
    Button submitButton;
    TextView titleText, searchTitleText;
    TextView titleText2;
    RadioButton firstOptionRadio, secondOptionRadio;
    RadioGroup optionGroup;
    ListView resultList;

    EthioEasyCallMainActivity mainActivity;

    Context appContext;

    private static SearchFragment instance;
    
    static String[] firstResultNames, secondResultNames;
    static String[][] firstFilteredEntries, secondFilteredEntries;

    private void filterFirstEntries(String[][] entries,String keyWord){

        int rows = entries.length;
        int cols = entries.length;
        firstFilteredEntries = new String[rows][cols];
        int num = 0;
        for(int i=0;i<entries.length;i++){
            String[] entry = entries[i];
            if (entry == null) continue;
            for (int j=0;j<entry.length;j++){
                String entryData = entry[j].toUpperCase();
                String keyWordUpper = keyWord.toUpperCase();
                if (entryData.contains(keyWordUpper)) {
                    firstFilteredEntries[num][0] = entries[i][0];
                    firstFilteredEntries[num][1] = entries[i][1];
                    firstFilteredEntries[num][2] = entries[i][2];
                    num++;
                    break;
                }
            }
        }
    }

    private void filterSecondEntries(String[][] entries,String keyWord){

        int rows = entries.length;
        int cols = entries.length;
        secondFilteredEntries = new String[rows][cols];
        int num = 0;
        for(int i=0;i<entries.length;i++){
            String[] entry = entries[i];
            if (entry == null) continue;
            for (int j=0;j<entry.length;j++){
                String entryData = entry[j].toUpperCase();
                String keyWordUpper = keyWord.toUpperCase();
                if (entryData.contains(keyWordUpper)) {
                    secondFilteredEntries[num][0] = entries[i][0];
                    secondFilteredEntries[num][1] = entries[i][1];
                    secondFilteredEntries[num][2] = entries[i][2];
                    num++;
                    break;
                }
            }
        }
    }

    public static synchronized SearchFragment getInstance() {
        return instance;
    }

    public void setEnglishLabels(){



        firstOptionRadio.setText(this.getText(R.string.searchTitleSubmt1E));
         secondOptionRadio.setText(this.getText(R.string.searchTitleSubmt2E));

        titleText.setText(this.getText(R.string.searchTitleSubmt1E));
        submitButton.setText(this.getText(R.string.setSearchE));

        titleText2.setText(this.getText(R.string.searchTitleSubmt1E));

        searchInput.setText("");
        searchInput.setHint(this.getText(R.string.serachGuideE));



    }

    public void setAmharicLabels(){

        firstOptionRadio.setText(this.getText(R.string.searchTitleSubmt1A));
        secondOptionRadio.setText(this.getText(R.string.searchTitleSubmt2A));

        titleText.setText(this.getText(R.string.searchTitleSubmt1A));
        submitButton.setText(this.getText(R.string.setSearchA));

        titleText2.setText(this.getText(R.string.searchTitleSubmt1A));

        searchInput.setText("");
        searchInput.setHint(this.getText(R.string.serachGuideA));

    }

    public void extractFirstNames(String[][] entries){
        int count = 0;
        for (int i = 0;i<entries.length;i++){

            if (!(entries[i][0] == null)){
                count = count + 1;
            }
        }
        firstResultNames = new String[count];
        for (int i = 0;i<count;i++){
            firstResultNames[i] = entries[i][0];
        }
    }

    public void extractSecondNames(String[][] entries){
        int count = 0;
        for (int i = 0;i<entries.length;i++){

            if (!(entries[i][0] == null)){
                count = count + 1;
            }
        }
        secondResultNames = new String[count];
        for (int i = 0;i<count;i++){
            secondResultNames[i] = entries[i][0];
        }
    }

    public void showCallOrSmsDialog(Context context, String dialogTitle, final String number, String message, final int type, Integer imageID){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle(dialogTitle);
        alertDialog.setMessage(message);

        int mode = mainActivity.getLanguageMode();

        String clickTo = null;

        if (type == 0){
            clickTo = getText(mode == 0? R.string.clickToCallA:R.string.clickToCallE).toString() + number;
        }else{
            clickTo = getText(mode == 0? R.string.clickToSMSA:R.string.clickToSMSE).toString() + number;

        }

        alertDialog.setPositiveButton(clickTo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 0) {
                    final Intent call = new Intent(Intent.ACTION_DIAL);

                    try {
                        call.setData(Uri.parse("tel:" + number));
                        startActivity(call);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Can't Call " + number, Toast.LENGTH_SHORT).show();
                        Log.e("Calling", e.getMessage()+"");
                    }

                }else{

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

        alertDialog.setNegativeButton(getText(mainActivity.getLanguageMode() == 0 ? R.string.setCloseA : R.string.setCloseE), null);


        alertDialog.setIcon(imageID);
        final AlertDialog alert = alertDialog.create();
        alert.show();
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void showLocalCallDialog(Context context, String dialogTitle, final String number, Integer imageID){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle(dialogTitle);
        String message = null;

        if (mainActivity.getLanguageMode() == 0){

            message = this.getText(R.string.yeA).toString()+dialogTitle+this.getText(R.string.enterLocalNoA).toString()+" "+this.getText(R.string.infoToCallA).toString();
        }else{
            message = this.getText(R.string.enterLocalNoE).toString()+" "+dialogTitle+" "+this.getText(R.string.infoToCallE).toString();
        }
        alertDialog.setMessage(message);

        int mode = mainActivity.getLanguageMode();

        String clickTo = getText(mode == 0? R.string.callButtnA:R.string.callButtnE).toString() + number;
        final EditText input = new EditText(this.appContext);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        alertDialog.setView(input);


        alertDialog.setPositiveButton(clickTo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                 final Intent call = new Intent(Intent.ACTION_DIAL);

                    try {
                        if(input.getText().length()<5){
                            Toast.makeText(getActivity(), "Please enter the local number, and try again", Toast.LENGTH_SHORT).show();
                        }else {
                            call.setData(Uri.parse("tel:" + number + input.getText()));
                            startActivity(call);
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Can't Call " + number, Toast.LENGTH_SHORT).show();
                        Log.e("Calling", e.getMessage()+"");
                    }

                }


        });

        alertDialog.setNegativeButton(getText(mainActivity.getLanguageMode() == 0 ? R.string.setCloseA : R.string.setCloseE), null);


        alertDialog.setIcon(imageID);
        final AlertDialog alert = alertDialog.create();
        alert.show();
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public int getCheckedOptionIndex(RadioGroup gr){

        for (int i=0;i<gr.getChildCount();i++){
            if(((RadioButton) gr.getChildAt(i)).isChecked()){
                return i;
            }
        }
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.search_layout, container, false);
        instance = this;

        mainActivity = (EthioEasyCallMainActivity) getActivity();

        searchInput = (EditText) fragmentView.findViewById(R.id.inputSearch1);
        submitButton = (Button) fragmentView.findViewById(R.id.buttonSubmitOne);

        titleText = (TextView)fragmentView.findViewById(R.id.textViewTitle1);
        searchTitleText = (TextView)fragmentView.findViewById(R.id.textViewSearchTitle);

        titleText2 = (TextView)fragmentView.findViewById(R.id.textViewTitle1);

       firstOptionRadio = (RadioButton)fragmentView.findViewById(R.id.radioButton9);
        secondOptionRadio = (RadioButton)fragmentView.findViewById(R.id.radioButton10);

        optionGroup = (RadioGroup)fragmentView.findViewById(R.id.redioGroupSearch);

        resultList = (ListView) fragmentView.findViewById(R.id.list_search_result);

        appContext = this.getActivity();

        searchTitleText.setText("");


                Arrays.sort(ShortCodeFragment.shortCodeEntries, new Comparator<String[]>() {
                @Override
                public int compare(String[] o1, String[] o2) {
                    return o1[0].compareTo(o2[0]);
                }
            });

            firstFilteredEntries = new String[ShortCodeFragment.shortCodeEntries.length][ShortCodeFragment.shortCodeEntries.length];
            secondFilteredEntries = new String[CountryCodeFragment.countryData.length][CountryCodeFragment.countryData.length];


            updateLabels();

        //if button is clicked
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (searchInput.getText().toString().length()>0) {
                    if (getCheckedOptionIndex(optionGroup)==0) {

                        filterFirstEntries(ShortCodeFragment.shortCodeEntries, searchInput.getText().toString());
                        extractFirstNames(firstFilteredEntries);

                        if (firstResultNames.length != 0) {


                            if (mainActivity.getLanguageMode() == 0) {

                                searchTitleText.setText(getText(R.string.searchResultA));
                            }else {
                                searchTitleText.setText(getText(R.string.searchResultE));

                            }


                            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, firstResultNames){
                                @Override
                                public View getView(int position, View convertView,  ViewGroup parent){

                                    // Get the current item from ListView
                                    View view = super.getView(position,convertView,parent);
                                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                                    textView.setTextColor(Color.MAGENTA);

                                    return view;
                                }

                            };
                            resultList.setAdapter(adapter);
                        }else{
                                firstResultNames = new String[]{};

                            resultList.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, firstResultNames){
                                @Override
                                public View getView(int position, View convertView,  ViewGroup parent){

                                    // Get the current item from ListView
                                    View view = super.getView(position,convertView,parent);
                                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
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
                    filterSecondEntries(CountryCodeFragment.countryData, searchInput.getText().toString());
                    extractSecondNames(secondFilteredEntries);

                    if (secondResultNames.length != 0) {


                        if (mainActivity.getLanguageMode() == 0) {

                            searchTitleText.setText(getText(R.string.searchResultA));
                        }else {
                            searchTitleText.setText(getText(R.string.searchResultE));

                        }

                        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, secondResultNames){
                            @Override
                            public View getView(int position, View convertView,  ViewGroup parent){

                                // Get the current item from ListView
                                View view = super.getView(position,convertView,parent);
                                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                                textView.setTextColor(Color.MAGENTA);

                                return view;
                            }

                        };
                        resultList.setAdapter(adapter);
                    }else{
                        secondResultNames = new String[]{};

                        resultList.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, secondResultNames){
                            @Override
                            public View getView(int position, View convertView,  ViewGroup parent){

                                // Get the current item from ListView
                                View view = super.getView(position,convertView,parent);
                                TextView textView = (TextView) view.findViewById(android.R.id.text1);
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
                        Toast.makeText(getActivity(),"Try Again !",Toast.LENGTH_SHORT).show();

                    }
                }else{

                    Toast.makeText(getActivity(),"The search box is empty, Try Again !",Toast.LENGTH_SHORT).show();
                    return;
                }


            }
        });

        this.optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


            public void onCheckedChanged (RadioGroup group,int checkId){

                RadioButton radioButton = (RadioButton) group.findViewById(checkId);
                if (null != radioButton && checkId > -1) {
                    switch(checkId){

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

                            firstResultNames = new String[]{};

                            resultList.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, firstResultNames){
                                @Override
                                public View getView(int position, View convertView,  ViewGroup parent){

                                    // Get the current item from ListView
                                    View view = super.getView(position,convertView,parent);
                                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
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

                            secondResultNames = new String[]{};


                            resultList.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, secondResultNames){
                                @Override
                                public View getView(int position, View convertView,  ViewGroup parent){

                                    // Get the current item from ListView
                                    View view = super.getView(position,convertView,parent);
                                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                                    textView.setTextColor(Color.MAGENTA);

                                    return view;
                                }

                            });
                            break;
                    }
                }
                }


        });


        this.resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (getCheckedOptionIndex(optionGroup)==0) {

                    String dialogTitle = mainActivity.getLanguageMode() == 0? getText(R.string.infoSMSA).toString():getText(R.string.infoSMSE).toString();
                    String message = mainActivity.getLanguageMode() == 0? getText(R.string.theCodeIsA).toString():getText(R.string.theCodeIsE).toString();
                    showCallOrSmsDialog(appContext, dialogTitle, firstFilteredEntries[position][1], firstResultNames[position]+"\n"+message+" "+firstFilteredEntries[position][1], Integer.parseInt(firstFilteredEntries[position][2]), R.drawable.ic_ring_volume_black_24dp);

                } else if (getCheckedOptionIndex(optionGroup)==1)
                    {

                    int flagCode = appContext.getResources().getIdentifier(secondFilteredEntries[position][1], "drawable", appContext.getPackageName());
                    showLocalCallDialog(appContext, secondFilteredEntries[position][0], "+"+secondFilteredEntries[position][2], flagCode);
                }else{
                    Toast.makeText(getActivity(),"Try Again !",Toast.LENGTH_SHORT).show();

                }


            }
        });


        return fragmentView;
    }

    public void updateLabels(){

        if (this.mainActivity.getLanguageMode() == 0){
            setAmharicLabels();

        }else {
            setEnglishLabels();

        }
    }

}
