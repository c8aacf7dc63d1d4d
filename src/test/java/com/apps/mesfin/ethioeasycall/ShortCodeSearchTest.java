/*
 * Checks the short-code page (page 3) and the search page (page 5). A short-code row opens a
 * dialog whose OK either dials the code or opens a text message to it. The search finds short
 * codes by name, ignoring case, or by number, and it finds countries by name; both kinds of result
 * open the same dialogs as their own pages. Rows are found by name in
 * ShortCodeFragment.shortCodeEntries rather than by fixed index. openSearch stores the search
 * fragment whose input, button and result list the tests drive.
 */
package com.apps.mesfin.ethioeasycall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ShortCodeSearchTest extends AppTest {

    private SearchFragment search;

    /**
     * Returns the index in shortCodeEntries, which is used as the list position as well, so the
     * list must keep the array's order.
     */
    private static int row(String name) {
        for (int i = 0; i < ShortCodeFragment.shortCodeEntries.length; i++) {
            if (ShortCodeFragment.shortCodeEntries[i][0].equals(name)) return i;
        }
        throw new AssertionError(name);
    }

    private void assertOkStarts(String action, String uri) {
        clickOk();
        Intent intent = nextStarted();
        assertEquals(action, intent.getAction());
        assertEquals(uri, intent.getData().toString());
    }

    private void openSearch() {
        start();
        showPage(5);
        search = SearchFragment.getInstance();
    }

    private void search(String keyWord) {
        search.searchInput.setText(keyWord);
        // The search runs on the submit click, not while typing.
        click(search.submitButton);
    }

    private static String[] items(ListAdapter adapter) {
        String[] items = new String[adapter.getCount()];
        for (int i = 0; i < items.length; i++) items[i] = (String) adapter.getItem(i);
        return items;
    }

    @Test
    public void shortCodesPageCallsOrTexts() {
        start();
        showPage(5); // the search page sorts the short codes in place: the list must not move
        showPage(3);
        // Positions come from row(), so the list still has to match the array order after the
        // search page has been built.
        ListView list = activity.findViewById(R.id.list_short_codes);
        assertEquals(ShortCodeFragment.shortCodeEntries.length, list.getAdapter().getCount());
        // A row shows the name, two spaces and the code.
        assertEquals("Federal Police  991", list.getAdapter().getItem(row("Federal Police")));

        clickItem(list, row("Federal Police"));
        assertEquals("Federal Police\nthe code is 991", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // A calling code dials directly, as tel:991.
        assertOkStarts(Intent.ACTION_DIAL, "tel:991");
        clickItem(list, row("National Exam Results"));
        // A text code starts ACTION_SENDTO with an smsto: URI instead of a dial.
        assertOkStarts(Intent.ACTION_SENDTO, "smsto:6284");
    }

    @Test
    public void searchFindsShortCodesByNameOrNumber() {
        openSearch();

        // Mixed case still matches both police entries, in list order.
        search("poLICE");
        assertEquals(activity.getString(R.string.searchResultE), search.searchTitleText.getText().toString());
        assertArrayEquals(new String[]{"Federal Police", "Traffic Police"}, items(search.resultList.getAdapter()));
        // The dialog title is the info text, and the message gives the entry's name and code on
        // two lines.
        clickItem(search.resultList, 1);
        assertEquals(activity.getString(R.string.infoSMSE), ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Traffic Police\nthe code is 945", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertOkStarts(Intent.ACTION_DIAL, "tel:945");

        // A number matches an entry by its code.
        search("6284");
        assertArrayEquals(new String[]{"National Exam Results"}, items(search.resultList.getAdapter()));
        clickItem(search.resultList, 0);
        assertOkStarts(Intent.ACTION_SENDTO, "smsto:6284");
    }

    @Test
    public void searchFindsCountriesAndDialsTheirLocalNumbers() {
        openSearch();
        click(search.countryRadio);
        assertEquals(activity.getString(R.string.searchTitleSubmt2E), search.titleText.getText().toString());

        search("eth");
        // Ethiopia is looked up among the results, since "eth" may match more than one country.
        int ethiopia = Arrays.asList(items(search.resultList.getAdapter())).indexOf("Ethiopia");
        clickItem(search.resultList, ethiopia);
        // Four digits is refused with a toast, and nothing is dialled.
        dialogInput().setText("1234");
        clickOk();
        assertEquals("Please enter the local number, and try again", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        clickItem(search.resultList, ethiopia);
        dialogInput().setText("911234567");
        // The local number follows +251 unchanged.
        assertOkStarts(Intent.ACTION_DIAL, "tel:+251911234567");
    }

    @Test
    public void emptyBoxAndNoMatchAreTold() {
        openSearch();

        // An empty box gives a toast instead of a search.
        search("");
        assertEquals("The search box is empty, Try Again !", ShadowToast.getTextOfLatestToast());
        search("zzzz");
        assertEquals(activity.getString(R.string.noSearchResultE), search.searchTitleText.getText().toString());
        // With no match, the title says so and the result list is empty.
        assertEquals(0, search.resultList.getAdapter().getCount());
    }

    @Test
    public void labelsFollowTheLanguage() {
        openSearch();

        chooseMenu(R.id.action_amhric);
        // Amharic relabels the radio, the button and the input hint of the page that is already
        // shown.
        assertEquals(activity.getString(R.string.searchTitleSubmt1A), search.shortCodeRadio.getText().toString());
        assertEquals(activity.getString(R.string.setSearchA), search.submitButton.getText().toString());
        assertEquals(activity.getString(R.string.serachGuideA), search.searchInput.getHint().toString());
        chooseMenu(R.id.action_english);
        assertEquals(activity.getString(R.string.searchTitleSubmt1E), search.shortCodeRadio.getText().toString());
        assertEquals(activity.getString(R.string.setSearchE), search.submitButton.getText().toString());
    }
}
