/*
 * Checks the country-code page (page 4 of the main pager). Its list must hold every entry of
 * CountryCodeFragment.countryData in sorted order, and its side index must jump to the first
 * country of a letter. Tapping a country opens a dialog whose OK dials the typed local number
 * after that country's code. openPage starts the activity and keeps the list that the position
 * helper searches.
 */
package com.apps.mesfin.ethioeasycall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class CountryCodeTest extends AppTest {

    private ListView list;

    private void openPage() {
        start();
        showPage(4);
        list = activity.findViewById(R.id.list);
    }

    /**
     * Finds a country by its position in the adapter rather than its index in countryData, since
     * the list is sorted. A name that is not listed fails the test.
     */
    private int position(String country) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(country)) return i;
        }
        throw new AssertionError(country);
    }

    @Test
    public void listShowsEveryCountrySortedWithItsCode() {
        openPage();

        assertEquals(CountryCodeFragment.countryData.length, list.getAdapter().getCount());
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) names[i] = (String) list.getAdapter().getItem(i);
        String[] sorted = names.clone();
        Arrays.sort(sorted);
        assertTrue(Arrays.equals(sorted, names));
        View row = list.getAdapter().getView(position("Kenya"), null, list);
        assertEquals("Kenya", ((TextView) row.findViewById(R.id.item)).getText().toString());
        assertEquals("Code= +254", ((TextView) row.findViewById(R.id.intCode)).getText().toString());
        // Kenya's row shows no flag drawable.
        assertNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
    }

    @Test
    public void sideIndexSelectsTheFirstCountryOfALetter() {
        openPage();
        LinearLayout index = activity.findViewById(R.id.side_index);
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < index.getChildCount(); i++) letters.append(((TextView) index.getChildAt(i)).getText());
        StringBuilder expected = new StringBuilder();
        for (String[] country : CountryCodeFragment.countryData) {
            // Collects each first letter once, in data order, and the side index must show the
            // same letters in the same order.
            if (expected.indexOf(country[0].substring(0, 1)) < 0) expected.append(country[0].charAt(0));
        }
        assertEquals(expected.toString(), letters.toString());

        click(index.getChildAt(letters.indexOf("K")));
        // Tapping K selects Kazakhstan, the first K country in the sorted list.
        assertEquals(position("Kazakhstan"), list.getSelectedItemPosition());
    }

    @Test
    public void countryDialogDialsALocalNumberOfFiveDigitsOrMore() {
        openPage();

        clickItem(list, position("Kenya"));
        assertEquals("Kenya", ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Four digits is too short, so OK only shows a toast and nothing is dialled.
        dialogInput().setText("0712");
        clickOk();
        assertEquals(activity.getString(R.string.pleaseEnterTheNoE), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        chooseMenu(R.id.action_amhric);
        clickItem(list, position("Kenya"));
        // Nothing is typed in the new dialog, so OK fails again, now with the Amharic message.
        clickOk();
        assertEquals(activity.getString(R.string.pleaseEnterTheNoA), ShadowToast.getTextOfLatestToast());

        clickItem(list, position("Kenya"));
        dialogInput().setText("0712345678");
        clickOk();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        // The typed number is appended to +254 as it is, with its leading 0 kept.
        assertEquals("tel:+2540712345678", intent.getData().toString());

        // Six-, eight- and seven-digit numbers all dial. Each URI is tel: plus '+', the country's
        // code and the number as typed.
        String[][] calls = {{"Andorra", "812345", "tel:+376812345"}, {"Cyprus", "22123456", "tel:+35722123456"},
                {"Estonia", "5123456", "tel:+3725123456"}};
        for (String[] call : calls) {
            clickItem(list, position(call[0]));
            dialogInput().setText(call[1]);
            clickOk();
            assertEquals(call[2], nextStarted().getData().toString());
        }
    }
}
