/*
 * Runs the app's main screen: six pager pages behind tabs, an ad banner, an options menu and a
 * panel listing other apps. languageMode (0 Amharic, any other value English) is the shared state
 * that updateTabTitles, the menu handlers and the ad toast read to choose string resources.
 * Choosing a language in the menu stores the mode, retitles the menu items, then calls showPage
 * for the stored tab, which refreshes that page's fragments through their static getInstance
 * methods. onCreate has to run first, because the handlers use the views it looks up. mainWindow
 * and the apps panel are swapped so that one of them shows at a time.
 */
package com.apps.mesfin.ethioeasycall;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;

public class EthioEasyCallMainActivity extends AppCompatActivity {

    /** Mode = 0 for Amharic UI language
     *  Mode = 1 for English UI language */
    private int languageMode;
    private Menu menu;
    ImageButton adCloseButton;
    Button backButton;
    TextView titleText;
    /**
     * Display height in pixels, read once in onCreate and used only to size the pager.
     */
    int screenHeight;
    FrameLayout appsFrame;
    RelativeLayout mainWindow;
    ViewPager pager;
    TabLayout tabLayout;
    ListView appsList;
    /**
     * Position of the last selected tab, stored by the tab listener and passed to showPage after a
     * language switch; it stays 0 until a tab is selected.
     */
    private int selectedTab;

    // top right menu items
    MenuItem aboutItem, languageItem, exitItem, amharicItem, englishItem, appsByAuthorItem;

    // entries of the other-apps list
    String[] appTitles = {"ET-Calendar", "Cooking Ethiopian Dish", "Ethiopian Traffic Symbols", "Ethiopian Unit Converter",
            "Amharic Alphabets", "Amharic Numbers", "Kuraz Flush Light", "Hotels and Restaurants", "Learn Amharic Language", "Addis Ababa Metro",
            "Ethio Easy Call", "Amharic Sliding Puzzle", "Ethiopian Constitution", "Flags and Capitals Of All Nations", "Facts about Ethiopia",
            "Metsehafe Teslot", "Mestewat Mirror", "Map of Ethiopia Offline", "Map of Eritrea Offline", "Map of Kenya Offline", "Map of South Sudan Offline",
            "Map of Djibouti Offline", "Diplomatic Missions In Ethiopia", "Ethiopian Missions In The World"};
    /**
     * Must stay index-aligned with appTitles, appDescriptions and appIcons. Each of the four
     * arrays has 24 entries, and AppLinkAdapter reads all of them with the same row position.
     */
    String[] appLinks = {"https://play.google.com/store/apps/details?id=com.cm.Et_calender_prg_new&hl=en", "https://play.google.com/store/apps/details?id=com.prog.sampledev.CookingEthiopianDishes&hl=en",
            "https://play.google.com/store/apps/details?id=com.myPro.ethio_trafic_new&hl=en", "https://play.google.com/store/apps/details?id=com.prog.sampledev.ethio_unit_converter&hl=en",
            "https://play.google.com/store/apps/details?id=com.prog.sampledev.amharicalphabets&hl=en", "https://play.google.com/store/apps/details?id=com.app.ye_kutir_gebeta_new&hl=en",
            "https://play.google.com/store/apps/details?id=com.apps.sampledev.kurazflashlight&hl=en", "https://play.google.com/store/apps/details?id=com.apps.sampledev.hotlesandrestorants&hl=en",
            "https://play.google.com/store/apps/details?id=com.prog.sampledev.learnamhariclanguage&hl=en", "https://play.google.com/store/apps/details?id=com.prog.sampledev.addisababametro&hl=en",
            "https://play.google.com/store/apps/details?id=com.apps.sampledev.ethioeasycall&hl=en", "https://play.google.com/store/apps/details?id=com.prog.sampledev.ethioslidingpuzzle&hl=en",
            "https://play.google.com/store/apps/details?id=com.apps.sampledev.ethiopianconstitution&hl=en", "https://play.google.com/store/apps/details?id=com.apps.sampledev.flagscapitalsofallnations",
            "https://play.google.com/store/apps/details?id=com.apps.sampledev.factsaboutethiopia", "https://play.google.com/store/apps/details?id=com.apps.sampledev.metsehafetselot",
            "https://play.google.com/store/apps/details?id=com.apps.sampledev.mestewatmirror", "https://play.google.com/store/apps/details?id=com.apps.sampledev.mapofethiopiaoffline",
            "https://play.google.com/store/apps/details?id=com.apps.sampledev.mapoferitreaoffline", "https://play.google.com/store/apps/details?id=com.apps.sampledev.mapofkenyaoffline",
            "https://play.google.com/store/apps/details?id=com.apps.sampledev.mapofsouthsudanoffline", "https://play.google.com/store/apps/details?id=com.apps.sampledev.mapofdjiboutioffline",
            "https://play.google.com/store/apps/details?id=com.apps.sampledev.diplomaticmissionsinethiopia", "https://play.google.com/store/apps/details?id=com.apps.sampledev.ethiopianmissionsintheworld"};
    String[] appDescriptions = {"This is an ET-Calendar", "This is a Cooking Ethiopian Dish", "This is an Ethiopian Traffic Symbols", "This is an Ethiopian Unit Converter",
            "This is an Amharic Alphabets", "This is Ethiopian Numbers", "This is Kuraz Flush Light", "This is for a Hotels and Restaurants", "This is to Learn Amharic Language",
            "This is for Addis Ababa Metro", "This is for Ethio Easy Call", "This is for Amharic Sliding Puzzle", "This is to see the Ethiopian Constitution",
            "Is used to see the flags & capitals of all Counties", "To see the PM, Presidents and Emperors of Ethiopian", "To have \u12e8\u12d8\u12c8\u1275\u122d \u1338\u120e\u1275 (daily pray) text and sound",
            "To use your mobile as a Mirror/\u1218\u1235\u1270\u12cb\u1275", "To access the Ethiopian Map Offline", "To access the Eritrea Map Offline", "To access the Kenya Map Offline",
            "To access the South Sudan Map Offline", "To access the Djibouti Map Offline", "To get information about each missions in Ethiopia",
            "To get information about Ethiopian missions in the world"};
    /**
     * Drawable resource ids in the same order as appTitles; the adapter passes each one to
     * ImageView.setImageResource.
     */
    Integer[] appIcons = {R.drawable.clendar, R.drawable.coock, R.drawable.trafic, R.drawable.converter_logo,
            R.drawable.fidel, R.drawable.kutir, R.drawable.kuraz, R.drawable.hotel,
            R.drawable.amharic, R.drawable.train_logo, R.drawable.easy_call, R.drawable.puzzle,
            R.drawable.ethiopia, R.drawable.flags, R.drawable.facts_about_et, R.drawable.metsehafe_tselot,
            R.drawable.mestewat_mirror, R.drawable.logo_ethiopia, R.drawable.logo_eritrea, R.drawable.logo_kenya,
            R.drawable.logo_south_sudan, R.drawable.logo_djibouti, R.drawable.logo_missions, R.drawable.logo_ethio_mission};

    /**
     * Sets the tab titles and the window titles for the current language.
     */
    private void updateTabTitles()
    {
        // Sets tab indices 0 to 5, one for each page that SectionsPagerAdapter.getCount reports.
        // Mode 0 takes the strings ending in A; every other value takes those ending in E.
        if(getLanguageMode()==0) { //for amharic
            tabLayout.getTabAt(0).setText(getText(R.string.introWA));
            tabLayout.getTabAt(1).setText(getText(R.string.introAccountA));
            tabLayout.getTabAt(2).setText(getText(R.string.introGebetaA));
            tabLayout.getTabAt(3).setText(getText(R.string.shortCA));
            tabLayout.getTabAt(4).setText(getText(R.string.callAnyA));
            tabLayout.getTabAt(5).setText(getText(R.string.searchA));
            // Also resets the header text and the action bar title. Because the tab listener calls
            // this method, every tab selection applies the window titles again.
            setAmharicTitles();
        }
        else { //for English
            tabLayout.getTabAt(0).setText(getText(R.string.introWE));
            tabLayout.getTabAt(1).setText(getText(R.string.introAccountE));
            tabLayout.getTabAt(2).setText(getText(R.string.introGebetaE));
            tabLayout.getTabAt(3).setText(getText(R.string.shortCE));
            tabLayout.getTabAt(4).setText(getText(R.string.callAnyE));
            tabLayout.getTabAt(5).setText(getText(R.string.searchE));
            setEnglishTitles();
        }
    }
    /**
     * call this method to refresh the texts of the pages once switched between Amharic and English language
     */
    private void showPage(int pageIndex)
    {
        EthioGebetaFragment ethioGebetaFragment;
        AccountManagerFragment accountManagerFragment;
        IntroFragment introFragment;
        // Tab titles are refreshed first, whatever the index.
        updateTabTitles();
        // Each index refreshes only the fragments named in its branch. Index 0 refreshes pages 0
        // and 1, index 1 refreshes pages 0 to 2, index 2 refreshes pages 1 and 2, index 3
        // refreshes page 2, index 4 refreshes nothing, and index 5 or 6 refreshes the search page.
        if(pageIndex==0) {
            introFragment = IntroFragment.getInstance();
            introFragment.updateLocalizedText();
            accountManagerFragment = AccountManagerFragment.getInstance();
            accountManagerFragment.updateTabTitles();
        }
        else if(pageIndex==1) {
            introFragment = IntroFragment.getInstance();
            introFragment.updateLocalizedText();
            accountManagerFragment = AccountManagerFragment.getInstance();
            accountManagerFragment.updateTabTitles();
            ethioGebetaFragment = EthioGebetaFragment.getInstance();
            ethioGebetaFragment.setTabTexts();
        }
        else if(pageIndex==2) {
            accountManagerFragment = AccountManagerFragment.getInstance();
            accountManagerFragment.updateTabTitles();
            ethioGebetaFragment = EthioGebetaFragment.getInstance();
            ethioGebetaFragment.setTabTexts();
        }
        else if(pageIndex==3) {
            ethioGebetaFragment = EthioGebetaFragment.getInstance();
            ethioGebetaFragment.setTabTexts();
        }
        else if(pageIndex==4) { //country code page: nothing to refresh
        }
        else if(pageIndex==5 || pageIndex==6) { //search fragment
            SearchFragment searchFragment = SearchFragment.getInstance();
            searchFragment.updateLabels();
        }
    }

    public void setAmharicTitles()
    {
        // titleText is looked up in onCreate before the first call through updateTabTitles, so it
        // is set by the time this runs.
        titleText.setText(getText(R.string.app_homeA));
        getSupportActionBar().setTitle(getText(R.string.app_name_newA));
    }

    public void setEnglishTitles()
    {
        titleText.setText(getText(R.string.app_homeE));
        getSupportActionBar().setTitle(getText(R.string.app_name_newE));
    }

    public int getLanguageMode() { return languageMode; }

    public int getSelectedTab() {return selectedTab;}

    /**
     * Only stores the mode. Callers have to refresh titles and pages themselves, as the two
     * language menu cases do.
     */
    public void setLanguageMode(int languageMode) { this.languageMode = languageMode; }

    public void setSelectedTab(int tabIndex) { this.selectedTab = tabIndex; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final int bannerHeight;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ethio_easy_call_main);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.mipmap.ic_launcher);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        // Starts on the Amharic app name even though languageMode is set to 1 below. The
        // updateTabTitles call later in onCreate then replaces it with the English title through
        // setEnglishTitles.
        getSupportActionBar().setTitle(getText(R.string.app_name_newA));

        // Initializes the ads library with the app id string before the banner request is loaded.
        MobileAds.initialize(this, getString(R.string.banner_app_id));

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mainWindow = findViewById(R.id.mainWindow);
        appsFrame = findViewById(R.id.frameLayout_Apps);
        adCloseButton = findViewById(R.id.app_adCloseButton);

        // Starts with the tabs shown and the apps panel hidden. The apps menu item and the close
        // button swap these two.
        mainWindow.setVisibility(View.VISIBLE);
        appsFrame.setVisibility(View.GONE);

        adView.loadAd(adRequest);
        // Must be set before updateTabTitles runs below and before the options menu is built,
        // because both read it.
        languageMode = 1; //by default, English mode is active to show English Launch Screen
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;//the height of the screen in pixels

        tabLayout = findViewById(R.id.tab_layout);
        pager = findViewById(R.id.pager);
        backButton = findViewById(R.id.backButton);
        titleText = findViewById(R.id.textTitle);
        // measure(0,0) passes unspecified measure specs, so each view reports its natural height
        // before any layout pass. The pager sizing below depends on these measured heights.
        titleText.measure(0,0);
        tabLayout.measure(0,0);
        adView.measure(0,0);

        // Reserves twice the title-plus-tabs height and twice the banner height. For example, a 60
        // px title, 100 px tabs and a 150 px banner give (60+100)*2 + 150*2 = 620, so on a 2000 px
        // screen the pager is 1380 px tall.
        bannerHeight = (titleText.getMeasuredHeight() + tabLayout.getMeasuredHeight())*2 + adView.getMeasuredHeight()*2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = screenHeight-bannerHeight;
        // Places the pager just below the title and tabs; with the example numbers above that is
        // 160 px from the top.
        params.topMargin = titleText.getMeasuredHeight() + tabLayout.getMeasuredHeight();
        pager.setLayoutParams(params);
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        pager.setAdapter(sectionsPagerAdapter);
        // setupWithViewPager creates one tab per page, takes the tab text from getPageTitle and
        // keeps tab and page selection in step, so the loop below sees six tabs.
        tabLayout.setupWithViewPager(pager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The TabLayout's first child is treated as the container of the tab views, so its
            // child i is tab i. Each tab gets 5 px side margins, and requestLayout makes the new
            // margins apply.
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(5, 0, 5, 0);
            tab.requestLayout();
        }

        // getPageTitle always returns the Amharic strings; this call replaces them with the titles
        // for the current languageMode.
        updateTabTitles(); //for initial setup of tabs

        //The following listens for tab selection events.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Titles are applied again on every selection, and the position is then stored so
                // that a later language switch refreshes this page through showPage.
                updateTabTitles();
                setSelectedTab(tab.getPosition());
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first page; the tab listener then records tab 0 as selected.
                pager.setCurrentItem(0);
            }
        });

        adCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the apps panel brings back the main window.
                mainWindow.setVisibility(View.VISIBLE);
                appsFrame.setVisibility(View.GONE);
            }
        });

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Opening the banner shows a short toast with autherA or autherE, chosen by
                // languageMode.
                Toast.makeText(getApplicationContext(), getLanguageMode()==0?getText(R.string.autherA):getText(R.string.autherE), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.right_top_menu, menu);
        this.menu = menu;

        // The items are kept in fields so that the language cases in onOptionsItemSelected can
        // retitle and enable them later.
        aboutItem = menu.findItem(R.id.action_about);
        languageItem = menu.findItem(R.id.action_language);
        exitItem = menu.findItem(R.id.action_exit);
        amharicItem = menu.findItem(R.id.action_amhric);
        englishItem = menu.findItem(R.id.action_english);
        appsByAuthorItem = menu.findItem(R.id.action_apps_by_author);

        // The language item takes the other mode's string (languageE in Amharic mode, languageA in
        // English mode). The item for the active language is disabled so it cannot be chosen
        // again.
        if(getLanguageMode()==0) {
            aboutItem.setTitle(getText(R.string.optionA));
            languageItem.setTitle(getText(R.string.languageE));
            exitItem.setTitle(getText(R.string.exitA));
            appsByAuthorItem.setTitle(getText(R.string.optionOtherAppsA));
            amharicItem.setEnabled(false);
            englishItem.setEnabled(true);
        }
        else { //for English
            aboutItem.setTitle(getText(R.string.optionE));
            languageItem.setTitle(getText(R.string.languageA));
            exitItem.setTitle(getText(R.string.exitE));
            appsByAuthorItem.setTitle(getText(R.string.optionOtherAppsE));
            amharicItem.setEnabled(true);
            englishItem.setEnabled(false);
        }
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_exit:
                finish();
                return true;

            case R.id.action_apps_by_author:
                // Hides the tabs and shows the apps panel. A new adapter is built from the four
                // parallel arrays each time this item is chosen.
                mainWindow.setVisibility(View.GONE);
                appsFrame.setVisibility(View.VISIBLE);

                AppLinkAdapter adapter = new AppLinkAdapter(this, appTitles, appLinks, appDescriptions, appIcons);
                appsList = findViewById(R.id.list_apps);
                appsList.setAdapter(adapter);
                appsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
                    {
                    }
                });
                return true;

            case R.id.action_amhric:
                // The mode is stored before showPage runs so that the refreshed fragments read
                // Amharic. The menu items are retitled here directly because onCreateOptionsMenu
                // is not called again.
                setLanguageMode(0);
                setAmharicTitles();

                languageItem.setTitle(getText(R.string.languageE));
                aboutItem.setTitle(getText(R.string.optionA));
                appsByAuthorItem.setTitle(getText(R.string.optionOtherAppsA));
                exitItem.setTitle(getText(R.string.exitA));
                amharicItem.setEnabled(false);
                englishItem.setEnabled(true);

                // Refreshes the page from the stored tab; with tab 2 selected, for example, the
                // account manager and gebeta fragments get new text.
                showPage(getSelectedTab());
                return true;

            case R.id.action_english:
                // Same steps as the Amharic case, with mode 1 and the English strings.
                setLanguageMode(1);
                setEnglishTitles();

                languageItem.setTitle(getText(R.string.languageA));
                aboutItem.setTitle(getText(R.string.optionE));
                exitItem.setTitle(getText(R.string.exitE));
                appsByAuthorItem.setTitle(getText(R.string.optionOtherAppsE));
                amharicItem.setEnabled(true);
                englishItem.setEnabled(false);

                showPage(getSelectedTab());
                return true;

            case R.id.action_about:
                // Shows autherA or autherE, chosen by the current mode.
                Toast.makeText(this, getLanguageMode()==0?getText(R.string.autherA):getText(R.string.autherE), Toast.LENGTH_SHORT).show();
                return true;

            default:
                // Any other item id is passed on to the superclass.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Declared as an inner class so that getPageTitle can call the activity's getText.
     * FragmentPagerAdapter calls getItem only when the fragment manager does not already hold a
     * fragment for that page.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // title of the page at the given position
        @Override
        public CharSequence getPageTitle(int position) {
            // Always returns the Amharic strings, which updateTabTitles later replaces; positions
            // outside 0 to 5 return null.
            if(position==0)
                return getText(R.string.introWA);
            else if(position==1)
                return getText(R.string.introAccountA);
            else if(position==2)
                return getText(R.string.introGebetaA);
            else if(position==3)
                return getText(R.string.shortCA);
            else if(position==4)
                return getText(R.string.callAnyA);
            else if(position==5)
                return getText(R.string.searchA);
            else
                return null;

        }

        /**
         * This position order gives the page indices that showPage and updateTabTitles assume: 0
         * intro, 1 account manager, 2 gebeta, 3 short code, 4 country code, 5 search.
         */
        @Override
        public Fragment getItem(int position) {
            // called to instantiate the fragment for the given page.
            if(position==0)
                return new IntroFragment();
            else if(position==1)
                return new AccountManagerFragment();
            else if(position==2)
                return new EthioGebetaFragment();
            else if(position==3)
                return new ShortCodeFragment();
            else if(position==4)
                return new CountryCodeFragment();
            else if(position==5)
                return new SearchFragment();
            else
                return null;
        }

        // number of pages
        @Override
        public int getCount() {
            // Must match the six branches of getItem and getPageTitle and the six tabs that
            // updateTabTitles sets.
            return 6;
        }
    }
}
