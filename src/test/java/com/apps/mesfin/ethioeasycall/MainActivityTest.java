/*
 * Checks the main activity's frame: the home title, the action-bar title and the six pager tabs in
 * each language. It also covers the options menu (language switch, about, the other-apps list and
 * exit) and the intro page's icons. Each icon moves the pager to one of pages 1 to 5, and the back
 * button returns it to page 0. Texts are compared with the string resources of the language in
 * use. The language test also looks into the intro page and the account page, which must follow
 * the switch.
 */
package com.apps.mesfin.ethioeasycall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    /**
     * Tab title resources in pager order from page 0 to 5; their count must equal the number of
     * tabs.
     */
    private static final int[] TABS_E = {R.string.introWE, R.string.introAccountE, R.string.introGebetaE, R.string.shortCE, R.string.callAnyE, R.string.searchE};
    private static final int[] TABS_A = {R.string.introWA, R.string.introAccountA, R.string.introGebetaA, R.string.shortCA, R.string.callAnyA, R.string.searchA};

    private String text(int id) {
        return activity.getString(id);
    }

    /**
     * Checks the home title, the action-bar title and every tab title, after checking that the tab
     * count equals the array length.
     */
    private void assertTitles(int title, int actionBar, int[] tabTitles) {
        assertEquals(text(title), ((TextView) activity.findViewById(R.id.textTitle)).getText().toString());
        assertEquals(text(actionBar), activity.getSupportActionBar().getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(tabTitles.length, tabs.getTabCount());
        for (int i = 0; i < tabTitles.length; i++) {
            assertEquals(text(tabTitles[i]), tabs.getTabAt(i).getText().toString());
        }
    }

    @Test
    public void startsInEnglish() {
        start();

        assertTitles(R.string.app_homeE, R.string.app_name_newE, TABS_E);
        IntroFragment intro = IntroFragment.getInstance();
        assertEquals(text(R.string.welcomeE), intro.introText.getText().toString());
        assertEquals(text(R.string.introAccountE), intro.airTimeText.getText().toString());
        assertEquals(text(R.string.title2E), intro.genSearchText.getText().toString());
    }

    @Test
    public void languageMenuSwitchesTitlesMenuAndPages() {
        start();

        chooseMenu(R.id.action_amhric);
        assertTitles(R.string.app_homeA, R.string.app_name_newA, TABS_A);
        assertEquals(text(R.string.optionA), activity.aboutItem.getTitle().toString());
        // The language item is labelled in the other language, so with Amharic on it reads in
        // English.
        assertEquals(text(R.string.languageE), activity.languageItem.getTitle().toString());
        assertEquals(text(R.string.exitA), activity.exitItem.getTitle().toString());
        assertEquals(text(R.string.optionOtherAppsA), activity.appsByAuthorItem.getTitle().toString());
        // The item of the language in use is disabled and the other one enabled, so choosing the
        // current language again is not offered.
        assertFalse(activity.amharicItem.isEnabled());
        assertTrue(activity.englishItem.isEnabled());
        assertEquals(text(R.string.welcomeA), IntroFragment.getInstance().introText.getText().toString());
        assertEquals(text(R.string.balanceA), AccountManagerFragment.getInstance().tabLayout.getTabAt(0).getText().toString());

        chooseMenu(R.id.action_english);
        assertTitles(R.string.app_homeE, R.string.app_name_newE, TABS_E);
        assertEquals(text(R.string.optionE), activity.aboutItem.getTitle().toString());
        assertEquals(text(R.string.languageA), activity.languageItem.getTitle().toString());
        assertTrue(activity.amharicItem.isEnabled());
        assertFalse(activity.englishItem.isEnabled());
        assertEquals(text(R.string.welcomeE), IntroFragment.getInstance().introText.getText().toString());
        assertEquals(text(R.string.balanceE), AccountManagerFragment.getInstance().tabLayout.getTabAt(0).getText().toString());
    }

    @Test
    public void aboutShowsTheAboutTextOfTheLanguage() {
        start();

        // About answers with a toast in the language in use.
        chooseMenu(R.id.action_about);
        assertEquals(text(R.string.autherE), ShadowToast.getTextOfLatestToast());
        chooseMenu(R.id.action_amhric);
        chooseMenu(R.id.action_about);
        assertEquals(text(R.string.autherA), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherAppsListShowsAndCloses() {
        start();
        View mainWindow = activity.findViewById(R.id.mainWindow);
        View appsFrame = activity.findViewById(R.id.frameLayout_Apps);

        chooseMenu(R.id.action_apps_by_author);
        // The apps list hides the main window inside the same activity rather than opening a new
        // one.
        assertEquals(View.GONE, mainWindow.getVisibility());
        assertEquals(View.VISIBLE, appsFrame.getVisibility());
        ListView apps = activity.findViewById(R.id.list_apps);
        // 24 rows, each matching the entry with the same index in appTitles and appDescriptions
        // and showing an icon.
        assertEquals(24, apps.getAdapter().getCount());
        for (int i = 0; i < 24; i++) {
            View row = apps.getAdapter().getView(i, null, apps);
            assertEquals(activity.appTitles[i], ((TextView) row.findViewById(R.id.itemOthers)).getText().toString());
            // trim() allows padding around the fixed download text.
            assertEquals("Click here to Download", ((TextView) row.findViewById(R.id.describeOneOthers)).getText().toString().trim());
            assertEquals(activity.appDescriptions[i], ((TextView) row.findViewById(R.id.describeTwoOthers)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.iconOthers)).getDrawable());
        }

        // The close button brings the main window back and hides the list again.
        click(activity.findViewById(R.id.app_adCloseButton));
        assertEquals(View.VISIBLE, mainWindow.getVisibility());
        assertEquals(View.GONE, appsFrame.getVisibility());
    }

    @Test
    public void exitFinishes() {
        start();

        chooseMenu(R.id.action_exit);
        // isFinishing is true once finish has been called on the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void introIconsOpenTheirPagesAndBackReturns() {
        start();
        ViewPager pager = activity.findViewById(R.id.pager);
        IntroFragment intro = IntroFragment.getInstance();
        // Icons in the order of pages 1 to 5, so icons[page - 1] must open that page.
        View[] icons = {intro.airTimeIcon, intro.ethioGebetaIcon, intro.shortCodeIcon, intro.internCallIcon, intro.genSearchIcon};

        for (int page = 1; page <= 5; page++) {
            click(icons[page - 1]);
            assertEquals(page, pager.getCurrentItem());
            // Back is pressed after each icon, so every page is checked for the return to page 0.
            click(activity.findViewById(R.id.backButton));
            assertEquals(0, pager.getCurrentItem());
        }
    }
}
