/*
 * Shows every country from a built-in table as a list row with its flag and international dialing
 * code, sorted by name, with a strip of letters beside the list that jumps to the first country
 * for each letter. Tapping a country opens a dialog where the user types a local number; the app
 * then opens the phone dialer with the country code placed in front of it. onCreateView drives the
 * whole flow: it sorts the shared static table in place, splits it into three parallel static
 * arrays that share index positions, and passes those arrays to CodeListAdapter. It then builds
 * the letter-to-position map and the letter views and links row taps to showCallDialog. The
 * context field must be set before the flag lookup runs, and the main activity's language mode
 * picks which of two sets of string resources each message and button uses.
 */
package com.apps.mesfin.ethioeasycall;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CountryCodeFragment extends Fragment {

    /**
     * Each row holds a display name, the name of a drawable resource and a dial code without the
     * leading "+". Some codes contain a space, such as "1 684". The row order here does not
     * matter, because onCreateView sorts this static array in place. The sorted order then stays
     * for every later instance.
     */
    static String[][] countryData = {
            {"Afghanistan","afghan_flag","93"},
            {"Albania","albania_flag","355"},
            {"Algeria","algeria_flag","213"},
            {"American Samoa","american_samoa_flag","1 684"},
            {"Andorra","andorra_flag","376"},
            {"Angola","angola_flag","244"},
            {"Anguilla","anguilla_flag","1 264"},
            {"Antigua and Barbuda","antigua_and_barbuda_flag","1 268"},
            {"Argentina","argentina_flag","54"},
            {"Armenia","armenia_flag","374"},
            {"Aruba","aruba_flag","297"},
            {"Australia","australia_flag","61"},
            {"Austria","austria_flag","43"},
            {"Azerbaijan","azerbaijan_flag","994"},
            {"Bahamas","bahamas_flag","1 242"},
            {"Bahrain","bahrain_flag","973"},
            {"Bangladesh","bangladesh_flag","880"},
            {"Barbados","barbados_flag","1 246"},
            {"Belarus","belarus_flag","375"},
            {"Belgium","belgium_flag","32"},
            {"Belize","belize_flag","501"},
            {"Benin","benin_flag","229"},
            {"Bermuda","bermuda_flag","1 441"},
            {"Bhutan","bhutan_flag","975"},
            {"Bolivia","bolivia_flag","591"},
            {"Bosnia and Herzegovina","bosnia_and_herzegovina_flag","387"},
            {"Botswana","botswana_flag","267"},
            {"Brazil","brazil_flag","55"},
            {"Brunei","brunei_flag","673"},
            {"Bulgaria","bulgaria_flag","359"},
            {"Burkina Faso","burkina_faso_flag","226"},
            {"Burundi","burundi_flag","257"},
            {"Ethiopia", "ethiopia_flag", "251"},
            {"Cambodia", "cambodia_flag", "855"},
            {"Cameroon", "cameroon_flag", "237"},
            {"Canada","canada_flag","1"},
            {"Cape Verde","cape_verde_flag","238"},
            {"Cayman Islands","cayman_island_flag","1 345"},
            {"Central African Republic","central_african_republic","236"},
            {"Chad","chad_flag","235"},
            {"Chile","chile_flag","56"},
            {"China","china_flag","86"},
            {"Christmas Island","christmas_island_flag","61 8"},
            {"Cocos (Keeling) Islands","cocos_island_flag","61 8"},
            {"Colombia","colombia_flag","57"},
            {"Comoros","comoros_flag","269"},
            {"Congo (Brazzaville)","congo_brazzaville_flag","242"},
            {"Congo (Kinshasa)","congo_drc_flag","243"},
            {"Cook Islands","cook_island_flag","682"},
            {"Costa Rica","costa_rica_flag","506"},
            {"Côte D'Ivoire ","ivory_coast_flag","225"},
            {"Croatia","croatia_flag","385"},
            {"Cuba","cuba_flag","53"},
            {"Cyprus","cyprus_flag","357"},
            {"Czech Republic","czech_republic_flag","420"},
            {"Denmark","denmark_flag","45"},
            {"Djibouti","djibouti_flag","253"},
            {"Dominica","dominica_flag","1 767"},
            {"Dominican Republic","dominican_republic_flag","1 809"},
            {"Ecuador","ecuador_flag","593"},
            {"Egypt","egypt_flag","20"},
            {"El Salvador","el_salvador_flag","503"},
            {"Equatorial Guinea","equatorial_guinea_flag","240"},
            {"Eritrea","eritrea_flag","291"},
            {"Estonia","estonia_flag","372"},
            {"Falkland Islands ","falkland_islands_flag","500"},
            {"Faroe Islands","faroe_islands_flag","298"},
            {"Gibraltar","gibraltar_flag","350"},
            {"Mayotte","mayotte_flag","262"},
            {"Norfolk Island","norflik_island_flag","672"},
            {"Saint Helena","saint_helena_island_flag","290"},
            {"Saint Pierre","saint_pierre_flag","508"},
            {"Svalbard and Jan Mayen Islands","svalbard_islands_flag","47"},
            {"Tokelau","tokelau_flag","690"},
            {"Turks and Caicos Islands","tturks_islands_flag","1 649"},
            {"Wallis and Futuna Islands","walles_island_flag","681"},
            {"Fiji","fiji_flag","679"},
            {"Finland","finland_flag","358"},
            {"France","france_flag","33"},
            {"French Guiana","france_flag","594"},
            {"French Polynesia","french_polynesia_flag","689"},
            {"Gabon","gabon_flag","241"},
            {"Gambia","gambia_flag","220"},
            {"Georgia","georgia_flag","995"},
            {"Germany","germany_flag","49"},
            {"Ghana","ghana_flag","233"},
            {"Greece","greece_flag","30"},
            {"Greenland","greenland_flag","299"},
            {"Grenada","grenada_flag","1 473"},
            {"Guadeloupe","guadeloupe_flag","590"},
            {"Guam","guam_flag","1 671"},
            {"Guatemala","guatemala_flag","502"},
            {"Guinea","guinea_flag","224"},
            {"Guinea-Bissau","guinea_bissau_flag","245"},
            {"Guyana","guyana_flag","592"},
            {"Haiti","haiti_flag","509"},
            {"Vatican City State","vatican_flag","379"},
            {"Honduras","honduras_flag","504"},
            {"Hong Kong","hong_kong_flag","852"},
            {"Hangary","hungary_flag","36"},
            {"Iceland","iceland_flag","354"},
            {"India","india_flag","91"},
            {"Indonesia","indonesia_flag","62"},
            {"Iran","iran_flag","98"},
            {"Iraq","iraq_flag","964"},
            {"Ireland","ireland_flag","353"},
            {"Israel","israel_flag","972"},
            {"Italy","italy_flag","39"},
            {"Jamaica","jamaica_flag","1 876"},
            {"Japan","japan_flag","81"},
            {"Jordan","jordan_flag","962"},
            {"Kazakhstan", "kazakhstan_flag", "7"},
            {"Kenya","kenya_flag","254"},
            {"Kiribati","kiribati_flag","686"},
            {"North Korea","korea_north_flag","850"},
            {"South Korea","korea_south_flag","82"},
            {"Kuwait","kuwait_flag","965"},
            {"Kyrgyzstan","kyrgyzstan_flag","996"},
            {"Laos","laos_flag","856"},
            {"Latvia","latvia_flag","371"},
            {"Lebanon","lebanon_flag","961"},
            {"Lesotho","lesotho_flag","266"},
            {"Liberia","liberia_flag","231"},
            {"Libya","libya_flag_new","218"},
            {"Liechtenstein","liechtenstein_flag","423"},
            {"Lithuania","lithuania_flag","370"},
            {"Luxembourg","luxembourg_flag","352"},
            {"Macao","macau_flag","853"},
            {"Macedonia","macedonia_flag","389"},
            {"Madagascar","madagascar_flag","261"},
            {"Malawi","malawi_flag","265"},
            {"Malaysia","malaysia_flag","60"},
            {"Meldives","maldives_flag","960"},
            {"Mali","mali_flag","223"},
            {"Malta","malta_flag","356"},
            {"Marschall Islands","marshall_islands_flag","692"},
            {"Martinique","martinique_flag","596"},
            {"Mauritania","mauritania_flag","222"},
            {"Mauritius","mauritius_flag","230"},
            {"Mexico","mexico_flag","52"},
            {"Micronesia","micronesia_flag","691"},
            {"Moldova","moldova_flag","373"},
            {"Monaco","monaco_flag","377"},
            {"Mongolia","mongolia_flag","976"},
            {"Montenegro","montenegro_flag","382"},
            {"Montserrat","montserrat_flag","1 664"},
            {"Marocco","morocco_flag","212"},
            {"Mozambique","mozambique_flag","258"},
            {"Myanmar","myanmar_flag","95"},
            {"Namibia","namibia_flag","264"},
            {"Nauru","nauru_flag","674"},
            {"Nepal","nepal_flag","977"},
            {"Netherlands","netherlands_flag","31"},
            {"New Caledonia","new_caledonia_flag","687"},
            {"New Zealand","new_zealand_flag","64"},
            {"Nicaragua","nicaragua_flag","505"},
            {"Niger","niger_flag","227"},
            {"Nigeria","nigeria_flag","234"},
            {"Niue","niue_flag","683"},
            {"Northern Mariana Islads","northern_mariana_islands","1 670"},
            {"Norway","norway_flag","47"},
            {"Oman","oman_flag","968"},
            {"Pakistan","pakistan_flag","92"},
            {"Palau","palau_flag","680"},
            {"Palestinian","palestine_flag","970"},
            {"Panama","panama_flag","507"},
            {"Papua New Guinea","papua_new_guinea_flag","675"},
            {"Paraguay","paraguay_flag","595"},
            {"Peru","peru_flag","51"},
            {"Philippines","philippines_flag","63"},
            {"Pitcairn","pitcairn_flag","64"},
            {"Poland","poland_flag","48"},
            {"Portugal","portugal_flag","351"},
            {"Puerto Rico","puerto_rico_flag","1 787"},
            {"Quatar","qatar_flag","974"},
            {"Romania","romania_flag","40"},
            {"Russia","russian_federation_flag","7"},
            {"Rwanda", "rwanda_flag", "250"},
            {"Saint Kitts & Nevis","kitts_nevis_flag","1 869"},
            {"Saint Lucia","saint_lucia_flag","1 758"},
            {"Saint Vincent & the Grenadines","saint_vincent_grenadines","1 784"},
            {"Samoa","samoa_flag","685"},
            {"San Marino","san_marino_flag","378"},
            {"São Tomé and Principe","sao_tome_and_principe_flag","239"},
            {"Saudi Arabia","saudi_arabia_flag","966"},
            {"Senegal","senegal_flag","221"},
            {"Serbia","serbia_flag","381"},
            {"Seychelles","seychelles_flag","248"},
            {"Sierra Leone","sierra_leone_flag","232"},
            {"Singapore","singapore_flag","65"},
            {"Slovakia","slovakia_flag","421"},
            {"Slovenia","slovenia_flag","386"},
            {"Solomon Islands","solomon_islands_flag","677"},
            {"Somalia","somalia_flag","252"},
            {"South Africa","za_flag","27"},
            {"Spain","spain_flag","34"},
            {"Sri Lanka","sri_lanka_flag","94"},
            {"Sudan","sudan_flag","249"},
            {"Suriname","suriname_flag","597"},
            {"Swaziland","swaziland_flag","268"},
            {"Sweden","sweden_flag","46"},
            {"Switzerland","switzerland_flag","41"},
            {"Syria","syria_flag","963"},
            {"Taiwan","taiwan_flag","886"},
            {"Tajikistan","tajikistan_flag","992"},
            {"Tanzania","tanzania_flag","255"},
            {"Thailand","thailand_flag","66"},
            {"East Timor","east_timor_flag","670"},
            {"Togo","togo_flag","228"},
            {"Tonga","tonga_flag","676"},
            {"Trinidad and Tobago","trinidad_and_tobago_flag","1 868"},
            {"Tunisia","tunisia_flag","216"},
            {"Turkey","turkey_flag","90"},
            {"Turkmenistan","turkmenistan_flag","993"},
            {"Tuvalu","tuvalu_flag","688"},
            {"Uganda","uganda_flag","256"},
            {"Ukraine","ukraine_flag","380"},
            {"United Arab Emirates","uae_flag","971"},
            {"United Kingdom","united_kingdom_flag","44"},
            {"United States of America", "usa_flag", "1"},
            {"Uruguay","uruguay_flag","598"},
            {"Uzbekistan","uzbekistan_flag","998"},
            {"Vanuatu","vanuatu_flag","678"},
            {"Venezuela","venezuela_flag","58"},
            {"Viet Nam","vietnam_flag","84"},
            {"Virgin Islands, British","british_virgin_islands_flag","1 284"},
            {"Virgin Islands, US","virgin_islands_flag","1 340"},
            {"Yemen","yemen_flag","967"},
            {"Zambia","zambia_flag","260"},
            {"Zimbabwe","zimbabwe_flag","263"}
    };

    /**
     * Three parallel static arrays filled from countryData, where index i in each one describes
     * the same country. They are rebuilt on every onCreateView, and the adapter, the side index
     * and the row click all read them by that shared index.
     */
    static  String[] countryNames;
    static Integer[] flagResIds;
    static String[] dialCodes;

    /**
     * Copies column 0 of each row into a new array of the same length, keeping the row order. This
     * copy is made after sorting, so the names come out in sorted order.
     */
    public void fillCountryNames(String[][] entries){
        countryNames = new String[entries.length];

        for(int i = 0; i < entries.length; i++){
            countryNames[i] = entries[i][0];
        }
    }

    /**
     * Turns each drawable name in column 1 into a resource id through getFlagResId, using the
     * context field. That field must already hold the activity, which is why onCreateView sets it
     * before calling this. A name with no matching drawable gives 0.
     */
    public void fillFlagResIds(String[][] entries){
        flagResIds = new Integer[entries.length];

        for(int i = 0; i < entries.length; i++){
            flagResIds[i] = getFlagResId(context, entries[i][1]);
        }
    }

    /**
     * Copies column 2 as stored, with no "+". The row click adds the "+" before the code reaches
     * the dialog.
     */
    public void fillDialCodes(String[][] entries){
        dialCodes = new String[entries.length];

        for(int i = 0; i < entries.length; i++){
            dialCodes[i] = entries[i][2];
        }
    }

    /**
     * Maps each first letter to the list position of the first name that starts with it.
     * LinkedHashMap keeps keys in insertion order, so the letter strip appears in the order
     * letters first occur, which is A to Z once the names are sorted.
     */
    Map<String, Integer> sectionIndex;

    private void buildSideIndex(String[] names) {
        // Indexing countries by sorted section
        sectionIndex = new LinkedHashMap<String, Integer>();
        // With the sorted table, the fourteen A names fill positions 0 to 13, so the result begins
        // "A"→0, "B"→14. Every name must be at least one character long, or substring throws.
        for (int i = 0; i < names.length; i++) {
            String firstLetter = names[i].substring(0, 1);
            // Only the first position seen for a letter is kept, and later names with that letter
            // are skipped. This gives the start of each section only because sorting has already
            // grouped names by their first letter.
            if (sectionIndex.get(firstLetter) == null)
                sectionIndex.put(firstLetter, i);
        }
    }

    /**
     * Looks the name up among this app's drawable resources, under the package of the given
     * context. Android returns 0 when no drawable has that name.
     */
    public static int getFlagResId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "drawable",
                context.getPackageName());
    }


    /**
     * These are set in onCreateView. The letter click listeners read listView and sectionIndex
     * when they fire, and the dialog code reads mainActivity for the language mode.
     */
    ListView listView;
    View rootView;
    EthioEasyCallMainActivity mainActivity;
    Context context;

    /**
     * Needs rootView inflated and sectionIndex built first; onCreateView calls buildSideIndex just
     * before this. Views are appended each time this runs, one per map key.
     */
    private void addSideIndexViews() {
        // Adding ABCD... letters to the index
        LinearLayout sideIndex = rootView.findViewById(R.id.side_index);

        ArrayList<String> sectionList = new ArrayList<String>(sectionIndex.keySet());
        for (String section : sectionList) {
            // Each letter gets its own TextView inflated from side_index_item, with its text set
            // to the letter key.
            TextView sectionView = (TextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.side_index_item, null);
            sectionView.setText(section);
            sectionView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TextView selectedIndex = (TextView) v;
                    // The TextView's text is the key stored for it, so tapping "B" looks up 14 and
                    // scrolls the list so that position 14, the first B country, sits at the top.
                    listView.setSelection(sectionIndex.get(selectedIndex.getText()));
                }
            });

            sideIndex.addView(sectionView);
        }
    }

    /**
     * code arrives with its "+" already added, for example "+251". flagResId becomes the dialog
     * icon.
     */
    public void showCallDialog(Context dialogContext, String countryName, final String code, Integer flagResId){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dialogContext);
        alertDialogBuilder.setTitle(countryName);
        // Language mode 0 uses the A strings, with the country name placed between two of them.
        // Any other mode uses the E strings, with the name placed between the prompt and the info
        // text.
        alertDialogBuilder.setMessage(
                mainActivity.getLanguageMode() == 0?
                        getText(R.string.yeA) + countryName + getText(R.string.enterLocalNoA) + " " + getText(R.string.infoToCallA) :
                        getText(R.string.enterLocalNoE) + " " + countryName + " " + getText(R.string.infoToCallE)
        );

        // Set up the input
        final EditText input = new EditText(context);
        // Number input type brings up a numeric keypad for the local part of the number.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // The bare EditText becomes the dialog's whole custom view.
        alertDialogBuilder.setView(input);

        //localizing button
        alertDialogBuilder.setPositiveButton(
                (mainActivity.getLanguageMode() == 0 ? getText(R.string.callButtnA):getText(R.string.callButtnE))
                        + code,

                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        try {
                            // Fewer than 5 characters only shows a toast. For example, "1234" is
                            // refused while "91234" goes on to the dialer. The builder's buttons
                            // close the dialog after this listener runs, so a refused entry also
                            // closes it.
                            if (input.getText().length() < 5) {
                                Toast toast;
                                if(mainActivity.getLanguageMode() == 0) {
                                    toast = Toast
                                            .makeText(
                                                    getActivity(),
                                                    getText(R.string.pleaseEnterTheNoA),
                                                    Toast.LENGTH_SHORT);
                                }else{
                                     toast = Toast
                                     .makeText(
                                     getActivity(),
                                     getText(R.string.pleaseEnterTheNoE),
                                     Toast.LENGTH_SHORT);
                                }
                                    toast.show();

                            } else {
                                // The code string is used exactly as stored, so "+1 684" with
                                // "6331234" gives "tel:+1 6846331234", keeping the space from the
                                // table.
                                intent.setData(Uri.parse("tel:" + code
                                        + input.getText()));
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            Toast toast;

                            if (mainActivity.getLanguageMode() == 0){
                                toast    =  Toast
                                        .makeText(
                                                getActivity(),
                                                getText(R.string.cantCallA)
                                                        + code,
                                                Toast.LENGTH_SHORT);
                            }else{
                                toast    =  Toast
                                .makeText(
                                getActivity(),
                                getText(R.string.cantCallE)
                                + code,
                                Toast.LENGTH_SHORT);
                            }	toast.show();

                            // Adding the message to "" means a null message is logged as the text
                            // "null".
                            Log.e("Calling", "" + e.getMessage());
                        }
                    }
                });

        //localizing button
        CharSequence closeBtnTxt;
        // The close label follows the same rule as the rest of the dialog: mode 0 picks the A
        // string, and any other value picks the E string.
        if(mainActivity.getLanguageMode() == 0){
            closeBtnTxt = getText(R.string.setCloseA);
        }else{
            closeBtnTxt = getText(R.string.setCloseE);
        }
        // A null listener leaves the button with only the default behavior of closing the dialog.
        alertDialogBuilder.setNegativeButton(closeBtnTxt, null);

        alertDialogBuilder.setIcon(flagResId);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // This lookup must come after show(), because the dialog's message view exists only once
        // the dialog has been created. LinkMovementMethod makes any link spans in the message text
        // respond to taps.
        TextView messageView = alertDialog.findViewById(android.R.id.message);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must contain the list and side_index views that later code looks up.
        rootView = inflater.inflate(R.layout.dial_int_code_layout, container, false);
        // context has to be assigned here, before fillFlagResIds reads it; the adapter cast and
        // the dialogs also use it.
        context = getActivity();
        mainActivity = ((EthioEasyCallMainActivity)getActivity());

        // sort country name according to their name in ABC order
        Arrays.sort(countryData, new Comparator<String[]>() {
            @Override
            public int compare(final String[] entry1,
                               final String[] entry2) {
                final String country1 = entry1[0];

                final String country2 = entry2[0];
                return country1.compareTo(country2);
            }
        });

        // All three arrays are built from the same sorted table, so a single index identifies the
        // same country in each of them.
        fillCountryNames(countryData);
        fillFlagResIds(countryData);
        fillDialCodes(countryData);

        // The adapter gets the three parallel arrays directly. The cast requires that the hosting
        // activity is an AppCompatActivity.
        CodeListAdapter adapter = new CodeListAdapter((AppCompatActivity) context, countryNames, flagResIds, dialCodes);

        listView = rootView.findViewById(R.id.list);
        listView.setAdapter(adapter);


        // Built from countryNames after sorting, so each letter maps to its section's first row.
        // The side views are added only once the map exists.
        buildSideIndex(countryNames);
        addSideIndexViews();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {


                // position indexes the same arrays the adapter shows, so the name, flag and code
                // all belong to the tapped row. For example, the row showing "Ethiopia" passes
                // "+251" to the dialog.
                String countryName  = countryNames[position];
                Integer flagResId   = flagResIds[position];
                String code         = "+"+dialCodes[position];
                showCallDialog(context, countryName, code, flagResId);
            }
        });

        return rootView;
    }
}
