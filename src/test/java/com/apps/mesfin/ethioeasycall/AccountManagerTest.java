/*
 * Drives the account page (page 1 of the main pager) through its four tabs. Each test checks that
 * an action button stays disabled until its input is valid. It then checks that, after the confirm
 * dialog's OK, the button starts a dial intent with the expected code. openTab starts a fresh
 * activity and stores the page instance that every later step reads. Contact picks are answered
 * through AppTest.pickContact, and the language test switches through the options menu.
 */
package com.apps.mesfin.ethioeasycall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountManagerTest extends AppTest {

    /**
     * Fourteen digits is the voucher length the recharge tests accept; with one digit fewer the
     * button stays disabled.
     */
    private static final String VOUCHER = "12345678901234";

    private AccountManagerFragment page;

    /** Opens the account page and one of its tabs: 0 balance, 1 recharge, 2 transfer, 3 call me back. */
    private void openTab(int tab) {
        start();
        showPage(1);
        // Taken after showPage has shown the page; every assertion in a test reads the page's
        // views through this field.
        page = AccountManagerFragment.getInstance();
        selectTab(page.tabLayout, tab);
    }

    /**
     * The button has to be enabled first. Clicking it only opens a confirm dialog, and the dial
     * intent is started after that dialog's OK.
     */
    private void assertConfirmDials(Button button, String number) {
        assertTrue(button.isEnabled());
        click(button);
        clickOk();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        // The '#' that ends each code is percent-encoded in the URI string, so *804# is compared
        // as *804%23.
        assertEquals("tel:" + number, intent.getData().toString());
    }

    @Test
    public void checkBalanceDials804() {
        openTab(0);

        assertEquals(View.VISIBLE, page.checkBalanceTable.getVisibility());
        assertConfirmDials(page.checkBalanceButton, "*804%23");
    }

    @Test
    public void rechargeForYourselfNeedsAFourteenDigitVoucher() {
        openTab(1);
        assertEquals(View.VISIBLE, page.rechargeButtonsLayout.getVisibility());
        assertEquals(View.GONE, page.checkBalanceTable.getVisibility());

        // Thirteen digits is one short of a voucher, so the button must stay disabled.
        page.selfHiddenNumberInput.setText("1234567890123");
        assertFalse(page.selfRechargeButton.isEnabled());
        page.selfHiddenNumberInput.setText(VOUCHER);
        assertConfirmDials(page.selfRechargeButton, "*805*" + VOUCHER + "%23");
    }

    @Test
    public void rechargeForOthersNeedsAMobileNumberAndAVoucher() {
        openTab(1);
        click(page.othersPurchaseRadio);
        assertEquals(View.VISIBLE, page.rechargeOthersLayout.getVisibility());
        assertEquals(View.GONE, page.rechargeSelfLayout.getVisibility());

        page.othersHiddenNumberInput.setText(VOUCHER);
        page.numberInput.setText("0811234567");
        // A number starting with 08 raises the must-start-with-09 toast as soon as it is typed,
        // before any click.
        assertEquals(activity.getString(R.string.mobileHasToStartWith09E), ShadowToast.getTextOfLatestToast());
        assertFalse(page.othersRechargeButton.isEnabled());
        page.numberInput.setText("0911234567");
        // The code for others carries both values: *805*2*, then the mobile number, then the
        // voucher.
        assertConfirmDials(page.othersRechargeButton, "*805*2*0911234567*" + VOUCHER + "%23");
    }

    @Test
    public void transferNeedsAMobileNumberAndMoreThanFourBirr() {
        openTab(2);
        assertEquals(View.VISIBLE, page.transferBalanceTable.getVisibility());

        page.transferNumberInput.setText("0911234567");
        // The page refuses 4 and accepts 25, so a transfer amount has to be more than four.
        page.amountTransferInput.setText("4");
        assertFalse(page.transferBalanceButton.isEnabled());
        page.amountTransferInput.setText("25");
        assertConfirmDials(page.transferBalanceButton, "*806*0911234567*25%23");
    }

    @Test
    public void callMeBackNeedsAMobileNumber() {
        openTab(3);
        assertEquals(View.VISIBLE, page.callMeBackTable.getVisibility());

        // Nine digits is one short of a mobile number.
        page.callMeBackNumberInput.setText("091123456");
        assertFalse(page.callMeBackButton.isEnabled());
        page.callMeBackNumberInput.setText("0911234567");
        assertConfirmDials(page.callMeBackButton, "*807*0911234567%23");
    }

    @Test
    public void contactPicksFillTheirFieldsWithAMobileNumber() {
        openTab(1);
        click(page.othersPurchaseRadio);
        click(page.linkToPhoneButton);
        // Each link button asks with its own request code: 7 here, then 6 for transfer and 5 for
        // call me back. The number arrives in international form with spaces and must end up as
        // the 10-digit local form, with +251 turned into a leading 0.
        pickContact(7, "1", "Abebe", true, "+251 91 123 4567");
        assertEquals("0911234567", page.numberInput.getText().toString());

        selectTab(page.tabLayout, 2);
        click(page.transferLinkToPhoneButton);
        // Spaces are dropped from a number that is already local, so 0922 33 44 55 becomes
        // 0922334455.
        pickContact(6, "2", "Almaz", true, "0922 33 44 55");
        assertEquals("0922334455", page.transferNumberInput.getText().toString());

        selectTab(page.tabLayout, 3);
        click(page.callMeBackLinkToPhoneButton);
        // Dashes are dropped too, and +251 again becomes 0, so +251-93-000-1111 gives 0930001111.
        pickContact(5, "3", "Kebede", true, "+251-93-000-1111");
        assertEquals("0930001111", page.callMeBackNumberInput.getText().toString());
    }

    @Test
    public void contactWithoutAMobileNumberFillsNothing() {
        openTab(3);
        click(page.callMeBackLinkToPhoneButton);
        // An 011 number is not a mobile number, so the field stays empty and the 09 toast appears
        // instead.
        pickContact(5, "4", "Office", true, "+251 11 551 2345");
        assertEquals("", page.callMeBackNumberInput.getText().toString());
        assertEquals(activity.getString(R.string.mobileHasToStartWith09E), ShadowToast.getTextOfLatestToast());

        page.callMeBackNumberInput.setText("0911234567");
        click(page.callMeBackLinkToPhoneButton);
        // A contact with no phone leaves the number typed earlier untouched.
        pickContact(5, "5", "No phone", false, null);
        assertEquals("0911234567", page.callMeBackNumberInput.getText().toString());
    }

    @Test
    public void cameraButtonsAreNotEnabledYet() {
        openTab(1);

        click(page.linkToCamButton);
        assertEquals("Camera is not enabled in this version. Coming soon", ShadowToast.getTextOfLatestToast());
        // Clears the toast record, so the second check cannot pass on the toast from the first
        // click.
        ShadowToast.reset();
        click(page.othersLinkToCamButton);
        assertEquals("Camera is not enabled in this version. Coming soon", ShadowToast.getTextOfLatestToast());
        // Neither camera button starts any activity.
        assertNull(nextStarted());
    }

    @Test
    public void tabsAndLabelsFollowTheLanguage() {
        openTab(0);

        // Switching to Amharic must relabel the tabs, buttons and hints of a page that is already
        // shown, without reopening it.
        chooseMenu(R.id.action_amhric);
        assertEquals(activity.getString(R.string.balanceA), page.tabLayout.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.callMeBackA), page.tabLayout.getTabAt(3).getText().toString());
        assertEquals(activity.getString(R.string.balanceInquireButtonA), page.checkBalanceButton.getText().toString());
        assertEquals(activity.getString(R.string.inputNumberA), page.transferNumberInput.getHint().toString());

        chooseMenu(R.id.action_english);
        assertEquals(activity.getString(R.string.balanceE), page.tabLayout.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.balanceInquireButtonE), page.checkBalanceButton.getText().toString());
        assertEquals(activity.getString(R.string.inputNumberE), page.transferNumberInput.getHint().toString());
    }
}
