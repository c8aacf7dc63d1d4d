/*
 * Drives the package page (page 2 of the main pager) through its four tabs. A radio button picks a
 * package, which loads that package's price list into the spinner. The confirm button is enabled
 * only once a price is chosen, and for a gift also a 09 mobile number; its dialog's OK dials a
 * *999* code. confirmAndDial joins the dialled URI and the dialog message with " | ", so one
 * assertion can check both. Further tests cover the contacts permission request made when the
 * pager reaches page 1, and the Amharic and English texts of labels and price lists.
 */
package com.apps.mesfin.ethioeasycall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class EthioGebetaTest extends AppTest {

    private EthioGebetaFragment page;

    /** Opens the Ethio Gebeta page and one of its tabs: 0 internet, 1 voice, 2 SMS, 3 premium. */
    private void openTab(int tab) {
        start();
        showPage(2);
        page = EthioGebetaFragment.getInstance();
        selectTab(page.tabLayout, tab);
    }

    /**
     * Looked up through the page's root view on each call.
     */
    private Spinner spinner() {
        return page.rootView.findViewById(R.id.spinnerOfPackages);
    }

    private void choosePrice(int position) {
        // setSelection takes effect through the spinner's selection listener, which idle() lets
        // run before the caller asserts.
        spinner().setSelection(position);
        idle();
    }

    private String confirmAndDial() {
        assertTrue(page.confirmButton.isEnabled());
        click(page.confirmButton);
        // The message is read before OK, because OK dismisses the dialog.
        String message = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        clickOk();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        return intent.getData() + " | " + message;
    }

    private static void assertItems(String[] expected, SpinnerAdapter adapter) {
        assertEquals(expected.length, adapter.getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], adapter.getItem(i));
        }
    }

    @Test
    public void dailyInternetForYourself() {
        openTab(0);
        // Nothing is chosen yet, so the button starts disabled.
        assertFalse(page.confirmButton.isEnabled());

        choosePrice(2);
        String dialed = confirmAndDial();
        // Position 2 of the daily list is the 70 MB for Birr 5 package. Reading the codes in these
        // tests, the digits after *999*2* are 1 for yourself (2 for a gift), then 2 for the
        // internet tab, 1 for daily and 2 for the spinner position.
        assertTrue(dialed, dialed.startsWith("tel:*999*2*1*2*1*2*1%23 | "));
        assertTrue(dialed, dialed.contains("Daily") && dialed.contains("70 MB for Birr 5"));
    }

    @Test
    public void giftNeedsAPriceAndAMobileNumber() {
        openTab(0);
        click(page.giftInternetRadio);
        assertEquals(View.VISIBLE, page.othersLayout.getVisibility());

        page.phoneInput.setText("0911234567");
        assertFalse(page.confirmButton.isEnabled());
        choosePrice(1);
        page.phoneInput.setText("0811234567");
        assertFalse(page.confirmButton.isEnabled());
        page.phoneInput.setText("0911234567");
        String dialed = confirmAndDial();
        // For a gift the number sits inside the code, before the closing *1, and it also ends the
        // dialog message.
        assertTrue(dialed, dialed.startsWith("tel:*999*2*2*2*1*1*0911234567*1%23 | "));
        assertTrue(dialed, dialed.contains("30 MB for Birr 3") && dialed.endsWith(" 0911234567"));

        // another tab opens on "for yourself", whatever the last tab chose
        selectTab(page.tabLayout, 1);
        choosePrice(1);
        // The third field is back to 1, the for-yourself choice, and the fourth is 1 for the voice
        // tab.
        assertTrue(confirmAndDial().startsWith("tel:*999*2*1*1*1*1*1%23"));
    }

    @Test
    public void eachPackageLoadsItsPricesAndEachTabItsCode() {
        openTab(0);
        click(page.weeklyInternetRadio);
        // A package radio swaps in that package's English price list.
        assertItems(page.weeklyInternetPricesEn, spinner().getAdapter());
        choosePrice(1);
        assertTrue(confirmAndDial().startsWith("tel:*999*2*1*2*2*1*1%23"));

        selectTab(page.tabLayout, 1);
        // The voice tab loads the night list before any radio is clicked.
        assertItems(page.nightVoicePricesEn, spinner().getAdapter());
        click(page.monthlyVoiceRadio);
        assertItems(page.monthlyVoicePricesEn, spinner().getAdapter());
        choosePrice(1);
        assertTrue(confirmAndDial().startsWith("tel:*999*2*1*1*4*1*1%23"));

        selectTab(page.tabLayout, 2);
        click(page.weeklySmsRadio);
        assertItems(page.weeklySmsPricesEn, spinner().getAdapter());
        choosePrice(2);
        assertTrue(confirmAndDial().startsWith("tel:*999*2*1*3*2*2*1%23"));

        selectTab(page.tabLayout, 3);
        // The premium tab shows its own table, and its codes start with *999*6 instead of *999*2.
        assertEquals(View.VISIBLE, page.premiumTable.getVisibility());
        click(page.premiumInternetRadio);
        assertItems(page.premiumInternetPricesEn, spinner().getAdapter());
        choosePrice(1);
        String dialed = confirmAndDial();
        assertTrue(dialed, dialed.startsWith("tel:*999*6*1*2*2*1*1%23 | Premium Unlimited, For yourself, Unlimited SMS and Internet"));
    }

    @Test
    public void giftNumberComesFromTheContacts() {
        openTab(1);
        click(page.giftVoiceRadio);
        click(page.linkPhoneButton);
        // A voice gift asks with request code 7 and stores the number in local form.
        pickContact(7, "1", "Abebe", true, "+251 91 123 4567");
        assertEquals("0911234567", page.phoneInput.getText().toString());
    }

    @Test
    public void rationaleSnackbarAsksForContacts() {
        start();
        // With a rationale due, showing the page must not request the permission at once; instead
        // it shows a snackbar whose action makes the request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        showPage(1);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.permission_rationale), text.getText().toString());
        click(activity.findViewById(com.google.android.material.R.id.snackbar_action));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        // The request code is 0, compared on its low 16 bits as in pickContact.
        assertEquals(0, request.requestCode & 0xffff);
    }

    @Test
    public void permissionAnswersAreAcknowledged() {
        int[] answers = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        String[] toasts = {"Permission Granted, Now your application can access CONTACTS.",
                "Permission Canceled, Now your application cannot access CONTACTS."};
        for (int i = 0; i < answers.length; i++) {
            // Each answer needs a fresh activity, since the request is made when the page is first
            // shown.
            start();
            showPage(1);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
            // The answer is fed straight to the activity with the request's own code and
            // permissions.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answers[i]});
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void labelsAndPricesFollowTheLanguage() {
        openTab(0);

        chooseMenu(R.id.action_amhric);
        assertEquals(activity.getString(R.string.interNetA), page.tabLayout.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.okButtonA), page.confirmButton.getText().toString());
        assertEquals(activity.getString(R.string.daylyA), page.dailyInternetRadio.getText().toString());
        assertItems(page.dailyInternetPricesAm, spinner().getAdapter());
        // Pairs each package's English and Amharic lists, which must have matching entries at the
        // same positions.
        String[][][] lists = {{page.dailyInternetPricesEn, page.dailyInternetPricesAm},
                {page.weeklyInternetPricesEn, page.weeklyInternetPricesAm},
                {page.monthlyInternetPricesEn, page.monthlyInternetPricesAm},
                {page.weekendInternetPricesEn, page.weekendInternetPricesAm},
                {page.nightInternetPricesEn, page.nightInternetPricesAm},
                {page.dailyVoicePricesEn, page.dailyVoicePricesAm}, {page.weeklyVoicePricesEn, page.weeklyVoicePricesAm},
                {page.monthlyVoicePricesEn, page.monthlyVoicePricesAm}, {page.nightVoicePricesEn, page.nightVoicePricesAm},
                {page.dailySmsPricesEn, page.dailySmsPricesAm}, {page.weeklySmsPricesEn, page.weeklySmsPricesAm},
                {page.monthlySmsPricesEn, page.monthlySmsPricesAm},
                {page.premiumVoicePricesEn, page.premiumVoicePricesAm},
                {page.premiumInternetPricesEn, page.premiumInternetPricesAm},
                {page.premiumBothPricesEn, page.premiumBothPricesAm}};
        for (String[][] list : lists) {
            // Only the runs of digits are compared: each run of other characters becomes one
            // space, so "70 MB for Birr 5" reduces to "70 5".
            for (int i = 0; i < list[0].length; i++) {
                // the Amharic item offers the same amounts as the English one for the same code
                assertEquals(list[0][i].replaceAll("[^0-9]+", " ").trim(), list[1][i].replaceAll("[^0-9]+", " ").trim());
            }
        }

        // Back in English, the spinner shows the English daily list again, so the loaded list
        // follows the language.
        chooseMenu(R.id.action_english);
        assertEquals(activity.getString(R.string.interNetE), page.tabLayout.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.okButtonE), page.confirmButton.getText().toString());
        assertItems(page.dailyInternetPricesEn, spinner().getAdapter());
    }
}
