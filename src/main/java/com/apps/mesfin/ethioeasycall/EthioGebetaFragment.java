/*
 * Drives a four-tab screen for buying a mobile package (internet, voice, SMS or premium). The user
 * picks a period from radio buttons and a price from a spinner, and marks the package for
 * themselves or as a gift to another 09 number. Confirming shows a dialog that opens the dialer
 * with a *999* USSD code built from those choices. Each label and price list exists as an Am and
 * an En array, and the host activity's language mode decides which set is copied into the active
 * arrays that the spinner, labels and confirmation text read. The tab, radio-group and spinner
 * listeners registered in onCreateView all write shared int fields (serviceType, packageCategory,
 * purchaseType, packageIndex, spinnerPosition and the per-group selections), which the confirm
 * click turns into the message and code. onCreateView must find every view and create the spinner
 * adapter before setTabTexts runs, and a contact picker with its READ_CONTACTS request can fill
 * the gift number.
 */
package com.apps.mesfin.ethioeasycall;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class EthioGebetaFragment extends Fragment {

	/**
	 * Layout inflated in onCreateView; every view field below is looked up inside it, and it is
	 * the view handed back to the fragment manager.
	 */
	View rootView;

	/**
	 * Wraps spinnerItems, so refilling it through setSpinnerItems changes what the package spinner
	 * shows.
	 */
	ArrayAdapter<String> spinnerAdapter;

	/**
	 * Static and set to the host activity in onCreateView; the permission check and the confirm
	 * dialog both use it, so neither works before the view is created.
	 */
	static Context appContext;

	ViewPager viewPager;
	TabLayout tabLayout;

	/**
	 * One table per tab; showPackageGroup decides which of them is visible.
	 */
	TableLayout internetTable;
	TableLayout voiceTable;
	TableLayout smsTable;
	TableLayout premiumTable;

	/**
	 * Package groups choose the period and purchase groups choose self or gift; their change
	 * listeners write the selection ints and the USSD fields.
	 */
	RadioGroup internetPackageGroup;
	RadioGroup voicePackageGroup;
	RadioGroup smsPackageGroup;
	RadioGroup internetPurchaseGroup;
	RadioGroup voicePurchaseGroup;
	RadioGroup smsPurchaseGroup;
	RadioGroup premiumPackageGroup;
	RadioGroup premiumPurchaseGroup;

	/**
	 * These buttons are relabelled on every language switch and checked from code when a tab is
	 * selected, which fires the group listeners only if the check actually changes.
	 */
	RadioButton dailyInternetRadio;
	RadioButton weeklyInternetRadio;
	RadioButton monthlyInternetRadio;
	RadioButton weekendInternetRadio;
	RadioButton nightInternetRadio;
	RadioButton purchaseInternetRadio;
	RadioButton giftInternetRadio;

	RadioButton dailyVoiceRadio;
	RadioButton weeklyVoiceRadio;
	RadioButton monthlyVoiceRadio;
	RadioButton nightVoiceRadio;
	RadioButton purchaseVoiceRadio;
	RadioButton giftVoiceRadio;

	RadioButton dailySmsRadio;
	RadioButton weeklySmsRadio;
	RadioButton monthlySmsRadio;
	RadioButton purchaseSmsRadio;
	RadioButton giftSmsRadio;

	RadioButton premiumVoiceRadio;
	RadioButton premiumInternetRadio;
	RadioButton premiumBothRadio;
	RadioButton purchasePremiumRadio;
	RadioButton giftPremiumRadio;

	/**
	 * Summary labels of the form "<package type> <chosen radio text>", rewritten by the group
	 * listeners and by updatePackageLabels.
	 */
	TextView internetPackageLabel;
	TextView internetPurchaseLabel;
	TextView voicePackageLabel;
	TextView voicePurchaseLabel;
	TextView smsPackageLabel;
	TextView smsPurchaseLabel;

	TextView packageTitle;
	TextView purchaseTitle;

	/**
	 * The button opens the contact picker; phoneInput holds the gift recipient's number and is
	 * cleared whenever a purchase radio changes.
	 */
	Button linkPhoneButton;
	EditText phoneInput;

	/**
	 * Its positions index into the price array it was last filled from, and position 0 is always
	 * that array's prompt entry.
	 */
	private Spinner packageSpinner;

	/**
	 * Backing list of spinnerAdapter; its contents are replaced wholesale by setSpinnerItems.
	 */
	ArrayList<String> spinnerItems = new ArrayList<>();

	/**
	 * The selection ints hold indexOfChild of the checked radio within its group, so their meaning
	 * follows the layout's child order; the show*Packages methods and resetPurchase* methods read
	 * them.
	 */
	int internetSelection;
	int voiceSelection;
	int smsSelection;
	int internetPurchaseSelection;
	int voicePurchaseSelection;
	int smsPurchaseSelection;
	int premiumSelection;
	int premiumPurchaseSelection;
	/**
	 * First USSD field and a 1-based index into activePackageTypeNames; the tab listener sets 2
	 * for internet, voice and SMS and 6 for premium.
	 */
	int packageCategory;
	/**
	 * 1 means for yourself and 2 means gift; it is the second USSD field, a 1-based index into
	 * activeRecipientNames, and decides whether a phone number is required.
	 */
	int purchaseType;
	/**
	 * Set by the tab listener to 1 voice, 2 internet, 3 SMS or 4 premium; it chooses the frequency
	 * and price arrays in the confirm click and is the third USSD field except for premium.
	 */
	int serviceType;
	/**
	 * 1-based period within the current service, used as the fourth USSD field and to pick the
	 * frequency name and price array.
	 */
	int packageIndex;
	/**
	 * Last spinner position seen by onItemSelected; sent as the fifth USSD field and read by the
	 * text watcher.
	 */
	int spinnerPosition;
	/**
	 * 1 to 3, set together with packageIndex by the premium package listener; it replaces
	 * serviceType as the third USSD field on the premium tab.
	 */
	int premiumPackageType;
	/**
	 * Last selected tab, used by setTabTexts to refill the spinner for that tab after a relabel.
	 */
	int tabPosition = 0;

	//Categories of packages for different services
	String[] defaultRecipientNames = {"For yourself", "Gift"};
	String[] categoryNamesAm;
	/**
	 * Each text set comes as an En array, an Am array and an active array; applyEnglishLabels or
	 * applyAmharicLabels copies one of the first two into the third, and only the active arrays
	 * are read elsewhere.
	 */
	String[] recipientNamesEn;
	String[] recipientNamesAm;
	String[] activeRecipientNames;
	String[] packageTypeNamesEn;
	String[] packageTypeNamesAm;
	String[] activePackageTypeNames;
	String[] frequencyNamesAm;
	String[] frequencyNamesEn;
	String[] activeFrequencyNames;
	String[] internetFrequencyNamesAm;
	String[] internetFrequencyNamesEn;
	String[] activeInternetFrequencyNames;
	String[] premiumFrequencyNamesAm;
	String[] premiumFrequencyNamesEn;
	String[] activePremiumFrequencyNames;
	String[] unlimitedNamesAm;
	String[] unlimitedNamesEn;
	String[] activeUnlimitedNames;

	/**
	 * In every price array element 0 is the prompt shown at spinner position 0, and the following
	 * elements sit at the positions sent as the item number in the USSD code.
	 */
	String[] premiumVoicePricesEn;
	String[] premiumVoicePricesAm;
	String[] activePremiumVoicePrices;
	String[] premiumInternetPricesEn;
	String[] premiumInternetPricesAm;
	String[] activePremiumInternetPrices;
	String[] premiumBothPricesEn;
	String[] premiumBothPricesAm;
	String[] activePremiumBothPrices;

	/**
	 * Order matters: spinner position equals array index, e.g. position 3 selects "145 MB for Birr
	 * 10" and sends 3.
	 */
	String[] dailyInternetPricesEn;
	String[] dailyInternetPricesAm;
	String[] activeDailyInternetPrices;
	String[] weeklyInternetPricesEn;
	String[] weeklyInternetPricesAm;
	String[] activeWeeklyInternetPrices;
	String[] monthlyInternetPricesEn;
	String[] monthlyInternetPricesAm;
	String[] activeMonthlyInternetPrices;
	String[] weekendInternetPricesEn;
	String[] weekendInternetPricesAm;
	String[] activeWeekendInternetPrices;
	String[] nightInternetPricesEn;
	String[] nightInternetPricesAm;
	String[] activeNightInternetPrices;

	/**
	 * Voice price lists; packageIndex 1 night, 2 daily, 3 weekly and 4 monthly select among them
	 * in the confirm click.
	 */
	String[] dailyVoicePricesEn;
	String[] dailyVoicePricesAm;
	String[] activeDailyVoicePrices;
	String[] weeklyVoicePricesEn;
	String[] weeklyVoicePricesAm;
	String[] activeWeeklyVoicePrices;
	String[] monthlyVoicePricesEn;
	String[] monthlyVoicePricesAm;
	String[] activeMonthlyVoicePrices;
	String[] comboPackagePricesAm;
	String[] nightVoicePricesEn;
	String[] nightVoicePricesAm;
	String[] activeNightVoicePrices;

	/**
	 * SMS price lists, selected by packageIndex 1 daily, 2 weekly and 3 monthly.
	 */
	String[] dailySmsPricesEn;
	String[] dailySmsPricesAm;
	String[] activeDailySmsPrices;
	String[] weeklySmsPricesEn;
	String[] weeklySmsPricesAm;
	String[] activeWeeklySmsPrices;
	String[] monthlySmsPricesEn;
	String[] monthlySmsPricesAm;
	String[] activeMonthlySmsPrices;

	/**
	 * Enabled only when a package other than the prompt is chosen and, for a gift, a valid number
	 * is typed; the reset methods disable it again.
	 */
	Button confirmButton;

	Intent contactIntent;

	/**
	 * Host activity cast in onCreateView; getLanguageMode() returning 0 selects the A/Am texts
	 * throughout, any other value the E/En texts.
	 */
	EthioEasyCallMainActivity mainActivity;
	TextView introText;
	TextView disclaimerText;
	TextView spinnerTitle;
	TextView premiumPackageLabel;
	TextView premiumPurchaseLabel;

	/**
	 * Holds the number input and contact button; it is shown only when the current tab's purchase
	 * selection is not the first radio.
	 */
	RelativeLayout othersLayout;

	/**
	 * Static reference set in onCreateView and returned by getInstance; it stays null until a view
	 * has been created.
	 */
	private static EthioGebetaFragment instance;

	/**
	 * Builds every text and price table; each active array is only allocated here with the right
	 * length and null elements, and is replaced by a copy once applyAmharicLabels or
	 * applyEnglishLabels runs.
	 */
	public EthioGebetaFragment() {
		categoryNamesAm = new String[]{"\u12e8\u12f5\u121d\u1345 \u1325\u1245\u120d",
				"\u12e8\u12a2\u1295\u1270\u122d\u1294\u1275 \u1325\u1245\u120d",
				"\u12e8\u12a0\u132d\u122d \u1218\u120d\u12d5\u12ad\u1275 \u1325\u1245\u120d"};
		recipientNamesEn = new String[]{"For yourself", "Gift"};
		recipientNamesAm = new String[]{"\u1208\u122b\u1235\u12ce", "\u1208\u1235\u1326\u1273"};
		activeRecipientNames = new String[recipientNamesAm.length];
		// Indexed by packageCategory - 1, so category 2 reads element 1 ("Packages Service") and
		// category 6 reads element 5 ("Premium Unlimited").
		packageTypeNamesEn = new String[]{"Flexi Package", "Packages Service", "Good Morning Package", "Recurring Package",
				"Long Validity Package", "Premium Unlimited"};
		packageTypeNamesAm = new String[]{"\u134d\u120c\u12ad\u1232 \u12a0\u1308\u120d\u130d\u120e\u1275",
				"\u1325\u1245\u120d \u12a0\u1308\u120d\u130d\u120e\u1275",
				"\u1309\u12f5 \u121e\u122d\u1292\u1295\u130d \u12a0\u1308\u120d\u130d\u120e\u1275",
				"\u12a0\u12f3\u130a \u12a0\u1308\u120d\u130d\u120e\u1276\u127d",
				"\u12e8\u1228\u1305\u121d \u130a\u12dc \u12a0\u1308\u120d\u130d\u120e\u1275",
				"\u120d\u12e9 \u12eb\u1208\u1308\u12f0\u1265 \u12a0\u1308\u120d\u130d\u120e\u1275"};
		activePackageTypeNames = new String[packageTypeNamesAm.length];
		// Order Daily, Weekly, Monthly, Night, Weekend matches internet packageIndex 1 to 5; the
		// confirm click reads this list when serviceType is 2.
		frequencyNamesAm = new String[]{"\u12d5\u1208\u1273\u12ca", "\u1233\u121d\u1295\u1273\u12ca",
				"\u12c8\u122d\u1203\u12ca", "\u12e8\u120c\u120a\u1275",
				"\u12e8\u1245\u12f3\u121c\u1293 \u12a5\u1201\u12f5"};
		frequencyNamesEn = new String[]{"Daily", "Weekly", "Monthly", "Night", "Weekend"};
		activeFrequencyNames = new String[frequencyNamesAm.length];
		// Order Night, Daily, Weekly, Monthly matches voice packageIndex 1 to 4, and the confirm
		// click reads this list for serviceType 1.
		internetFrequencyNamesAm = new String[]{"\u12e8\u120c\u120a\u1275", "\u12d5\u1208\u1273\u12ca",
				"\u1233\u121d\u1295\u1273\u12ca", "\u12c8\u122d\u1203\u12ca"};
		internetFrequencyNamesEn = new String[]{"Night", "Daily", "Weekly", "Monthly"};
		activeInternetFrequencyNames = new String[internetFrequencyNamesAm.length];
		// Read by the confirm click for serviceType 3, where SMS packageIndex 1 to 3 means daily,
		// weekly and monthly.
		premiumFrequencyNamesAm = new String[]{"\u12d5\u1208\u1273\u12ca", "\u1233\u121d\u1295\u1273\u12ca",
				"\u12c8\u122d\u1203\u12ca"};
		premiumFrequencyNamesEn = new String[]{"Daily", "Weekly", "Monthly"};
		activePremiumFrequencyNames = new String[premiumFrequencyNamesAm.length];
		// Read for serviceType 4; premium packageIndex 1 to 3 picks these entries in order.
		unlimitedNamesAm = new String[]{"\u12f5\u121d\u1345\u1293 \u1218\u120d\u12d5\u12ad\u1275 \u12eb\u1208\u1308\u12f0\u1265",
				"\u12a2\u1295\u1270\u122d\u1294\u1275\u1293 \u1218\u120d\u12d5\u12ad\u1275 \u12eb\u1208\u1308\u12f0\u1265",
				"\u12f5\u121d\u1345 \u1363 \u1218\u120d\u12d5\u12ad\u1275\u1293 \u12a2\u1295\u1270\u122d\u1294\u1275 \u12eb\u1208\u1308\u12f0\u1265"};
		unlimitedNamesEn = new String[]{"Unlimited SMS and Voice", "Unlimited SMS and Internet", "Unlimited SMS, Voice and Internet"};
		activeUnlimitedNames = new String[unlimitedNamesAm.length];
		premiumVoicePricesEn = new String[]{"Select Packages Here", "For one Week 440 Birr", "For two Weeks 836 Birr",
				"For one Month 1510 Birr"};
		premiumVoicePricesAm = new String[]{"\u1325\u1245\u1209\u1295 \u12a5\u12da\u1205 \u12ed\u121d\u1228\u1321",
				"\u1208\u12a0\u1295\u12f5 \u1233\u121d\u1295\u1275 440 \u1265\u122d",
				"\u1208\u1201\u1208\u1275 \u1233\u121d\u1295\u1275 836 \u1265\u122d",
				"\u1208\u12a0\u1295\u12f5 \u12c8\u122d 1510 \u1265\u122d"};
		activePremiumVoicePrices = new String[premiumVoicePricesAm.length];
		premiumInternetPricesEn = new String[]{"Select Packages Here", "For one Week 440 Birr", "For Two Weeks 836 Birr",
				"For one Month 1510 Birr"};
		premiumInternetPricesAm = new String[]{"\u1325\u1245\u1209\u1295 \u12a5\u12da\u1205 \u12ed\u121d\u1228\u1321",
				"\u1208\u12a0\u1295\u12f5 \u1233\u121d\u1295\u1275 440 \u1265\u122d",
				"\u1208\u1201\u1208\u1275 \u1233\u121d\u1295\u1275 836 \u1265\u122d",
				"\u1208\u12a0\u1295\u12f5 \u12c8\u122d 1510 \u1265\u122d"};
		activePremiumInternetPrices = new String[premiumInternetPricesAm.length];
		premiumBothPricesEn = new String[]{"Select Packages Here", "For one Week 765 Birr", "For Two Weeks 1436 Birr",
				"For Month 2545 Birr"};
		premiumBothPricesAm = new String[]{"\u1325\u1245\u1209\u1295 \u12a5\u12da\u1205 \u12ed\u121d\u1228\u1321",
				"\u1208\u12a0\u1295\u12f5 \u1233\u121d\u1295\u1275 765 \u1265\u122d",
				"\u1208\u1201\u1208\u1275 \u1233\u121d\u1295\u1275 1436 \u1265\u122d",
				"\u1208\u12c8\u122d 2545 \u1265\u122d"};
		activePremiumBothPrices = new String[premiumBothPricesAm.length];
		dailyInternetPricesEn = new String[]{"Select Packages Here", "30 MB for Birr 3", "70 MB for Birr 5", "145 MB for Birr 10",
				"250 MB for Birr 15", "500 MB for Birr 28", "1 GB for Birr 45"};
		dailyInternetPricesAm = new String[]{"\u1325\u1245\u1209\u1295 \u12a5\u12da\u1205 \u12ed\u121d\u1228\u1321",
				"30 \u121c\u130b\u1263\u12ed\u1275 \u1260 3 \u1265\u122d",
				"70 \u121c\u130b\u1263\u12ed\u1275 \u1260 5 \u1265\u122d",
				"145 \u121c\u130b\u1263\u12ed\u1275 \u1260 10 \u1265\u122d",
				"250 \u121c\u130b\u1263\u12ed\u1275 \u1260 15 \u1265\u122d",
				"500 \u121c\u130b\u1263\u12ed\u1275 \u1260 28 \u1265\u122d",
				"1 \u130c\u130b\u1263\u12ed\u1275 \u1260 45 \u1265\u122d"};
		activeDailyInternetPrices = new String[dailyInternetPricesAm.length];
		weeklyInternetPricesEn = new String[]{"Select Packages Here", "250 MB for Birr 24", "500 MB for Birr 38", "750 MB for Birr 55",
				"1 GB for Birr 70", "2 GB for Birr 120"};
		weeklyInternetPricesAm = new String[]{"\u1325\u1245\u1209\u1295 \u12a5\u12da\u1205 \u12ed\u121d\u1228\u1321",
				"250 \u121c\u130b\u1263\u12ed\u1275 \u1260 24 \u1265\u122d",
				"500 \u121c\u130b\u1263\u12ed\u1275 \u1260 38 \u1265\u122d",
				"750 \u121c\u130b\u1263\u12ed\u1275 \u1260 55 \u1265\u122d",
				"1 \u130c\u130b\u1263\u12ed\u1275 \u1260 70 \u1265\u122d",
				"2 \u130c\u130b\u1263\u12ed\u1275 \u1260 120 \u1265\u122d"};
		activeWeeklyInternetPrices = new String[weeklyInternetPricesAm.length];
		monthlyInternetPricesEn = new String[]{"Select Packages Here", "500 MB for Birr 40", "1 GB for Birr 75", "2 GB for Birr 130",
				"4 GB for Birr 250", "8 GB for Birr 450", "10 GB for Birr 520", "20 GB for Birr 890"};
		monthlyInternetPricesAm = new String[]{"\u1325\u1245\u1209\u1295 \u12a5\u12da\u1205 \u12ed\u121d\u1228\u1321",
				"500 \u121c\u130b\u1263\u12ed\u1275 \u1260  40 \u1265\u122d",
				"1 \u130c\u130b\u1263\u12ed\u1275 \u1260 75 \u1265\u122d",
				"2 \u130c\u130b\u1263\u12ed\u1275 \u1260 130 \u1265\u122d",
				"4 \u130c\u130b\u1263\u12ed\u1275 \u1260 250 \u1265\u122d",
				"8 \u130c\u130b\u1263\u12ed\u1275 \u1260 450 \u1265\u122d",
				"10 \u130c\u130b\u1263\u12ed\u1275 \u1260 520 \u1265\u122d",
				"20 \u130c\u130b\u1263\u12ed\u1275 \u1260 890 \u1265\u122d"};
		activeMonthlyInternetPrices = new String[monthlyInternetPricesAm.length];
		weekendInternetPricesEn = new String[]{"Select Packages Here", "500 MB for Birr 30", "1 GB for Birr 50", "2 GB for Birr 90"};
		weekendInternetPricesAm = new String[]{"\u1325\u1245\u1209\u1295 \u12a5\u12da\u1205 \u12ed\u121d\u1228\u1321",
				"500 \u121c\u130b\u1263\u12ed\u1275 \u1260 30 \u1265\u122d",
				"1 \u130c\u130b\u1263\u12ed\u1275 \u1260 50 \u1265\u122d",
				"2 \u130c\u130b\u1263\u12ed\u1275 \u1260 90 \u1265\u122d"};
		activeWeekendInternetPrices = new String[weekendInternetPricesAm.length];
		nightInternetPricesEn = new String[]{"Select Packages Here", "70 MB for Birr 3", "150 MB for Birr 5", "200 MB for Birr 7"};
		nightInternetPricesAm = new String[]{"\u1325\u1245\u1209\u1295 \u12a5\u12da\u1205 \u12ed\u121d\u1228\u1321",
				"70 \u121c\u130b\u1263\u12ed\u1275 \u1260 3 \u1265\u122d",
				"150 \u121c\u130b\u1263\u12ed\u1275 \u1260  5 \u1265\u122d",
				"200 \u121c\u130b\u1263\u12ed\u1275 \u1260 7 \u1265\u122d"};
		activeNightInternetPrices = new String[nightInternetPricesAm.length];
		dailyVoicePricesEn = new String[]{"Select Packages Here", "8 Minutes for Birr 3", "13 Minutes for Birr 5",
				"28 Minutes for Birr 10"};
		dailyVoicePricesAm = new String[]{"\u1325\u1245\u1209\u1295 \u12a5\u12da\u1205 \u12ed\u121d\u1228\u1321",
				"8 \u12f0\u1242\u1243 \u1260 3 \u1265\u122d", "13 \u12f0\u1242\u1243 \u1260 5 \u1265\u122d",
				"28 \u12f0\u1242\u1243 \u1260 10 \u1265\u122d"};
		activeDailyVoicePrices = new String[dailyVoicePricesAm.length];
		weeklyVoicePricesEn = new String[]{"Select Packages Here", "46 Minutes for Birr 15", "65 Minutes for Birr 20"};
		weeklyVoicePricesAm = new String[]{"\u1325\u1245\u1209\u1295 \u12a5\u12da\u1205 \u12ed\u121d\u1228\u1321",
				"46 \u12f0\u1242\u1243 \u1260 15 \u1265\u122d", "65 \u12f0\u1242\u1243 \u1260 20 \u1265\u122d"};
		activeWeeklyVoicePrices = new String[weeklyVoicePricesAm.length];
		monthlyVoicePricesEn = new String[]{"Select Packages Here", "100 Minutes for Birr 35", "150 Minutes for Birr 50",
				"300 Minutes for Birr 95", "400 Minutes for Birr 120", "500 Minutes for Birr 140",
				"600 Minutes for Birr 165", "750 Minutes for Birr 200", "1000 Minutes for Birr 240",
				"1,250 Minutes for Birr 295", "1,500 Minutes for Birr 350", "1,750 Minutes for Birr 405",
				"2,000 Minutes  for Birr 460"};
		monthlyVoicePricesAm = new String[]{"\u1325\u1245\u1209\u1295 \u12a5\u12da\u1205 \u12ed\u121d\u1228\u1321",
				"100 \u12f0\u1242\u1243  \u1260 35 \u1265\u122d", "150 \u12f0\u1242\u1243  \u1260 50 \u1265\u122d",
				"300 \u12f0\u1242\u1243 \u1260 95 \u1265\u122d", "400 \u12f0\u1242\u1243 \u1260 120 \u1265\u122d",
				"500 \u12f0\u1242\u1243 \u1260 140 \u1265\u122d", "600 \u12f0\u1242\u1243 \u1260 165 \u1265\u122d",
				"750 \u12f0\u1242\u1243 \u1260 200 \u1265\u122d", "1000 \u12f0\u1242\u1243 \u1260 240 \u1265\u122d",
				"1,250 \u12f0\u1242\u1243 \u1260 295 \u1265\u122d", "1,500 \u12f0\u1242\u1243 \u1260 350 \u1265\u122d",
				"1,750 \u12f0\u1242\u1243  \u1260 405 \u1265\u122d", "2,000 \u12f0\u1242\u1243 \u1260 460 \u1265\u122d"};
		activeMonthlyVoicePrices = new String[monthlyVoicePricesAm.length];
		comboPackagePricesAm = new String[]{"\u1325\u1245\u1209\u1295 \u12a5\u12da\u1205 \u12ed\u121d\u1228\u1321",
				"166 \u12f0\u1242\u1243 + 5 \u121c\u130b\u1263\u12ed\u1275 + 30 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 60 \u1265\u122d",
				"280 \u12f0\u1242\u1243 + 5 \u121c\u130b\u1263\u12ed\u1275 + 30 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 100 \u1265\u122d",
				"415 \u12f0\u1242\u1243 + 5 \u121c\u130b\u1263\u12ed\u1275 + 50 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 140 \u1265\u122d",
				"450 \u12f0\u1242\u1243 + 5 \u121c\u130b\u1263\u12ed\u1275 + 50 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 150 \u1265\u122d",
				"600 \u12f0\u1242\u1243 + 5 \u121c\u130b\u1263\u12ed\u1275 + 50 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 200 \u1265\u122d",
				"750 \u12f0\u1242\u1243 + 5 \u121c\u130b\u1263\u12ed\u1275 + 50 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 250 \u1265\u122d",
				"830 \u12f0\u1242\u1243 + 5 \u121c\u130b\u1263\u12ed\u1275 + 80 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 270 \u1265\u122d",
				"930 \u12f0\u1242\u1243 + 5 \u121c\u130b\u1263\u12ed\u1275 + 80 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 300 \u1265\u122d",
				"1,080 \u12f0\u1242\u1243 + 50 \u121c\u130b\u1263\u12ed\u1275 + 80 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 350 \u1265\u122d",
				"1,230 \u12f0\u1242\u1243 + 50 \u121c\u130b\u1263\u12ed\u1275 + 80 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 400 \u1265\u122d",
				"1,380 \u12f0\u1242\u1243 + 50 \u121c\u130b\u1263\u12ed\u1275 + 80 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 450 \u1265\u122d",
				"1,545 \u12f0\u1242\u1243 + 50 \u121c\u130b\u1263\u12ed\u1275 + 80 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 500 \u1265\u122d",
				"1,660 \u12f0\u1242\u1243 + 50 \u121c\u130b\u1263\u12ed\u1275 + 100 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 540 \u1265\u122d",
				"1,845 \u12f0\u1242\u1243 + 50 \u121c\u130b\u1263\u12ed\u1275 + 100 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 600 \u1265\u122d",
				"2,150 \u12f0\u1242\u1243 + 50 \u121c\u130b\u1263\u12ed\u1275 + 350 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 1,350 \u1265\u122d"};
		nightVoicePricesEn = new String[]{"Select Packages Here", "30 Minutes for Birr 3", "60 Minutes for Birr 4",
				"120 Minutes for Birr 6", "420 Minutes for Birr 99"};
		nightVoicePricesAm = new String[]{"\u1325\u1245\u1209\u1295 \u12a5\u12da\u1205 \u12ed\u121d\u1228\u1321",
				"30 \u12f0\u1242\u1243 \u1260 3 \u1265\u122d", "60 \u12f0\u1242\u1243 \u1260 4 \u1265\u122d",
				"120 \u12f0\u1242\u1243 \u1260 6 \u1265\u122d", "420 \u12f0\u1242\u1243 \u1260 99 \u1265\u122d"};
		activeNightVoicePrices = new String[nightVoicePricesAm.length];
		dailySmsPricesEn = new String[]{"Select Packages Here", "18 SMS for Birr 2", "35 SMS for Birr 3", "70 SMS for Birr 5"};
		dailySmsPricesAm = new String[]{"\u1325\u1245\u1209\u1295 \u12a5\u12da\u1205 \u12ed\u121d\u1228\u1321",
				"18 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 2 \u1265\u122d",
				"35 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 3 \u1265\u122d",
				"70 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 5 \u1265\u122d"};
		activeDailySmsPrices = new String[dailySmsPricesAm.length];
		weeklySmsPricesEn = new String[]{"Select Packages Here", "140 SMS for Birr 10", "283 SMS for Birr 15"};
		weeklySmsPricesAm = new String[]{"\u1325\u1245\u1209\u1295 \u12a5\u12da\u1205 \u12ed\u121d\u1228\u1321",
				"140 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 10 \u1265\u122d",
				"283 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 15 \u1265\u122d"};
		activeWeeklySmsPrices = new String[weeklySmsPricesAm.length];
		monthlySmsPricesEn = new String[]{"Select Packages Here", "525 SMS for Birr 30", "1,050 SMS for Birr 50"};
		monthlySmsPricesAm = new String[]{"\u1325\u1245\u1209\u1295 \u12a5\u12da\u1205 \u12ed\u121d\u1228\u1321",
				"525 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 30 \u1265\u122d",
				"1,050 \u12a0\u132d\u122d \u12e8\u1345\u1201\u134d \u1218\u120d\u12d5\u12ad\u1275 \u1260 50 \u1265\u122d"};
		activeMonthlySmsPrices = new String[monthlySmsPricesAm.length];
	}

	/**
	 * Accepts any string beginning with 09 and checks neither length nor digits; callers check the
	 * length. Each rejection shows a toast in the current language, so a repeated call on the same
	 * bad number toasts again.
	 */
	private boolean validateMobileNumber(String mobile) {
		if (mobile.startsWith("09")) {
			return true;
		} else {
			if (mainActivity.getLanguageMode() == 0)
				Toast.makeText(getActivity(), getResources().getString(R.string.mobileHasToStartWith09A), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getActivity(), getResources().getString(R.string.mobileHasToStartWith09E), Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Returns the fragment whose view was created most recently, or null before onCreateView has
	 * run.
	 */
	public static synchronized EthioGebetaFragment getInstance() {
		return instance;
	}

	/**
	 * Writes "<type> <default choice>" into every tab's two labels: daily internet, night voice,
	 * daily SMS, premium voice, and purchase for self. These match the radios the tab listener
	 * checks. It runs after the label-applying methods because those leave the voice and SMS
	 * labels with the type text alone.
	 */
	private void updatePackageLabels() {

		if (mainActivity.getLanguageMode() == 0) {
			internetPackageLabel.setText(getText(R.string.packageTypeA) + " " + getText(R.string.daylyA));
			internetPurchaseLabel.setText(getText(R.string.purchaseTypeA) + " " + getText(R.string.purchaseA));

			voicePackageLabel.setText(getText(R.string.packageTypeA) + " " + getText(R.string.nightA));
			voicePurchaseLabel.setText(getText(R.string.purchaseTypeA) + " " + getText(R.string.purchaseA));

			smsPackageLabel.setText(getText(R.string.packageTypeA) + " " + getText(R.string.daylyA));
			smsPurchaseLabel.setText(getText(R.string.purchaseTypeA) + " " + getText(R.string.purchaseA));

			premiumPackageLabel.setText(getText(R.string.packageTypeA) + " " + getText(R.string.premiumVoiceA));
			premiumPurchaseLabel.setText(getText(R.string.purchaseTypeA) + " " + getText(R.string.purchaseA));

		} else {
			internetPackageLabel.setText(getText(R.string.packageTypeE) + " " + getText(R.string.daylyE));
			internetPurchaseLabel.setText(getText(R.string.purchaseTypeE) + " " + getText(R.string.purchaseE));

			voicePackageLabel.setText(getText(R.string.packageTypeE) + " " + getText(R.string.nightE));
			voicePurchaseLabel.setText(getText(R.string.purchaseTypeE) + " " + getText(R.string.purchaseE));

			smsPackageLabel.setText(getText(R.string.packageTypeE) + " " + getText(R.string.daylyE));
			smsPurchaseLabel.setText(getText(R.string.purchaseTypeE) + " " + getText(R.string.purchaseE));

			premiumPackageLabel.setText(getText(R.string.packageTypeE) + " " + getText(R.string.premiumVoiceE));
			premiumPurchaseLabel.setText(getText(R.string.purchaseTypeE) + " " + getText(R.string.purchaseE));
		}
	}

	/**
	 * Returns true when contacts can be read now (always below Android 6.0). Otherwise it starts a
	 * request with code 0, answered in onRequestPermissionsResult, and returns false. appContext
	 * must already be set.
	 */
	private boolean checkContactsPermission() {
		// Check the SDK version and whether the permission is already granted or not.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& appContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

			// Provide an additional rationale to the user. This would happen if the user denied the
			// request previously, but didn't check the "Don't ask again" checkbox.
			if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
				// The snackbar is indefinite, so the request is made only when the user taps OK.
				Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.permission_rationale,
						Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new View.OnClickListener() {
					@TargetApi(Build.VERSION_CODES.M)
					@Override
					public void onClick(View v) {
						// Contact permissions have not been granted yet. Request them directly.
						requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 0);
					}
				}).show();
			} else {
				// Contact permissions have not been granted yet. Request them directly.
				requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 0);
			}
			// If we need to ask for permission
			return false;
		} else {
			// If the user has already allowed the use of contacts or we are below Android 6.0
			return true;
		}
	}

	/**
	 * Discards the check's result; the contact button does not consult it before opening the
	 * picker.
	 */
	private void initContactsPermission() {
		checkContactsPermission();
	}

	/**
	 * Load items to the spinner component packages
	 */
	public void setSpinnerItems(String[] items) {

		// clear and add work on spinnerItems itself, and items are appended in order, so spinner
		// position i shows items[i], the index later sent in the USSD code.
		spinnerAdapter.clear();

		for (int i = 0; i < items.length; i++)
			spinnerAdapter.add(items[i]);
	}

	/**
	 * Turn a contact's phone number into a 10-digit mobile number, or an empty string if it is not valid
	 */
	public String normalizePhoneNumber(String phoneNumber) {
		// Stays empty on every failing path, so callers treat an empty result as "no usable
		// number".
		String numberToDial = "";

		// Trailing blanks go first, then spaces, then anything that is not 0-9, so '+', '-' and
		// parentheses vanish; input with no digits leaves an empty string and falls to the last
		// branch.
		String onlyDigit = trimTrailingSpaces(phoneNumber).replace(" ", "").replaceAll("[^0-9]", "");

		// With more than ten digits, e.g. "+251 91 000 0000" giving 251910000000, the last nine
		// digits 910000000 get a leading zero to become 0910000000, which then passes the 09
		// check.
		if (onlyDigit.length() > 10) {
			// Take the last 9 digits and prepend "0" to make a mobile number
			numberToDial = "0" + onlyDigit.substring((onlyDigit.length() - 9), onlyDigit.length());

			// A rebuilt number that does not start with 09 is rejected with a toast and the input
			// hint is reset.
			if (validateMobileNumber(numberToDial)) {
				return numberToDial;
			} else {
				if (mainActivity.getLanguageMode() == 0)
					phoneInput.setHint(getText(R.string.inputNumberA));
				else
					phoneInput.setHint(getText(R.string.inputNumberE));
				return "";
			}
		} else if (onlyDigit.length() == 10) {
			numberToDial = onlyDigit;

			if (validateMobileNumber(numberToDial)) {
				return numberToDial;
			} else {
				if (mainActivity.getLanguageMode() == 0)
					phoneInput.setHint(getText(R.string.inputNumberA));
				else
					phoneInput.setHint(getText(R.string.inputNumberE));
				return "";
			}

		} else {
			// Fewer than ten digits: only the hint is reset and the still-empty numberToDial is
			// returned.
			if (mainActivity.getLanguageMode() == 0)
				phoneInput.setHint(getText(R.string.inputNumberA));
			else
				phoneInput.setHint(getText(R.string.inputNumberE));
			return numberToDial;
		}
	}

	/**
	 * Relabels the four tabs, copies the language's arrays into the active fields, then refills
	 * the spinner for tabPosition. All four tabs must already exist, because getTabAt would return
	 * null for a missing one.
	 */
	public void setTabTexts() {
		if (mainActivity.getLanguageMode() == 0) {
			tabLayout.getTabAt(0).setText(getText(R.string.interNetA));
			tabLayout.getTabAt(1).setText(getText(R.string.viceNetA));
			tabLayout.getTabAt(2).setText(getText(R.string.smsNatA));
			tabLayout.getTabAt(3).setText(getText(R.string.buttonPremiumA));
			// Load the package selection for web, voice and sms
			applyAmharicLabels();
		} else {
			tabLayout.getTabAt(0).setText(getText(R.string.interNetE));
			tabLayout.getTabAt(1).setText(getText(R.string.viceNetE));
			tabLayout.getTabAt(2).setText(getText(R.string.smsNatE));
			tabLayout.getTabAt(3).setText(getText(R.string.buttonPremiumE));
			// Load the package selection for web, voice and sms
			applyEnglishLabels();
		}

		// Without this refill the spinner would keep strings of the previous language; a
		// tabPosition outside 0-3 leaves it untouched.
		if (tabPosition == 0)
			showInternetPackages();
		else if (tabPosition == 1)
			showVoicePackages();
		else if (tabPosition == 2)
			showSmsPackages();
		else if (tabPosition == 3)
			showPremiumPackages();
	}

	/**
	 * Copies every Am array into its active field and sets radio, title, button, intro and
	 * spinner-title texts from the A resources. Arrays.copyOf makes new arrays, so the Am sources
	 * are never changed through the active ones. The spinner is not refilled here; callers follow
	 * with a show*Packages call.
	 */
	public void applyAmharicLabels() {
		activeRecipientNames = Arrays.copyOf(recipientNamesAm, recipientNamesAm.length);
		activePackageTypeNames = Arrays.copyOf(packageTypeNamesAm, packageTypeNamesAm.length);
		activeFrequencyNames = Arrays.copyOf(frequencyNamesAm, frequencyNamesAm.length);
		activeInternetFrequencyNames = Arrays.copyOf(internetFrequencyNamesAm, internetFrequencyNamesAm.length);
		activePremiumFrequencyNames = Arrays.copyOf(premiumFrequencyNamesAm, premiumFrequencyNamesAm.length);
		activeUnlimitedNames = Arrays.copyOf(unlimitedNamesAm, unlimitedNamesAm.length);

		activeDailyInternetPrices      = Arrays.copyOf(dailyInternetPricesAm, dailyInternetPricesAm.length);
		activeWeeklyInternetPrices     = Arrays.copyOf(weeklyInternetPricesAm, weeklyInternetPricesAm.length);
		activeMonthlyInternetPrices    = Arrays.copyOf(monthlyInternetPricesAm, monthlyInternetPricesAm.length);
		activeWeekendInternetPrices    = Arrays.copyOf(weekendInternetPricesAm, weekendInternetPricesAm.length);
		activeNightInternetPrices      = Arrays.copyOf(nightInternetPricesAm, nightInternetPricesAm.length);

		activeDailyVoicePrices     = Arrays.copyOf(dailyVoicePricesAm, dailyVoicePricesAm.length);
		activeWeeklyVoicePrices    = Arrays.copyOf(weeklyVoicePricesAm, weeklyVoicePricesAm.length);
		activeMonthlyVoicePrices   = Arrays.copyOf(monthlyVoicePricesAm, monthlyVoicePricesAm.length);
		activeNightVoicePrices     = Arrays.copyOf(nightVoicePricesAm, nightVoicePricesAm.length);

		activeDailySmsPrices       = Arrays.copyOf(dailySmsPricesAm, dailySmsPricesAm.length);
		activeWeeklySmsPrices      = Arrays.copyOf(weeklySmsPricesAm, weeklySmsPricesAm.length);
		activeMonthlySmsPrices     = Arrays.copyOf(monthlySmsPricesAm, monthlySmsPricesAm.length);

		activePremiumBothPrices     = Arrays.copyOf(premiumBothPricesAm, premiumBothPricesAm.length);
		activePremiumInternetPrices = Arrays.copyOf(premiumInternetPricesAm, premiumInternetPricesAm.length);
		activePremiumVoicePrices    = Arrays.copyOf(premiumVoicePricesAm, premiumVoicePricesAm.length);

		// Radio texts are what the group listeners later append to the summary labels via
		// radioButton.getText().
		dailyInternetRadio.setText(getText(R.string.daylyA));
		weeklyInternetRadio.setText(getText(R.string.weeklyA));
		monthlyInternetRadio.setText(getText(R.string.monthlyA));
		weekendInternetRadio.setText(getText(R.string.weekendA));
		nightInternetRadio.setText(getText(R.string.nightA));
		purchaseInternetRadio.setText(getText(R.string.purchaseA));
		giftInternetRadio.setText(getText(R.string.giftA));

		dailyVoiceRadio.setText(getText(R.string.daylyA));
		weeklyVoiceRadio.setText(getText(R.string.weeklyA));
		monthlyVoiceRadio.setText(getText(R.string.monthlyA));
		nightVoiceRadio.setText(getText(R.string.nightA));
		purchaseVoiceRadio.setText(getText(R.string.purchaseA));
		giftVoiceRadio.setText(getText(R.string.giftA));
		// The voice and SMS labels get only the type text here; updatePackageLabels appends the
		// default choice afterwards.
		voicePackageLabel.setText(getText(R.string.packageTypeA));
		voicePurchaseLabel.setText(getText(R.string.purchaseTypeA));

		dailySmsRadio.setText(getText(R.string.daylyA));
		weeklySmsRadio.setText(getText(R.string.weeklyA));
		monthlySmsRadio.setText(getText(R.string.monthlyA));
		purchaseSmsRadio.setText(getText(R.string.purchaseA));
		giftSmsRadio.setText(getText(R.string.giftA));
		smsPackageLabel.setText(getText(R.string.packageTypeA));
		smsPurchaseLabel.setText(getText(R.string.purchaseTypeA));

		packageTitle.setText(getText(R.string.packageTypeTitleA));
		purchaseTitle.setText(getText(R.string.purchaseTypeTitleA));

		confirmButton.setText(getText(R.string.okButtonA));

		introText.setText(getText(R.string.welcomeA));
		disclaimerText.setText(getText(R.string.content_aboutA));
		spinnerTitle.setText(getText(R.string.slectValA));

		premiumVoiceRadio.setText(getText(R.string.premiumVoiceA));
		premiumInternetRadio.setText(getText(R.string.premiumInternetA));
		premiumBothRadio.setText(getText(R.string.premiumBothA));

		purchasePremiumRadio.setText(getText(R.string.purchaseA));
		giftPremiumRadio.setText(getText(R.string.giftA));
	}

	/**
	 * Mirrors applyAmharicLabels field by field with the En arrays and E resources, so a new label
	 * or price list has to be added to both methods.
	 */
	public void applyEnglishLabels() {
		activeRecipientNames   = Arrays.copyOf(recipientNamesEn, recipientNamesEn.length);
		activePackageTypeNames = Arrays.copyOf(packageTypeNamesEn, packageTypeNamesEn.length);
		activeFrequencyNames   = Arrays.copyOf(frequencyNamesEn, frequencyNamesEn.length);
		activeInternetFrequencyNames   = Arrays.copyOf(internetFrequencyNamesEn, internetFrequencyNamesEn.length);
		activePremiumFrequencyNames   = Arrays.copyOf(premiumFrequencyNamesEn, premiumFrequencyNamesEn.length);
		activeUnlimitedNames   = Arrays.copyOf(unlimitedNamesEn, unlimitedNamesEn.length);

		activeDailyInternetPrices      = Arrays.copyOf(dailyInternetPricesEn,   dailyInternetPricesEn.length);
		activeWeeklyInternetPrices     = Arrays.copyOf(weeklyInternetPricesEn,  weeklyInternetPricesEn.length);
		activeMonthlyInternetPrices    = Arrays.copyOf(monthlyInternetPricesEn, monthlyInternetPricesEn.length);
		activeWeekendInternetPrices    = Arrays.copyOf(weekendInternetPricesEn, weekendInternetPricesEn.length);
		activeNightInternetPrices      = Arrays.copyOf(nightInternetPricesEn,   nightInternetPricesEn.length);

		activeDailyVoicePrices     = Arrays.copyOf(dailyVoicePricesEn,   dailyVoicePricesEn.length);
		activeWeeklyVoicePrices    = Arrays.copyOf(weeklyVoicePricesEn,  weeklyVoicePricesEn.length);
		activeMonthlyVoicePrices   = Arrays.copyOf(monthlyVoicePricesEn, monthlyVoicePricesEn.length);
		activeNightVoicePrices     = Arrays.copyOf(nightVoicePricesEn,   nightVoicePricesEn.length);

		activeDailySmsPrices   = Arrays.copyOf(dailySmsPricesEn,   dailySmsPricesEn.length);
		activeWeeklySmsPrices  = Arrays.copyOf(weeklySmsPricesEn,  weeklySmsPricesEn.length);
		activeMonthlySmsPrices = Arrays.copyOf(monthlySmsPricesEn, monthlySmsPricesEn.length);

		activePremiumBothPrices   = Arrays.copyOf(premiumBothPricesEn,     premiumBothPricesEn.length);
		activePremiumInternetPrices = Arrays.copyOf(premiumInternetPricesEn, premiumInternetPricesEn.length);
		activePremiumVoicePrices     = Arrays.copyOf(premiumVoicePricesEn,   premiumVoicePricesEn.length);

		dailyInternetRadio.setText(getText(R.string.daylyE));
		weeklyInternetRadio.setText(getText(R.string.weeklyE));
		monthlyInternetRadio.setText(getText(R.string.monthlyE));
		weekendInternetRadio.setText(getText(R.string.weekendE));
		nightInternetRadio.setText(getText(R.string.nightE));
		purchaseInternetRadio.setText(getText(R.string.purchaseE));
		giftInternetRadio.setText(getText(R.string.giftE));

		dailyVoiceRadio.setText(getText(R.string.daylyE));
		weeklyVoiceRadio.setText(getText(R.string.weeklyE));
		monthlyVoiceRadio.setText(getText(R.string.monthlyE));
		nightVoiceRadio.setText(getText(R.string.nightE));
		purchaseVoiceRadio.setText(getText(R.string.purchaseE));
		giftVoiceRadio.setText(getText(R.string.giftE));
		voicePackageLabel.setText(getText(R.string.packageTypeE));
		voicePurchaseLabel.setText(getText(R.string.purchaseTypeE));

		dailySmsRadio.setText(getText(R.string.daylyE));
		weeklySmsRadio.setText(getText(R.string.weeklyE));
		monthlySmsRadio.setText(getText(R.string.monthlyE));
		purchaseSmsRadio.setText(getText(R.string.purchaseE));
		giftSmsRadio.setText(getText(R.string.giftE));
		smsPackageLabel.setText(getText(R.string.packageTypeE));
		smsPurchaseLabel.setText(getText(R.string.purchaseTypeE));

		packageTitle.setText(getText(R.string.packageTypeTitleE));
		purchaseTitle.setText(getText(R.string.purchaseTypeTitleE));

		confirmButton.setText(getText(R.string.okButtonE));

		introText.setText(getText(R.string.welcomeE));
		disclaimerText.setText(getText(R.string.content_aboutE));

		spinnerTitle.setText(getText(R.string.slectValE));

		premiumVoiceRadio.setText(getText(R.string.premiumVoiceE));
		premiumInternetRadio.setText(getText(R.string.premiumInternetE));
		premiumBothRadio.setText(getText(R.string.premiumBothE));

		purchasePremiumRadio.setText(getText(R.string.purchaseE));
		giftPremiumRadio.setText(getText(R.string.giftE));
	}

	/**
	 * Indices 0 to 2 show the internet, voice or SMS table and hide the other three; 3 shows only
	 * the premium table.
	 */
	public void showPackageGroup(int index) {
		if (index == 0) {
			internetTable.setVisibility(View.VISIBLE);
			voiceTable.setVisibility(View.GONE);
			smsTable.setVisibility(View.GONE);
		} else if (index == 1) {
			internetTable.setVisibility(View.GONE);
			voiceTable.setVisibility(View.VISIBLE);
			smsTable.setVisibility(View.GONE);
		} else if (index == 2) {
			internetTable.setVisibility(View.GONE);
			voiceTable.setVisibility(View.GONE);
			smsTable.setVisibility(View.VISIBLE);
		} else if (index == 3) {
			internetTable.setVisibility(View.GONE);
			voiceTable.setVisibility(View.GONE);
			smsTable.setVisibility(View.GONE);
			premiumTable.setVisibility(View.VISIBLE);
			// Returning here keeps the hide-premium step below from undoing the premium table's
			// visibility.
			return;
		} else {
			// Any index outside 0-3 leaves every table as it was.
			return;
		}

		premiumTable.setVisibility(View.GONE);
	}

	/**
	 * A purchase selection of 0 (the first radio) hides the number input and any other index shows
	 * it; either way the hint is reset and confirm is disabled until a package, and for a gift a
	 * number, are chosen again.
	 */
	public void resetPurchaseInternet() {

		if (internetPurchaseSelection == 0)
			othersLayout.setVisibility(View.GONE);
		else
			othersLayout.setVisibility(View.VISIBLE);

		if (mainActivity.getLanguageMode() == 0) phoneInput.setHint(getText(R.string.inputNumberA)); else phoneInput.setHint(getText(R.string.inputNumberE));

		confirmButton.setEnabled(false);
	}

	/**
	 * Same as resetPurchaseInternet, keyed on the premium purchase selection; all four reset
	 * methods share othersLayout, phoneInput and confirmButton.
	 */
	public void resetPurchasePremium() {
		if (premiumPurchaseSelection == 0)
			othersLayout.setVisibility(View.GONE);
		else
			othersLayout.setVisibility(View.VISIBLE);

		if (mainActivity.getLanguageMode() == 0) phoneInput.setHint(getText(R.string.inputNumberA)); else phoneInput.setHint(getText(R.string.inputNumberE));

		confirmButton.setEnabled(false);
	}

	/**
	 * Same reset, keyed on the SMS purchase selection.
	 */
	public void resetPurchaseSms() {
		if (smsPurchaseSelection == 0)
			othersLayout.setVisibility(View.GONE);
		else
			othersLayout.setVisibility(View.VISIBLE);

		if (mainActivity.getLanguageMode() == 0) phoneInput.setHint(getText(R.string.inputNumberA)); else phoneInput.setHint(getText(R.string.inputNumberE));

		confirmButton.setEnabled(false);
	}

	/**
	 * Same reset, keyed on the voice purchase selection.
	 */
	public void resetPurchaseVoice() {
		if (voicePurchaseSelection == 0)
			othersLayout.setVisibility(View.GONE);
		else
			othersLayout.setVisibility(View.VISIBLE);

		if (mainActivity.getLanguageMode() == 0) phoneInput.setHint(getText(R.string.inputNumberA)); else phoneInput.setHint(getText(R.string.inputNumberE));

		confirmButton.setEnabled(false);
	}

	/**
	 * For yourself, any position except the prompt enables confirm. For a gift the input must also
	 * be exactly ten characters and start with 09, e.g. position 2 with a ten-digit 09 number
	 * enables it, while position 0 or a nine-digit number disables it.
	 */
	public void updateConfirmButton(int position) {
		if (purchaseType == 1) {
			if (position != 0) {
				confirmButton.setEnabled(true);
			} else {
				confirmButton.setEnabled(false);
			}
		} else {
			// Evaluation stops at the first false test, so validateMobileNumber and its toast run
			// only for ten-character input with a package chosen.
			if (phoneInput.getText().toString().length() == 10 && position != 0 && validateMobileNumber(phoneInput.getText().toString())) {
				confirmButton.setEnabled(true);
			} else {
				confirmButton.setEnabled(false);
			}
		}
	}

	/**
	 * internetSelection 0 to 4 maps to daily, weekly, monthly, weekend and night; any other value,
	 * such as -1, keeps the current list but the selection is still reset to the prompt.
	 */
	public void showInternetPackages() {
		if (internetSelection == 0)
			setSpinnerItems(activeDailyInternetPrices);
			else if (internetSelection == 1)
			setSpinnerItems(activeWeeklyInternetPrices);
			else if (internetSelection == 2)
			setSpinnerItems(activeMonthlyInternetPrices);
			else if (internetSelection == 3)
			setSpinnerItems(activeWeekendInternetPrices);
			else if (internetSelection == 4)
			setSpinnerItems(activeNightInternetPrices);

		spinnerAdapter.notifyDataSetChanged();
		// Returning to the prompt forces a fresh package choice after every list change.
		packageSpinner.setSelection(0);
	}

	/**
	 * premiumSelection 0, 1 and 2 show the voice, internet and combined premium lists.
	 */
	public void showPremiumPackages() {
		if (premiumSelection == 0) {
			setSpinnerItems(activePremiumVoicePrices);
		} else if (premiumSelection == 1) {
			setSpinnerItems(activePremiumInternetPrices);
		} else if (premiumSelection == 2) {
			setSpinnerItems(activePremiumBothPrices);
		}
		spinnerAdapter.notifyDataSetChanged();
		packageSpinner.setSelection(0);
	}

	/**
	 * smsSelection 0, 1 and 2 show the daily, weekly and monthly SMS lists.
	 */
	public void showSmsPackages() {
		if (smsSelection == 0)
			setSpinnerItems(activeDailySmsPrices);
			else if (smsSelection == 1)
			setSpinnerItems(activeWeeklySmsPrices);
			else if (smsSelection == 2)
			setSpinnerItems(activeMonthlySmsPrices);

		spinnerAdapter.notifyDataSetChanged();
		packageSpinner.setSelection(0);
	}

	/**
	 * voiceSelection 0 shows night, 1 weekly, 2 monthly and 3 daily prices.
	 */
	public void showVoicePackages() {
		if (voiceSelection == 3)
			setSpinnerItems(activeDailyVoicePrices);
			else if (voiceSelection == 1)
			setSpinnerItems(activeWeeklyVoicePrices);
			else if (voiceSelection == 2)
			setSpinnerItems(activeMonthlyVoicePrices);
			else if (voiceSelection == 0)
			setSpinnerItems(activeNightVoicePrices);
	
		spinnerAdapter.notifyDataSetChanged();
		packageSpinner.setSelection(0);
	}

	/**
	 * Shows a non-cancellable dialog whose positive button opens the dialer with "tel:" +
	 * phoneNumber; the confirm click passes the USSD code as phoneNumber. The two positive-button
	 * branches differ only in the label resource.
	 */
	public void showConfirmDialog(Context context, String title, String msg, final String phoneNumber) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);

		dialog.setTitle(title);
		dialog.setMessage(msg);

		if (mainActivity.getLanguageMode() == 0) {
			dialog.setPositiveButton(getText(R.string.okButtonA).toString(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_DIAL opens the dialer with the code filled in; the user still has to
					// start the call.
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					try {
						callIntent.setData(Uri.parse("tel:" + phoneNumber));
						startActivity(callIntent);
					} catch (Exception e) {
						Toast.makeText(getActivity(), "Can't Call" + phoneNumber, Toast.LENGTH_SHORT).show();
						Log.e("Calling", "" + e.getMessage());
						return;
					}
				}
			});
		} else {
			dialog.setPositiveButton(getText(R.string.okButtonE).toString(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					try {
						callIntent.setData(Uri.parse("tel:" + phoneNumber));
						startActivity(callIntent);
					} catch (Exception e) {
						Toast.makeText(getActivity(), "Can't Call" + phoneNumber, Toast.LENGTH_SHORT).show();
						Log.e("Calling", "" + e.getMessage());
						return;
					}
				}
			});
		}

		if (mainActivity.getLanguageMode() == 0) {
			// A null listener makes the negative button only dismiss the dialog.
			dialog.setNegativeButton(getText(R.string.setCloseA).toString(), null);
		} else {
			dialog.setNegativeButton(getText(R.string.setCloseE).toString(), null);
		}

		AlertDialog alert = dialog.create();
		// With both flags off, touching outside and pressing back do nothing, so one of the two
		// buttons must be pressed.
		alert.setCanceledOnTouchOutside(false);
		alert.setCancelable(false);
		// The message TextView exists only after show(), so LinkMovementMethod is applied
		// afterwards; it makes links in the message text clickable.
		alert.show();
		((TextView) alert.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Remove trailing blanks
	 */
	public String trimTrailingSpaces(String theString) {
		// Drops trailing characters whose code is at or below the space (tabs, newlines and other
		// control characters), keeping leading ones. For example, "0911 \n" becomes "0911", and an
		// all-blank string becomes empty.
		int len = theString.length();
		char[] val = theString.toCharArray();

		while (len > 0 && val[len - 1] <= ' ') {
			len--;
		}
		return theString.substring(0, len);
	}

	/**
	 * Handles the contact picker's result and puts the picked contact's usable mobile number into
	 * phoneInput.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// 7 is the request code linkPhoneButton passes to startActivityForResult; other codes and
		// a cancelled pick change nothing.
		if (requestCode == 7) {
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = intent.getData();
				// Queries the picked contact's row to read its _ID and HAS_PHONE_NUMBER columns.
				Cursor cursor = getActivity().getContentResolver().query(contactData, null, null, null, null);

				if (cursor.moveToFirst()) {
					String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

					String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

					// HAS_PHONE_NUMBER arrives as a string; only when it parses to 1 are the
					// contact's phone rows read.
					if (Integer.valueOf(hasPhone) == 1) {
						// Selects the Phone rows whose CONTACT_ID equals the picked contact's _ID.
						Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
						// Each phone row is normalized and every non-empty result overwrites the
						// input, so the contact's last usable number is the one left. Each setText
						// also fires afterTextChanged, which re-evaluates the confirm button in
						// gift mode.
						while (phones.moveToNext()) {
							String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));

							String mobileNumber = normalizePhoneNumber(phoneNumber);

							//Set the value to the input field
							if (!mobileNumber.isEmpty()) phoneInput.setText(mobileNumber);
						}
						// Both cursors are closed once reading ends.
						phones.close();
					}
				}
				cursor.close();
			}
		}
	}

	/**
	 * Wires the whole screen: finds views, sets the initial internet/daily/self state, builds and
	 * labels the tabs, asks for contacts permission and registers every listener. The field values
	 * set here before the listeners exist must describe the first tab.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.ethio_gebeta_layout, container, false);
		
		instance = this;

		tabLayout = rootView.findViewById(R.id.tab_layout_gebeta);
		// The host has to be EthioEasyCallMainActivity or this cast throws; every language check
		// goes through it.
		mainActivity = (EthioEasyCallMainActivity) getActivity();

		internetTable = rootView.findViewById(R.id.tablLayoutInternet);
		voiceTable = rootView.findViewById(R.id.tablLayoutVoice);
		smsTable = rootView.findViewById(R.id.tablLayoutSMS);
		premiumTable = rootView.findViewById(R.id.tablLayoutPremium);

		internetPackageGroup = rootView.findViewById(R.id.radioGroupPackageInternet);
		voicePackageGroup = rootView.findViewById(R.id.radioGroupPackageVoice);
		smsPackageGroup = rootView.findViewById(R.id.radioGroupPackageSMS);
		premiumPackageGroup = rootView.findViewById(R.id.radioGroupPackagePremium);

		dailyInternetRadio = rootView.findViewById(R.id.radioButtonDaylyI);
		weeklyInternetRadio = rootView.findViewById(R.id.radioButtonWeeklyI);
		monthlyInternetRadio = rootView.findViewById(R.id.radioButtonMonthlyI);
		weekendInternetRadio = rootView.findViewById(R.id.radioButtonWeekendI);
		nightInternetRadio = rootView.findViewById(R.id.radioButtonNightI);
		purchaseInternetRadio = rootView.findViewById(R.id.radioButtonPurchaseI);
		giftInternetRadio = rootView.findViewById(R.id.radioButtonGiftI);

		dailyVoiceRadio = rootView.findViewById(R.id.radioButtonDaylyV);
		weeklyVoiceRadio = rootView.findViewById(R.id.radioButtonWeeklyV);
		monthlyVoiceRadio = rootView.findViewById(R.id.radioButtonMonthlyV);
		nightVoiceRadio = rootView.findViewById(R.id.radioButtonNightV);
		purchaseVoiceRadio = rootView.findViewById(R.id.radioButtonPurchaseV);
		giftVoiceRadio = rootView.findViewById(R.id.radioButtonGiftV);

		dailySmsRadio = rootView.findViewById(R.id.radioButtonDaylyS);
		weeklySmsRadio = rootView.findViewById(R.id.radioButtonWeeklyS);
		monthlySmsRadio = rootView.findViewById(R.id.radioButtonMonthlyS);
		purchaseSmsRadio = rootView.findViewById(R.id.radioButtonPurchaseS);
		giftSmsRadio = rootView.findViewById(R.id.radioButtonGiftS);

		premiumVoiceRadio = rootView.findViewById(R.id.radioButtonPremiumVoice);
		premiumInternetRadio = rootView.findViewById(R.id.radioButtonPremiumInternet);
		premiumBothRadio = rootView.findViewById(R.id.radioButtonPremiumBoth);

		purchasePremiumRadio = rootView.findViewById(R.id.radioButtonPurchasePremium);
		giftPremiumRadio = rootView.findViewById(R.id.radioButtonGiftPremium);

		internetPurchaseGroup = rootView.findViewById(R.id.radioGroupPurchaseInternet);
		voicePurchaseGroup    = rootView.findViewById(R.id.radioGroupPurchaseVoice);
		smsPurchaseGroup      = rootView.findViewById(R.id.radioGroupPurchaseSMS);
		premiumPurchaseGroup = rootView.findViewById(R.id.radioGroupPurchasePremium);

		internetPackageLabel = rootView.findViewById(R.id.textViewPackageTypeI);
		internetPurchaseLabel = rootView.findViewById(R.id.textViewPurchaseTypeI);

		voicePackageLabel = rootView.findViewById(R.id.textViewPackageTypeV);
		voicePurchaseLabel = rootView.findViewById(R.id.textViewPurchaseTypeV);

		smsPackageLabel = rootView.findViewById(R.id.textViewPackageTypeS);
		smsPurchaseLabel = rootView.findViewById(R.id.textViewPurchaseTypeS);

		premiumPackageLabel = rootView.findViewById(R.id.textViewPackageTypePremium);
		premiumPurchaseLabel = rootView.findViewById(R.id.textViewPurchaseTypePremium);

		packageTitle = rootView.findViewById(R.id.titlePackage);
		purchaseTitle = rootView.findViewById(R.id.titlePackageToWhom);

		phoneInput = rootView.findViewById(R.id.editTextInputNumber);
		linkPhoneButton = rootView.findViewById(R.id.buttonLinkToPhone);

		confirmButton = rootView.findViewById(R.id.buttonConfirmation);
		othersLayout = rootView.findViewById(R.id.layoutRechargeOthers);

		packageSpinner = rootView.findViewById(R.id.spinnerOfPackages);

		// The adapter wraps spinnerItems; spinner_layout draws the closed spinner and
		// spinner_dropdown_item the list rows.
		spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, spinnerItems);
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		packageSpinner.setAdapter(spinnerAdapter);

		introText = rootView.findViewById(R.id.textViewIntro);
		disclaimerText = rootView.findViewById(R.id.textDisclamer);
		spinnerTitle = rootView.findViewById(R.id.title_spinner);

		// New wrap-content params replace those from the layout file, including any RelativeLayout
		// rules the pager had there.
		RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		viewPager = rootView.findViewById(R.id.pager_gebeta);
		viewPager.setLayoutParams(pagerParams);

		// Set before initContactsPermission below, which calls appContext.checkSelfPermission.
		appContext = getActivity();

		// These values describe the internet tab with daily packages bought for yourself: category
		// 2, purchase type 1, service 2, period 1, prompt position 0, and premium type 1 ready for
		// the premium tab.
		packageCategory = 2;
		purchaseType = 1;

		serviceType = 2;
		packageIndex = 1;

		spinnerPosition = 0;
		premiumPackageType = 1;

		internetSelection = 0;
		voiceSelection = 0;
		smsSelection = 0;
		premiumSelection = 0;

		// Four tabs are added in the order internet, voice, SMS, premium; positions 0 to 3 are
		// what setTabTexts and the tab listener rely on.
		if (mainActivity.getLanguageMode() == 0) {
			TabLayout.Tab internetTab = tabLayout.newTab();
			internetTab.setText(getText(R.string.interNetA));
			tabLayout.addTab(internetTab);
			TabLayout.Tab voiceTab = tabLayout.newTab();
			voiceTab.setText(getText(R.string.viceNetA));
			tabLayout.addTab(voiceTab);
			TabLayout.Tab smsTab = tabLayout.newTab();
			smsTab.setText(getText(R.string.smsNatA));
			tabLayout.addTab(smsTab);
			TabLayout.Tab premiumTab = tabLayout.newTab();
			premiumTab.setText(getText(R.string.buttonPremiumA));
			tabLayout.addTab(premiumTab);
		} else {
			TabLayout.Tab internetTab = tabLayout.newTab();
			internetTab.setText(getText(R.string.interNetE));
			tabLayout.addTab(internetTab);
			TabLayout.Tab voiceTab = tabLayout.newTab();
			voiceTab.setText(getText(R.string.viceNetE));
			tabLayout.addTab(voiceTab);
			TabLayout.Tab smsTab = tabLayout.newTab();
			smsTab.setText(getText(R.string.smsNatE));
			tabLayout.addTab(smsTab);
			TabLayout.Tab premiumTab = tabLayout.newTab();
			premiumTab.setText(getText(R.string.buttonPremiumE));
			tabLayout.addTab(premiumTab);
		}

		// Requires the tabs above and all view fields; it fills the active arrays and the spinner
		// for tabPosition 0.
		setTabTexts();

		// May show a rationale snackbar or the system permission prompt while the screen is
		// opening.
		initContactsPermission();

        tabLayout.setupWithViewPager(viewPager);

        // The tab bar's first child is treated as the strip holding one view per tab; each gets
        // 5-pixel side margins (setMargins takes pixels), and requestLayout makes them take
        // effect.
        for(int i=0; i < tabLayout.getTabCount(); i++) {
			ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
			View tabView = tabStrip.getChildAt(i);
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
			p.setMargins(5, 0, 5, 0);
			tabView.requestLayout();
		}

		// Shows the internet table to match the first tab, and hides the number input for the
		// default purchase for yourself.
		showPackageGroup(0);
		othersLayout.setVisibility(View.GONE);

		// Labels get their default choices, and the spinner is reset to daily internet prices at
		// the prompt.
		updatePackageLabels();
		setSpinnerItems(activeDailyInternetPrices);
		spinnerAdapter.notifyDataSetChanged();
		packageSpinner.setSelection(0);

		// Start every tab with "purchase for yourself", hiding the other-number input
		internetPurchaseSelection = 0;
		premiumPurchaseSelection = 0;
		voicePurchaseSelection = 0;
		smsPurchaseSelection = 0;

		// With every purchase selection at 0, each reset hides the shared number layout and
		// disables confirm, leaving the screen waiting for a package choice.
		resetPurchaseInternet();
		resetPurchasePremium();
		resetPurchaseSms();
		resetPurchaseVoice();

		// Builds the confirmation text and USSD code from the shared fields and shows the dialog.
		// It runs only while the button is enabled, i.e. with a package other than the prompt
		// selected.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// These stay empty when serviceType matches no branch, leaving blank parts in the
				// message.
				String packageTypeName = "";
				String frequencyName = "";
				String packageValue = "";
				// The third USSD field is the service type, or the tariff for premium packages
				int    tariffId = serviceType;
				
				String purchasePackage = "";
				String recipientName   = "";
				String msg = "";

				// packageIndex is 1-based, hence the -1; each service reads the name list ordered
				// like its own packageIndex values, e.g. internet night has packageIndex 4 and
				// gets "Night" from activeFrequencyNames[3].
				if (serviceType == 1) {
					frequencyName = activeInternetFrequencyNames[packageIndex - 1];
				} else if (serviceType == 2) {
					frequencyName = activeFrequencyNames[packageIndex - 1];
				} else if (serviceType == 3) {
					frequencyName = activePremiumFrequencyNames[packageIndex - 1];
				} else if (serviceType == 4) {
					frequencyName = activeUnlimitedNames[packageIndex - 1];
				}
				
				// spinnerPosition indexes the same active array the spinner was filled from, so
				// the text shown here is the item the user saw.
				if (serviceType == 1) {
					if (packageIndex == 1)
						packageValue = activeNightVoicePrices[spinnerPosition];
					else if (packageIndex == 2)
						packageValue = activeDailyVoicePrices[spinnerPosition];
					else if (packageIndex == 3)
						packageValue = activeWeeklyVoicePrices[spinnerPosition];
					else if (packageIndex == 4)
						packageValue = activeMonthlyVoicePrices[spinnerPosition];
				} else if (serviceType == 2) {
					if (packageIndex == 1) {
						packageValue = activeDailyInternetPrices[spinnerPosition];
					} else if (packageIndex == 2) {
						packageValue = activeWeeklyInternetPrices[spinnerPosition];
					} else if (packageIndex == 3) {
						packageValue = activeMonthlyInternetPrices[spinnerPosition];
					} else if (packageIndex == 4) {
						packageValue = activeNightInternetPrices[spinnerPosition];
					} else if (packageIndex == 5) {
						packageValue = activeWeekendInternetPrices[spinnerPosition];
					}
				} else if (serviceType == 3) {
					if (packageIndex == 1) {
						packageValue = activeDailySmsPrices[spinnerPosition];
					} else if (packageIndex == 2) {
						packageValue = activeWeeklySmsPrices[spinnerPosition];
					} else if (packageIndex == 3) {
						packageValue = activeMonthlySmsPrices[spinnerPosition];
					} 
				} else if (serviceType == 4) {
					// For premium the third field is the premium type, e.g. combined voice and
					// internet at spinner position 3 for yourself gives *999*6*1*3*3*3*1%23.
					tariffId = premiumPackageType;
					
					if (packageIndex == 1) {
						packageValue = activePremiumVoicePrices[spinnerPosition];
					} else if (packageIndex == 2) {
						packageValue = activePremiumInternetPrices[spinnerPosition];
					} else if (packageIndex == 3) {
						packageValue = activePremiumBothPrices[spinnerPosition];
					}
				} else {
					// Only serviceType values 1 to 4 are assigned in this class; any other value
					// would send 0 as the third field.
					tariffId = 0;
				}

				// Gift purchases add the recipient text and number to the message and append the
				// number as the last field of the code.
				if (purchaseType == 2) {
					if (mainActivity.getLanguageMode() == 0) {
						recipientName = getText(R.string.purchaseTypeToA).toString();
					} else {
						recipientName = getText(R.string.purchaseTypeToE).toString();
					}

					// Category 2 reads the second package-type name and 6 the sixth.
					packageTypeName = activePackageTypeNames[packageCategory - 1];
					String phoneNumberToRecharge  = phoneInput.getText().toString();

					// Message order: package type, recipient kind, period name, price text, then
					// "<to> <number>".
					msg = packageTypeName + ", " + activeRecipientNames[purchaseType - 1] + ", " + frequencyName + ", " + packageValue + ", " + recipientName + " " + phoneNumberToRecharge;

					// Example: internet tab, weekly, spinner position 2, as a gift gives
					// *999*2*2*2*2*2*<ten-digit number>, and *1%23 is appended below.
					purchasePackage = "*999*" + packageCategory + "*" + purchaseType + "*" + tariffId + "*" + packageIndex + "*" + spinnerPosition + "*" + phoneInput.getText().toString();
				} else {
					packageTypeName = activePackageTypeNames[packageCategory - 1];

					msg = packageTypeName + ", " + activeRecipientNames[purchaseType - 1] + ", " + frequencyName + ", " + packageValue;

					// Example: voice tab, night, spinner position 1, for yourself gives
					// *999*2*1*1*1*1, which becomes *999*2*1*1*1*1*1%23.
					purchasePackage = "*999*" + packageCategory + "*" + purchaseType + "*" + tariffId + "*" + packageIndex + "*" + spinnerPosition;
				}
				
				// %23 is the URL-encoded '#', so the tel: URI keeps the code's closing hash
				// instead of reading it as a fragment.
				String ussdCode = purchasePackage + "*1%23";
				
				// Only the dialog title changes with the language; the message already uses the
				// active texts.
				if (mainActivity.getLanguageMode() == 0) {
					showConfirmDialog(appContext, getText(R.string.EthiGebetaA).toString(), msg, ussdCode);
				} else {
					showConfirmDialog(appContext, getText(R.string.EthiGebetaE).toString(), msg, ussdCode);
				}
			}
		});

		linkPhoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Picks a contact from the contacts list; the result comes back in
				// onActivityResult with request code 7.
				contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				
				startActivityForResult(contactIntent, 7);
			}
		});
		
		// Switching tabs resets that tab to its first period, purchase for yourself and the
		// prompt, and points the shared fields at the new service.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {

				// Stored so a later setTabTexts refills the spinner for this tab.
				tabPosition = tab.getPosition();
				// Every tab opens on "purchase for yourself"; its radio may already be checked and fire no change
				purchaseType = 1;

				// Re-copying the active arrays on every switch picks up the current language mode
				// before the lists are refilled.
				if (mainActivity.getLanguageMode() == 0) {
					applyAmharicLabels();
				} else {
					applyEnglishLabels();
				}

				switch (tab.getPosition()) {
					case 0:

						// setChecked fires the group listeners only when the check state changes,
						// so the explicit resets that follow still run when these radios were
						// already checked.
						dailyInternetRadio.setChecked(true);
						purchaseInternetRadio.setChecked(true);

						internetSelection = 0;

						// Shows the tab's own table; without it the previous tab's radios would
						// stay visible.
						showPackageGroup(0);

						packageSpinner.setSelection(0);
						showInternetPackages();
						resetPurchaseInternet();

						// Assigned after the setChecked calls, so these override anything the
						// radio listeners set; the selection was reset to 0, so packageIndex ends
						// as 1, the daily period.
						serviceType = 2;
						packageCategory = 2;
						packageIndex = internetSelection + 1;

						break;

					case 1:

						// Night is the voice default, and voice packageIndex 1 means night.
						nightVoiceRadio.setChecked(true);
						purchaseVoiceRadio.setChecked(true);

						voiceSelection = 0;

						showPackageGroup(1);

						packageSpinner.setSelection(0);
						showVoicePackages();
						resetPurchaseVoice();

						// Voice is service 1 but shares category 2 with internet and SMS.
						serviceType = 1;
						packageCategory = 2;
						packageIndex = voiceSelection + 1;

						break;

					case 2:

						dailySmsRadio.setChecked(true);
						purchaseSmsRadio.setChecked(true);

						smsSelection = 0;

						showPackageGroup(2);

						packageSpinner.setSelection(0);
						showSmsPackages();
						resetPurchaseSms();

						// SMS is service 3; packageIndex 1 means daily.
						serviceType = 3;
						packageCategory = 2;
						packageIndex = smsSelection + 1;

						dailySmsRadio.setChecked(true);

						break;

					case 3:

						// The premium tab starts on premium voice, which is packageIndex 1.
						premiumVoiceRadio.setChecked(true);
						purchasePremiumRadio.setChecked(true);

						premiumSelection = 0;

						showPackageGroup(3);

						packageSpinner.setSelection(0);
						showPremiumPackages();
						resetPurchasePremium();

						serviceType = 4;
						// Premium is the only tab using category 6.
						packageCategory = 6;
						packageIndex = premiumSelection + 1;

						break;
				}

				// Restores every label to the defaults just checked, after the label-applying call
				// above reset the voice and SMS ones.
				updatePackageLabels();
			}
		});

		// Keeps spinnerPosition in step with the spinner and re-evaluates the confirm button on
		// every selection, including the ones made by setSelection(0).
		packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				int selectedPosition = packageSpinner.getSelectedItemPosition();
				
				// The fresh position is passed in directly, and spinnerPosition is then kept for
				// the confirm click and the text watcher.
				updateConfirmButton(selectedPosition);
				
				spinnerPosition = selectedPosition;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

				//do nothing
			}
		});

		// Switches the spinner between the three premium lists and keeps packageIndex and
		// premiumPackageType equal (1 to 3) for the USSD code.
		premiumPackageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				RadioButton radioButton = group.findViewById(checkedId);

				// Computed before the null check; when nothing is checked findViewById returns
				// null and indexOfChild gives -1.
				premiumSelection = premiumPackageGroup.indexOfChild(radioButton);

				if (null != radioButton && checkedId > -1) {

					switch (checkedId) {
						case R.id.radioButtonPremiumVoice:
							setSpinnerItems(activePremiumVoicePrices);
							spinnerAdapter.notifyDataSetChanged();
							packageSpinner.setSelection(0);
							
							packageIndex = 1;
							premiumPackageType = 1;
							
							break;

						case R.id.radioButtonPremiumInternet:
							
							setSpinnerItems(activePremiumInternetPrices);
							spinnerAdapter.notifyDataSetChanged();
							packageSpinner.setSelection(0);
							
							packageIndex = 2;
							premiumPackageType = 2;
							
							break;

						case R.id.radioButtonPremiumBoth:
							
							setSpinnerItems(activePremiumBothPrices);
							spinnerAdapter.notifyDataSetChanged();
							packageSpinner.setSelection(0);
							
							packageIndex = 3;
							premiumPackageType = 3;
							
							break;
					}

					// The label shows the type prefix followed by the checked radio's own text.
					if (mainActivity.getLanguageMode() == 0) {
						premiumPackageLabel.setText(getText(R.string.packageTypeA) + " " + radioButton.getText());
					} else {
						premiumPackageLabel.setText(getText(R.string.packageTypeE) + " " + radioButton.getText());
					}
				}
			}
		});
		
		// Switches the premium tab between self and gift purchase and clears any typed number.
		premiumPurchaseGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				RadioButton radioButton = group.findViewById(checkedId);

				// The reset runs with the new selection but before purchaseType changes; clearing
				// the input triggers afterTextChanged, which still sees the old purchaseType, and
				// both paths leave confirm disabled.
				premiumPurchaseSelection = premiumPurchaseGroup.indexOfChild(radioButton);

				resetPurchasePremium();

				phoneInput.setText("");

				if (null != radioButton && checkedId > -1) {
					switch (checkedId) {
						case R.id.radioButtonPurchasePremium:
							// Back to the prompt, so a package must be chosen again under the new
							// purchase type.
							packageSpinner.setSelection(0);
							purchaseType = 1;
							
							break;

						case R.id.radioButtonGiftPremium:
							packageSpinner.setSelection(0);
							purchaseType = 2;
							
							break;
					}

					if (mainActivity.getLanguageMode() == 0) {
						premiumPurchaseLabel.setText(getText(R.string.purchaseTypeA) + " " + radioButton.getText());
					} else {
						premiumPurchaseLabel.setText(getText(R.string.purchaseTypeE) + " " + radioButton.getText());
					}
				}
			}

		});

		// Fills the spinner with the chosen internet period and sets packageIndex for the confirm
		// click.
		internetPackageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				RadioButton radioButton = group.findViewById(checkedId);

				internetSelection = internetPackageGroup.indexOfChild(radioButton);

				if (null != radioButton && checkedId > -1) {
					switch (checkedId) {
						case R.id.radioButtonDaylyI:
							
							setSpinnerItems(activeDailyInternetPrices);
							spinnerAdapter.notifyDataSetChanged();
							packageSpinner.setSelection(0);
							
							packageIndex = 1;
							
							break;

						case R.id.radioButtonWeeklyI:
							
							setSpinnerItems(activeWeeklyInternetPrices);
							spinnerAdapter.notifyDataSetChanged();
							packageSpinner.setSelection(0);
							
							packageIndex = 2;
							
							break;

						case R.id.radioButtonMonthlyI:
							
							setSpinnerItems(activeMonthlyInternetPrices);
							spinnerAdapter.notifyDataSetChanged();
							packageSpinner.setSelection(0);
							
							packageIndex = 3;
							
							break;

						case R.id.radioButtonWeekendI:
							
							setSpinnerItems(activeWeekendInternetPrices);
							spinnerAdapter.notifyDataSetChanged();
							packageSpinner.setSelection(0);
							
							// Weekend is packageIndex 5 and night 4, matching
							// activeFrequencyNames, where index 4 is "Weekend" and index 3 is
							// "Night".
							packageIndex = 5;
							
							break;

						case R.id.radioButtonNightI:
							
							setSpinnerItems(activeNightInternetPrices);
							spinnerAdapter.notifyDataSetChanged();
							packageSpinner.setSelection(0);
							
							packageIndex = 4;
							
							break;
					}

					if (mainActivity.getLanguageMode() == 0) {
						internetPackageLabel.setText(getText(R.string.packageTypeA) + " " + radioButton.getText());
					} else {
						internetPackageLabel.setText(getText(R.string.packageTypeE) + " " + radioButton.getText());
					}
				}
			}
		});
		
		// Same self or gift switch as the premium purchase group, for the internet tab.
		internetPurchaseGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				RadioButton radioButton = group.findViewById(checkedId);

				internetPurchaseSelection = internetPurchaseGroup.indexOfChild(radioButton);

				resetPurchaseInternet();

				phoneInput.setText("");

				if (null != radioButton && checkedId > -1) {
					switch (checkedId) {
						case R.id.radioButtonPurchaseI:
							packageSpinner.setSelection(0);
							
							purchaseType = 1;
							break;

						case R.id.radioButtonGiftI:
							packageSpinner.setSelection(0);
							
							purchaseType = 2;
							break;
					}

					if (mainActivity.getLanguageMode() == 0) {
						internetPurchaseLabel.setText(getText(R.string.purchaseTypeA) + " " + radioButton.getText());
					} else {
						internetPurchaseLabel.setText(getText(R.string.purchaseTypeE) + " " + radioButton.getText());
					}
				}
			}

		});

		// Voice packageIndex runs night 1, daily 2, weekly 3, monthly 4, the order of
		// activeInternetFrequencyNames that the confirm click reads for voice.
		voicePackageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				RadioButton radioButton = group.findViewById(checkedId);

				voiceSelection = voicePackageGroup.indexOfChild(radioButton);

				if (null != radioButton && checkedId > -1) {
					switch (checkedId) {
						case R.id.radioButtonNightV:
							setSpinnerItems(activeNightVoicePrices);
							spinnerAdapter.notifyDataSetChanged();
							packageSpinner.setSelection(0);
							
							packageIndex = 1;
							
							break;

						case R.id.radioButtonDaylyV:
							setSpinnerItems(activeDailyVoicePrices);
							spinnerAdapter.notifyDataSetChanged();
							packageSpinner.setSelection(0);
							
							packageIndex = 2;
							break;

						case R.id.radioButtonWeeklyV:
							setSpinnerItems(activeWeeklyVoicePrices);
							spinnerAdapter.notifyDataSetChanged();
							packageSpinner.setSelection(0);
							
							packageIndex = 3;
							
							break;

						case R.id.radioButtonMonthlyV:
							setSpinnerItems(activeMonthlyVoicePrices);
							spinnerAdapter.notifyDataSetChanged();
							packageSpinner.setSelection(0);
							
							packageIndex = 4;
							
							break;
					}

					if (mainActivity.getLanguageMode() == 0) {
						voicePackageLabel.setText(getText(R.string.packageTypeA) + " " + radioButton.getText());
					} else {
						voicePackageLabel.setText(getText(R.string.packageTypeE) + " " + radioButton.getText());
					}
				}
			}
		});
		
		// Same self or gift switch, for the voice tab.
		voicePurchaseGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				RadioButton radioButton = group.findViewById(checkedId);

				voicePurchaseSelection = voicePurchaseGroup.indexOfChild(radioButton);

				resetPurchaseVoice();

				phoneInput.setText("");

				if (null != radioButton && checkedId > -1) {
					switch (checkedId) {
						case R.id.radioButtonPurchaseV:
							packageSpinner.setSelection(0);
							
							purchaseType = 1;
							
							break;

						case R.id.radioButtonGiftV:
							packageSpinner.setSelection(0);
												
							purchaseType = 2;
							
							break;
					}

					if (mainActivity.getLanguageMode() == 0) {
						voicePurchaseLabel.setText(getText(R.string.purchaseTypeA) + " " + radioButton.getText());
					} else {
						voicePurchaseLabel.setText(getText(R.string.purchaseTypeE) + " " + radioButton.getText());
					}
				}
			}
		});

		// SMS packageIndex runs daily 1, weekly 2, monthly 3, matching activePremiumFrequencyNames
		// that the confirm click reads for SMS.
		smsPackageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				RadioButton radioButton = group.findViewById(checkedId);

				smsSelection = smsPackageGroup.indexOfChild(radioButton);

				if (null != radioButton && checkedId > -1) {
					switch (checkedId) {
						case R.id.radioButtonDaylyS:
							setSpinnerItems(activeDailySmsPrices);
							spinnerAdapter.notifyDataSetChanged();
							packageSpinner.setSelection(0);
							
							packageIndex = 1;
							
							break;

						case R.id.radioButtonWeeklyS:
							setSpinnerItems(activeWeeklySmsPrices);
							spinnerAdapter.notifyDataSetChanged();
							packageSpinner.setSelection(0);
							
							packageIndex = 2;
							
							break;

						case R.id.radioButtonMonthlyS:
							setSpinnerItems(activeMonthlySmsPrices);
							spinnerAdapter.notifyDataSetChanged();
							packageSpinner.setSelection(0);
							
							packageIndex = 3;
							
							break;
					}

					if (mainActivity.getLanguageMode() == 0) {
						smsPackageLabel.setText(getText(R.string.packageTypeA) + " " + radioButton.getText());
					} else {
						smsPackageLabel.setText(getText(R.string.packageTypeE) + " " + radioButton.getText());
					}
				}
			}
		});
		
		// Same self or gift switch, for the SMS tab.
		smsPurchaseGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				RadioButton radioButton = group.findViewById(checkedId);
				
				smsPurchaseSelection = smsPurchaseGroup.indexOfChild(radioButton);
				
				resetPurchaseSms();

				phoneInput.setText("");

				if (null != radioButton && checkedId > -1) {
					switch (checkedId) {
						case R.id.radioButtonPurchaseS:
							packageSpinner.setSelection(0);
							
							purchaseType = 1;
							break;

						case R.id.radioButtonGiftS:
							packageSpinner.setSelection(0);
							
							purchaseType = 2;
							
							break;
					}

					if (mainActivity.getLanguageMode() == 0) {
						smsPurchaseLabel.setText(getText(R.string.purchaseTypeA) + " " + radioButton.getText());
					} else {
						smsPurchaseLabel.setText(getText(R.string.purchaseTypeE) + " " + radioButton.getText());
					}
				}
			}
		});

		// Re-evaluates the confirm button after every edit of the gift number, whether typed, set
		// from a contact or cleared by a purchase listener.
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only gift mode depends on the number; in self mode the button state comes from
				// the spinner alone.
				if (purchaseType == 2) {
					// Uses the stored spinnerPosition rather than reading the spinner, and like
					// updateConfirmButton it toasts only for ten-character input with a package
					// chosen.
					if (phoneInput.getText().toString().length() == 10 && spinnerPosition != 0 && validateMobileNumber(phoneInput.getText().toString())) {
						confirmButton.setEnabled(true);
					} else {
						confirmButton.setEnabled(false);
					}
				}
			}
		});
		
		return rootView;
	}

	/**
	 * Code 0 is the contacts request made by checkContactsPermission; an empty grantResults array
	 * is treated as a denial, and other request codes are ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 0: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(getActivity(), "Permission Granted, Now your application can access CONTACTS.", Toast.LENGTH_LONG).show();
				} else {
						Toast.makeText(getActivity(), "Permission Canceled, Now your application cannot access CONTACTS.", Toast.LENGTH_LONG).show();
				}
			}
			return;
		}
	}
}
