/*
 * Builds a four-tab screen: balance check, recharge for yourself or another number, balance
 * transfer, and call-me-back. Each action builds a USSD string from the user's input and, after a
 * confirmation dialog, hands it to the dialer as a tel: URI. onCreateView finds the views, sets
 * tab titles and labels from the host activity's language mode, sets the starting visibility, and
 * then attaches click, tab, radio and text-watcher listeners. The text watchers turn each action
 * button on or off using length and "09"-prefix checks. The contact-picker buttons start the
 * picker with request codes 7, 6 and 5, and onActivityResult writes the chosen contact's
 * normalized number into the matching input.
 */
package com.apps.mesfin.ethioeasycall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Holds every widget of the account screen as a field, so the label methods, the watchers and
 * onActivityResult can all reach the same views after onCreateView has bound them.
 */
public class AccountManagerFragment extends Fragment {

    Button checkBalanceButton;
    /**
     * These tables, together with rechargeButtonsLayout, are the panels for tab positions 0, 2 and
     * 3. The tab listener makes exactly one panel visible and hides the other three.
     */
    TableLayout checkBalanceTable;
    TableLayout transferBalanceTable;
    TableLayout callMeBackTable;

    /**
     * Panel for tab position 1. It is hidden at startup and shown only while the second tab is
     * selected.
     */
    RelativeLayout rechargeButtonsLayout;

    Button selfRechargeButton;
    Button othersRechargeButton;
    Button linkToPhoneButton;
    Button linkToCamButton;

    Button transferLinkToPhoneButton;
    Button transferBalanceButton;

    Button callMeBackButton;
    Button callMeBackLinkToPhoneButton;

    Button othersLinkToCamButton;

    TextView selfRechargeInstruction;
    TextView othersRechargeInstruction;

    /**
     * Only one of these two sub-panels is visible at a time. showPurchaseOption switches between
     * them when the purchase-type radio selection changes.
     */
    RelativeLayout rechargeOthersLayout;
    RelativeLayout rechargeSelfLayout;
    RadioGroup purchaseTypeGroup;

    /**
     * Recharge-code fields for the self and others forms. A recharge button is enabled only when
     * its code field holds exactly 14 characters.
     */
    EditText selfHiddenNumberInput;
    /**
     * Target mobile number for recharging another line. Contact-picker request code 7 fills it,
     * and normalizePhoneNumber clears it whenever a picked number cannot be normalized.
     */
    EditText numberInput;
    EditText othersHiddenNumberInput;
    EditText transferNumberInput;
    EditText amountTransferInput;
    EditText callMeBackNumberInput;

    TextView introText;
    TextView disclaimerText;

    /**
     * Set to the host activity in onCreateView and passed to showConfirmDialog as the dialog's
     * context.
     */
    Context context;

    /**
     * Assigned in onCreateView to the fragment whose view was built last. It stays null until the
     * first onCreateView runs.
     */
    private static AccountManagerFragment instance;

    RadioButton selfPurchaseRadio;
    RadioButton othersPurchaseRadio;

    /**
     * 1 means recharge for self and 2 means recharge for others. It starts at 1 and is rewritten
     * by the radio-group listener.
     */
    int purchaseType;
    View rootView;
    /**
     * The host activity cast to its concrete type. A language mode of 0 selects the string
     * resources ending in A, and any other value selects those ending in E.
     */
    EthioEasyCallMainActivity mainActivity;
    TabLayout tabLayout;
    ViewPager pager;
    /**
     * A new picker intent is built on each contact-button press. The request code passed with it
     * decides which input receives the result.
     */
    Intent contactPickIntent;

    /**
     * Returns true when the string starts with "09". Otherwise it shows a short toast in the
     * current language and returns false. Watchers call it only after their length checks pass, so
     * the toast appears only for inputs of the right length, e.g. "0811223344".
     */
    private boolean validateMobileNumber(String mobile) {
        if (mobile.startsWith("09")) return true;
        else {
            if (mainActivity.getLanguageMode() == 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.mobileHasToStartWith09A), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.mobileHasToStartWith09E), Toast.LENGTH_SHORT).show();
            }

            return false;
        }
    }

    /**
     * Returns the fragment stored by the latest onCreateView, or null if no view has been created
     * yet.
     */
    public static synchronized AccountManagerFragment getInstance() {
        return instance;
    }

    /**
     * Applies the E strings to the radio buttons, instructions, intro, disclaimer and action
     * buttons. It then empties all six inputs and resets their hints. Once watchers are attached,
     * each cleared input fires its watcher, and the empty text fails the length check, so the
     * matching action button is disabled.
     */
    public void setEnglishLabels() {
        selfPurchaseRadio.setText(getText(R.string.purchaseSelfE));
        othersPurchaseRadio.setText(getText(R.string.purchaseOthersE));
        selfRechargeInstruction.setText(getText(R.string.rechargInstrSelfE));
        othersRechargeInstruction.setText(getText(R.string.rechargInstrOthersE));
        introText.setText(getText(R.string.welcomeE));
        disclaimerText.setText(getText(R.string.content_aboutE));
        numberInput.setText(getText(R.string.inputNumberE));

        othersRechargeButton.setText(getText(R.string.reachargeForOthersButtonE));
        checkBalanceButton.setText(getText(R.string.balanceInquireButtonE));
        transferBalanceButton.setText(getText(R.string.balanceTransferButtonE));

        // Clearing the code field disables selfRechargeButton through its watcher, because length
        // 0 is not 14.
        selfHiddenNumberInput.setText("");
        selfHiddenNumberInput.setHint(getText(R.string.inputHiddenNumberE));

        numberInput.setText("");
        numberInput.setHint(getText(R.string.inputNumberE));

        othersHiddenNumberInput.setText("");
        othersHiddenNumberInput.setHint(getText(R.string.inputHiddenNumberE));

        transferNumberInput.setText("");
        transferNumberInput.setHint(getText(R.string.inputNumberE));

        amountTransferInput.setText("");
        amountTransferInput.setHint(getText(R.string.inputAmountE));

        callMeBackNumberInput.setText("");
        callMeBackNumberInput.setHint(getText(R.string.inputNumberE));

        selfRechargeButton.setText(getText(R.string.reachargeButtonE));
        callMeBackButton.setText(getText(R.string.callMeBackButtonE));
    }

    /**
     * Purchase type 1 shows the self form; any other value shows the others form. Only the inputs
     * of the form being shown are emptied, and their hints are reset to the current language.
     */
    public void showPurchaseOption(int purchaseType) {

        // 1 = recharge for self, anything else = recharge for others
        if (purchaseType == 1) {
            rechargeOthersLayout.setVisibility(View.GONE);
            rechargeSelfLayout.setVisibility(View.VISIBLE);
            selfHiddenNumberInput.setText("");

            // The test is negated: a nonzero mode gives the E hint, and mode 0 gives the A hint.
            if (mainActivity.getLanguageMode() != 0) selfHiddenNumberInput.setHint(getText(R.string.inputHiddenNumberE));
            else selfHiddenNumberInput.setHint(getText(R.string.inputHiddenNumberA));
        } else {
            rechargeOthersLayout.setVisibility(View.VISIBLE);
            rechargeSelfLayout.setVisibility(View.GONE);
            // Emptying either field fires the others-form watchers, which leaves
            // othersRechargeButton disabled until both fields are valid again.
            numberInput.setText("");
            othersHiddenNumberInput.setText("");


            if (mainActivity.getLanguageMode() != 0) {
                numberInput.setHint(getText(R.string.inputNumberE));
                othersHiddenNumberInput.setHint(getText(R.string.inputHiddenNumberE));
            } else {
                numberInput.setHint(getText(R.string.inputNumberA));
                othersHiddenNumberInput.setHint(getText(R.string.inputHiddenNumberA));
            }
        }
    }

    /**
     * Has no body. The tab listener calls it on every selection, just before titles and labels are
     * reapplied, so code added here runs at that point.
     */
    public void onTabRefresh() {

    }

    /**
     * Shows a modal confirmation with the given title and message. Only the positive button acts:
     * it opens the dialer with "tel:" plus the already-encoded USSD string. The negative button
     * has a null listener, so it only dismisses the dialog.
     */
    public void showConfirmDialog(Context context, String title, final String theMessage, final String number) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(title);

        alertDialogBuilder
                .setMessage(" " + theMessage)
                .setPositiveButton(getText(R.string.setSubmtA).toString(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The number arrives with '#' already written as %23, so e.g.
                                // "*804%23" becomes "tel:*804%23". A bare '#' would otherwise
                                // start a URI fragment and be cut off.
                                String ussdCode = "tel:" + number;

                                // ACTION_DIAL only pre-fills the dialer. The user still confirms
                                // the call there, so the call-phone permission is not needed.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                try {
                                    intent.setData(Uri.parse(ussdCode));
                                    startActivity(intent);
                                } catch (Exception ex) {
                                    Toast toast = Toast.makeText(getActivity(), "Can't Call " + number, Toast.LENGTH_SHORT);
                                    toast.show();
                                    Log.e("Calling", "" + ex.getMessage());
                                }
                            }

                        })
                .setNegativeButton(getText(R.string.setCloseA).toString(),

                        null);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // With both cancel paths turned off, only the two buttons can dismiss the dialog; back
        // presses and outside touches do nothing.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        // The message TextView is looked up after show(), because an AlertDialog creates its
        // content views then. LinkMovementMethod makes any links in the message clickable.
        alertDialog.show();
        ((TextView) alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Steps i back from the end while the preceding character is at or below ' ', which covers
     * spaces, tabs, newlines and other control characters. It keeps everything before that point.
     * Example: "0911 \n" has length 6; i drops past '\n' and ' ' to 4, giving "0911". An empty or
     * all-whitespace string gives "", and leading whitespace is kept.
     */
    public String trimTrailingWhitespace(String source) {

        int i = source.length();

        char[] arr = source.toCharArray();

        // loop back to the first non-whitespace character
        while ((i > 0) && (arr[i - 1] <= ' ')) {
            i--;
        }

        //Return the substring
        return source.substring(0, i);
    }

    /**
     * Handles the three contact-picker request codes: 7 fills numberInput, 6 fills
     * transferNumberInput and 5 fills callMeBackNumberInput. Other codes and any result other than
     * RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case 7:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns a URI for one contact. Querying it with a null projection
                    // returns all its columns, and only the first row is read.
                    Uri contactData = data.getData();
                    Cursor cur = getActivity().getContentResolver().query(contactData, null, null, null, null);
                    ContentResolver contentResolver = getActivity().getContentResolver();
                    if (cur.moveToFirst()) {
                        @SuppressLint("Range") String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                        @SuppressLint("Range") String hasNumber = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER comes back as text and is parsed. When it equals 1, the
                        // phone-data table is queried for this contact's ID through a "?"
                        // selection argument.
                        if (Integer.valueOf(hasNumber) == 1) {
                            Cursor numbers = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                            // Every phone row is normalized and written, so the last row wins. In
                            // this case an empty result is also written, which leaves the field
                            // blank even if an earlier row was valid.
                            while (numbers.moveToNext()) {
                                @SuppressLint("Range") String number = numbers.getString(numbers
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                String mobileNumber = normalizePhoneNumber(number);
                                numberInput.setText(mobileNumber);
                            }
                            // The inner cursor is closed after the loop and the outer cursor after
                            // the branch, so both are released once the numbers have been read.
                            numbers.close();
                        }
                    }
                    cur.close();
                }
                break;

            // Same lookup as code 7, but empty normalized results are skipped, so a valid earlier
            // number stays in the transfer field when a later row fails.
            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor cur = getActivity().getContentResolver().query(contactData, null, null, null, null);
                    ContentResolver contentResolver = getActivity().getContentResolver();
                    if (cur.moveToFirst()) {
                        @SuppressLint("Range") String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                        @SuppressLint("Range") String hasNumber = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        if (Integer.valueOf(hasNumber) == 1) {
                            Cursor numbers = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                            while (numbers.moveToNext()) {
                                @SuppressLint("Range") String number = numbers.getString(numbers
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                String mobileNumber = normalizePhoneNumber(number);
                                // Writing the field fires the transfer watcher, which enables the
                                // transfer button only if the amount field already holds a value
                                // above 4.
                                if (!mobileNumber.isEmpty()) transferNumberInput.setText(mobileNumber);
                            }
                            numbers.close();
                        }
                    }
                    cur.close();
                }
                break;

            // Same lookup again, targeting the call-me-back field and skipping empty results.
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor cur = getActivity().getContentResolver().query(contactData, null, null, null, null);
                    ContentResolver contentResolver = getActivity().getContentResolver();
                    if (cur.moveToFirst()) {
                        @SuppressLint("Range") String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                        @SuppressLint("Range") String hasNumber = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        if (Integer.valueOf(hasNumber) == 1) {
                            Cursor numbers = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                            while (numbers.moveToNext()) {
                                @SuppressLint("Range") String number = numbers.getString(numbers
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                String mobileNumber = normalizePhoneNumber(number);
                                if (!mobileNumber.isEmpty()) callMeBackNumberInput.setText(mobileNumber);
                            }
                            numbers.close();
                        }
                    }
                    cur.close();
                }
                break;
        }
    }

    /**
     * Order matters here. The views and activity reference are bound first. Tabs are added and
     * labelled next. Starting visibility and disabled buttons are set after that. Listeners come
     * last, so the label and clear calls made during setup do not fire any watcher. Returns the
     * inflated root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.account_manager_layout, container, false);

        context = getActivity();
        instance = this;
        RelativeLayout.LayoutParams pagerParams;

        // Replaces the pager's layout params from the XML with WRAP_CONTENT in both directions.
        pagerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mainActivity = (EthioEasyCallMainActivity) getActivity();

        tabLayout = rootView.findViewById(R.id.tab_layout_account);
        introText = rootView.findViewById(R.id.textViewIntro);
        disclaimerText = rootView.findViewById(R.id.textDisclamer);
        checkBalanceTable = rootView.findViewById(R.id.tablLayoutCheckBalance);
        transferBalanceTable = rootView.findViewById(R.id.tablLayoutTransferBalance);
        callMeBackTable = rootView.findViewById(R.id.tablLayoutCallMeBack);

        rechargeButtonsLayout = rootView.findViewById(R.id.layoutRechargeButtons);
        rechargeOthersLayout = rootView.findViewById(R.id.layoutRechargeButtonsOthers);
        rechargeSelfLayout = rootView.findViewById(R.id.layoutRechargeSelf);

        linkToPhoneButton = rootView.findViewById(R.id.buttonLinkToPhone);
        linkToCamButton = rootView.findViewById(R.id.buttonLinkToCam);
        othersLinkToCamButton = rootView.findViewById(R.id.buttonLinkToCamOthers);

        selfRechargeButton = rootView.findViewById(R.id.buttonRechargeConfirmationSelf);
        othersRechargeButton = rootView.findViewById(R.id.buttonRechargeConfirmationOthers);
        checkBalanceButton = rootView.findViewById(R.id.buttonCheckBalance);
        selfRechargeInstruction = rootView.findViewById(R.id.rechargeInstructionSelf);
        othersRechargeInstruction = rootView.findViewById(R.id.rechargeInstructionOthers);

        transferLinkToPhoneButton = rootView.findViewById(R.id.buttonLinkToPhoneTransferBalance);
        callMeBackLinkToPhoneButton = rootView.findViewById(R.id.buttonLinkToPhoneCallMeBack);

        transferBalanceButton = rootView.findViewById(R.id.buttonTransferBalance);
        callMeBackButton = rootView.findViewById(R.id.buttonCallMeBack);

        numberInput = rootView.findViewById(R.id.editTextInputNumber);
        selfHiddenNumberInput = rootView.findViewById(R.id.editTextInputHiddenNumberSelf);
        othersHiddenNumberInput = rootView.findViewById(R.id.editTextInputHiddenNumberOthers);
        transferNumberInput = rootView.findViewById(R.id.editTextInputNumberTransferBalance);
        amountTransferInput = rootView.findViewById(R.id.editTextInputAmountTransferBalance);
        callMeBackNumberInput = rootView.findViewById(R.id.editTextInputNumberCallMeBack);

        selfPurchaseRadio = rootView.findViewById(R.id.radioButtonPurchaseSelf);
        othersPurchaseRadio = rootView.findViewById(R.id.radioButtonPurchaseOthers);

        purchaseTypeGroup = rootView.findViewById(R.id.radioGroupPurchaseType);

        pager = rootView.findViewById(R.id.pager_account);
        pager.setLayoutParams(pagerParams);
        // Matches the showPurchaseOption(1) call below, so the self form and purchaseType agree
        // from the start.
        purchaseType = 1;

        // Four tabs are added in a fixed order. Positions 0 to 3 are relied on by the tab
        // listener's switch and by the getTabAt calls in updateTabTitles.
        if (mainActivity.getLanguageMode() == 0) {
            tabLayout.addTab(tabLayout.newTab().setText(getText(R.string.balanceA)));
            tabLayout.addTab(tabLayout.newTab().setText(getText(R.string.reachargeA)));
            tabLayout.addTab(tabLayout.newTab().setText(getText(R.string.balanceTransA)));
            tabLayout.addTab(tabLayout.newTab().setText(getText(R.string.callMeBackA)));
        } else {
            tabLayout.addTab(tabLayout.newTab().setText(getText(R.string.balanceE)));
            tabLayout.addTab(tabLayout.newTab().setText(getText(R.string.reachargeE)));
            tabLayout.addTab(tabLayout.newTab().setText(getText(R.string.balanceTransE)));
            tabLayout.addTab(tabLayout.newTab().setText(getText(R.string.callMeBackE)));
        }

        // Runs before any TextWatcher is attached, so the inputs it clears trigger no validation
        // or toast here.
        updateTabTitles();

        tabLayout.setupWithViewPager(pager);

        // The TabLayout's first child is its tab strip, with one child view per tab. Each tab gets
        // 5-pixel left and right margins, in raw pixels, and is laid out again.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(5, 0, 5, 0);
            tab.requestLayout();
        }

        // Starting state matches tab 0: only the check-balance panel stays visible. All four
        // action buttons stay disabled until their watchers accept the input.
        rechargeButtonsLayout.setVisibility(View.GONE);
        transferBalanceTable.setVisibility(View.GONE);
        callMeBackTable.setVisibility(View.GONE);
        showPurchaseOption(1);
        othersRechargeButton.setEnabled(false);
        selfRechargeButton.setEnabled(false);
        transferBalanceButton.setEnabled(false);
        callMeBackButton.setEnabled(false);

        checkBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance check needs no input, so it has no watcher and is the only action
                // button never disabled. It dials the fixed code "*804%23".
                showConfirmDialog(context, getText(R.string.balanceInquireButtonA).toString(), " Balance enquiry is sent to 804", "*804%23");
            }
        });

        othersLinkToCamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Camera is not enabled in this version. Coming soon", Toast.LENGTH_SHORT).show();
            }
        });

        linkToCamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Camera is not enabled in this version. Coming soon", Toast.LENGTH_SHORT).show();
            }
        });

        // Builds "*805*" + code + "%23". For a 14-character code C this gives "*805*C%23". The
        // button can only be pressed once the code length is exactly 14.
        selfRechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selfHiddenNumber = selfHiddenNumberInput.getText().toString();
                String theMessageUssd = "*805*" + selfHiddenNumber + "%23";
                String theMessage;
                if (mainActivity.getLanguageMode() == 0) {
                    theMessage = getText(R.string.purchaseSelfA).toString();
                    showConfirmDialog(context, getText(R.string.reachargeButtonA).toString(), theMessage, theMessageUssd);
                } else {
                    theMessage = getText(R.string.purchaseSelfE).toString();
                    showConfirmDialog(context, getText(R.string.reachargeButtonE).toString(), theMessage, theMessageUssd);
                }
            }
        });

        othersRechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String othersMobileNumber = numberInput.getText().toString();
                String othersHiddenNumber = othersHiddenNumberInput.getText().toString();
                // With number "0911223344" and code "12345678901234", this builds
                // "*805*2*0911223344*12345678901234%23".
                String theMessageUssd = "*805*2*" + othersMobileNumber + "*" + othersHiddenNumber + "%23";
                String theMessage;
                if (mainActivity.getLanguageMode() == 0) {
                    theMessage = getText(R.string.purchaseOthersA).toString();
                    showConfirmDialog(context, getText(R.string.reachargeForOthersButtonA).toString(), theMessage, theMessageUssd);
                } else {
                    theMessage = getText(R.string.purchaseOthersE).toString();
                    showConfirmDialog(context, getText(R.string.reachargeForOthersButtonE).toString(), theMessage, theMessageUssd);
                }

            }
        });

        transferBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String transferNumber = transferNumberInput.getText().toString();
                String amountTransfer = amountTransferInput.getText().toString();
                // Builds "*806*" + number + "*" + amount + "%23". The inputs are cleared right
                // after show() returns, because the dialog does not block. The listener has
                // already captured the USSD string, so clearing does not change what is dialled,
                // and the watchers then disable the button.
                String theMessageUssd = "*806*" + transferNumber + "*" + amountTransfer + "%23";
                String theMessage;
                if (mainActivity.getLanguageMode() == 0) {
                    theMessage = getText(R.string.balanceTransA).toString();
                    showConfirmDialog(context, getText(R.string.balanceTransA).toString(), theMessage, theMessageUssd);
                    transferNumberInput.setText("");
                    transferNumberInput.setHint(getText(R.string.inputNumberA));
                    amountTransferInput.setText("");
                    amountTransferInput.setHint(getText(R.string.inputAmountA));
                } else {
                    theMessage = getText(R.string.balanceTransE).toString();
                    showConfirmDialog(context, getText(R.string.balanceTransE).toString(), theMessage, theMessageUssd);
                    transferNumberInput.setText("");
                    transferNumberInput.setHint(getText(R.string.inputNumberE));
                    amountTransferInput.setText("");
                    amountTransferInput.setHint(getText(R.string.inputAmountE));
                }

            }
        });

        callMeBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String callMeNumber = callMeBackNumberInput.getText().toString();
                // Builds "*807*" + number + "%23", then clears the field the same way, which
                // disables the button until a new valid number is typed.
                String theMessageUssd = "*807*" + callMeNumber + "%23";
                String theMessage;
                if (mainActivity.getLanguageMode() == 0) {
                    theMessage = getText(R.string.callMeBackButtonA).toString();
                    showConfirmDialog(context, getText(R.string.callMeBackButtonA).toString(), theMessage, theMessageUssd);
                    callMeBackNumberInput.setText("");
                    callMeBackNumberInput.setHint(getText(R.string.inputNumberA));
                } else {
                    theMessage = getText(R.string.callMeBackButtonE).toString();
                    showConfirmDialog(context, getText(R.string.callMeBackButtonE).toString(), theMessage, theMessageUssd);
                    callMeBackNumberInput.setText("");
                    callMeBackNumberInput.setHint(getText(R.string.inputNumberE));
                }

            }
        });

        transferLinkToPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the contacts URI lets the user choose one contact. Request code 6
                // sends the result to the transfer-number branch of onActivityResult.
                contactPickIntent = new Intent(Intent.ACTION_PICK,

                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickIntent, 6);
            }
        });

        callMeBackLinkToPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactPickIntent = new Intent(Intent.ACTION_PICK,

                        ContactsContract.Contacts.CONTENT_URI);
                // Request code 5 sends the picked contact to the call-me-back branch.
                startActivityForResult(contactPickIntent, 5);
            }
        });

        linkToPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactPickIntent = new Intent(Intent.ACTION_PICK,

                        ContactsContract.Contacts.CONTENT_URI);
                // Request code 7 sends the picked contact to numberInput for recharging another
                // number.
                startActivityForResult(contactPickIntent, 7);
            }
        });

        // On each selection, labels are reapplied, which empties every input on every tab. The
        // listener then shows only the panel for the selected position; positions outside 0 to 3
        // change no visibility.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mainActivity.getLanguageMode() == 0) {
                    setAmharicLabels();
                } else {
                    setEnglishLabels();
                }

                onTabRefresh();
                // updateTabTitles applies the same label set again after onTabRefresh, so the
                // inputs end up cleared in either language.
                updateTabTitles();

                switch (tab.getPosition()) {
                    case 0:
                        checkBalanceTable.setVisibility(View.VISIBLE);
                        rechargeButtonsLayout.setVisibility(View.GONE);
                        transferBalanceTable.setVisibility(View.GONE);
                        callMeBackTable.setVisibility(View.GONE);
                        break;

                    case 1:
                        checkBalanceTable.setVisibility(View.GONE);
                        rechargeButtonsLayout.setVisibility(View.VISIBLE);
                        transferBalanceTable.setVisibility(View.GONE);
                        callMeBackTable.setVisibility(View.GONE);
                        break;

                    case 2:
                        checkBalanceTable.setVisibility(View.GONE);
                        rechargeButtonsLayout.setVisibility(View.GONE);
                        transferBalanceTable.setVisibility(View.VISIBLE);
                        callMeBackTable.setVisibility(View.GONE);
                        break;

                    case 3:
                        checkBalanceTable.setVisibility(View.GONE);
                        rechargeButtonsLayout.setVisibility(View.GONE);
                        transferBalanceTable.setVisibility(View.GONE);
                        callMeBackTable.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Maps the checked radio id to purchaseType and to the matching form. Unknown ids leave
        // everything unchanged.
        purchaseTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                if (checkedRadioButton == null) return;
                // An id of -1 is what RadioGroup reports when its selection is cleared, and
                // nothing is done in that case.
                if (checkedId <= -1) return;
                if (checkedId == R.id.radioButtonPurchaseSelf) {
                    purchaseType = 1;
                    showPurchaseOption(1);
                } else if (checkedId == R.id.radioButtonPurchaseOthers) {
                    purchaseType = 2;
                    showPurchaseOption(2);
                }
            }
        });

        // Others-recharge rule: the code is 14 characters, and the number is 10 characters
        // starting with "09". The numberInput watcher uses the same rule, so whichever field
        // changes last sets the button state.
        othersHiddenNumberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both lengths are checked before validateMobileNumber runs, so editing the code
                // field toasts only when the code is 14 long and the number is 10 long but has the
                // wrong prefix.
                boolean isValidInput = (othersHiddenNumberInput.getText().toString().length() == 14 && numberInput.getText().toString().length() == 10 && validateMobileNumber(numberInput.getText().toString()));
                othersRechargeButton.setEnabled(isValidInput);
            }
        });

        selfHiddenNumberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The self form checks only the code's length. For example, 13 characters leaves
                // the button off and 14 turns it on.
                boolean isValidInput = (selfHiddenNumberInput.getText().toString().length() == 14);
                selfRechargeButton.setEnabled(isValidInput);
            }
        });

        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Here the number's length comes first, so a 10-character number like "0811223344"
                // toasts even while the code is incomplete, and the button stays disabled.
                boolean isValidInput = (numberInput.getText().toString().length() == 10 && validateMobileNumber(numberInput.getText().toString()) && othersHiddenNumberInput.getText().toString().length() == 14);
                othersRechargeButton.setEnabled(isValidInput);
            }
        });

        callMeBackNumberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only for a 10-character number starting with "09", e.g. "0911223344".
                // "091122334" (9 characters) stays disabled with no toast.
                boolean isValidInput = (callMeBackNumberInput.getText().toString().length() == 10 && validateMobileNumber(callMeBackNumberInput.getText().toString()));
                callMeBackButton.setEnabled(isValidInput);
            }
        });

        transferNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Transfer rule: the number is 10 characters starting with "09", and the amount is
                // non-empty and parses above 4. "5" or "4.5" enables the button; "4" or "4.0" does
                // not. The length test runs first, so an empty amount is never parsed.
                boolean isValidInput = (transferNumberInput.getText().toString().length() == 10 && validateMobileNumber(transferNumberInput.getText().toString()))
                        && (amountTransferInput.getText().toString().length() > 0) && (Double.parseDouble(amountTransferInput.getText().toString()) > 4);
                transferBalanceButton.setEnabled(isValidInput);
            }
        });

        amountTransferInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same expression as the number watcher, so editing either field re-evaluates the
                // whole rule.
                boolean isValidInput = (transferNumberInput.getText().toString().length() == 10 && validateMobileNumber(transferNumberInput.getText().toString()))
                        && (amountTransferInput.getText().toString().length() > 0) && (Double.parseDouble(amountTransferInput.getText().toString()) > 4);
                transferBalanceButton.setEnabled(isValidInput);
            }
        });

        return rootView;
    }

    /**
     * Only delegates to the superclass and adds no behaviour of its own.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Handles request code 1 by toasting whether the first result was granted. An empty results
     * array, which the platform reports when the request is interrupted, is treated as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "Permission Granted, Now your application can access CONTACTS.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Permission Canceled, Now your application cannot access CONTACTS.", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * Removes trailing whitespace, spaces, and then every non-digit character. More than 10 digits
     * keeps the last nine, prefixed with "0"; exactly 10 digits are kept as they are. Either form
     * must start with "09". Otherwise numberInput is emptied and given the A hint, whichever
     * picker request called this, and "" is returned.
     */
    public String normalizePhoneNumber(String phone) {
        String digits = trimTrailingWhitespace(phone);
        String mobileNumber = "";
        digits = digits.replace(" ", "");
        // The regex removes any remaining non-digit character, such as '+', '-', '(' or ')'. For
        // example, "(091) 122-3344" becomes "0911223344".
        digits = digits.replaceAll("[^0-9]", "");

        if (digits.length() > 10) {
            // keep the last nine digits and prefix them with a leading zero
            mobileNumber = digits.substring(digits.length() - 9, digits.length());
            mobileNumber = "0" + mobileNumber;

            // If the last nine digits start with something other than 9, the prefixed number fails
            // validation, shows its toast, and falls through to the clearing below.
            if (validateMobileNumber(mobileNumber)) return mobileNumber;

        } else {
            if (digits.length() == 10) {
                if (validateMobileNumber(digits)) {
                    return digits;
                }
            }
        }

        // Inputs with fewer than 10 digits, or that fail the prefix check, reach this point and
        // return an empty string.
        numberInput.setText("");
        numberInput.setHint(getText(R.string.inputNumberA));

        return "";
    }

    /**
     * Retitles the four tabs at positions 0 to 3 in the current language and then applies the
     * matching full label set, which also empties all inputs. getTabAt returns null for a missing
     * position, so these calls need all four tabs to exist.
     */
    public void updateTabTitles() {
        if (mainActivity.getLanguageMode() == 0) {
            tabLayout.getTabAt(0).setText(getText(R.string.balanceA));
            tabLayout.getTabAt(1).setText(getText(R.string.reachargeA));
            tabLayout.getTabAt(2).setText(getText(R.string.balanceTransA));
            tabLayout.getTabAt(3).setText(getText(R.string.callMeBackA));
            setAmharicLabels();
        } else {
            tabLayout.getTabAt(0).setText(getText(R.string.balanceE));
            tabLayout.getTabAt(1).setText(getText(R.string.reachargeE));
            tabLayout.getTabAt(2).setText(getText(R.string.balanceTransE));
            tabLayout.getTabAt(3).setText(getText(R.string.callMeBackE));
            setEnglishLabels();
        }
    }

    /**
     * Mirrors setEnglishLabels with the A strings: it sets the same widgets, then empties all six
     * inputs and resets their hints. Once watchers are attached, this disables every button that
     * depends on input.
     */
    public void setAmharicLabels() {
        selfPurchaseRadio.setText(getText(R.string.purchaseSelfA));
        othersPurchaseRadio.setText(getText(R.string.purchaseOthersA));
        selfRechargeInstruction.setText(getText(R.string.rechargInstrSelfA));
        othersRechargeInstruction.setText(getText(R.string.rechargInstrOthersA));
        introText.setText(getText(R.string.welcomeA));
        disclaimerText.setText(getText(R.string.content_aboutA));
        numberInput.setText(getText(R.string.inputNumberA));

        othersRechargeButton.setText(getText(R.string.reachargeForOthersButtonA));
        checkBalanceButton.setText(getText(R.string.balanceInquireButtonA));
        transferBalanceButton.setText(getText(R.string.balanceTransferButtonA));

        selfHiddenNumberInput.setText("");
        selfHiddenNumberInput.setHint(getText(R.string.inputHiddenNumberA));

        numberInput.setText("");
        numberInput.setHint(getText(R.string.inputNumberA));

        othersHiddenNumberInput.setText("");
        othersHiddenNumberInput.setHint(getText(R.string.inputHiddenNumberA));

        transferNumberInput.setText("");
        transferNumberInput.setHint(getText(R.string.inputNumberA));

        amountTransferInput.setText("");
        amountTransferInput.setHint(getText(R.string.inputAmountA));

        callMeBackNumberInput.setText("");
        callMeBackNumberInput.setHint(getText(R.string.inputNumberA));

        selfRechargeButton.setText(getText(R.string.reachargeButtonA));
        callMeBackButton.setText(getText(R.string.callMeBackButtonA));

    }


}
