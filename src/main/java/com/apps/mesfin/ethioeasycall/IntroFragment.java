/*
 * Builds the app's intro page. It inflates the intro layout and looks up its text and icon views.
 * It fills the texts in Amharic or English according to the hosting activity's language mode. It
 * makes each of five icons switch the activity's ViewPager to a fixed page. Each new view stores
 * its fragment in a static field that getInstance returns, so the texts can be refreshed later
 * through updateLocalizedText. onCreateView must run before updateLocalizedText or either setter,
 * since they use the views and activity it stores.
 */
package com.apps.mesfin.ethioeasycall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

public class IntroFragment extends Fragment {
    /**
     * Assigned on every onCreateView and never cleared here, so it holds the latest fragment even
     * after that fragment's view is destroyed; it is null until the first onCreateView.
     */
    private static IntroFragment instance;

    ImageView airTimeIcon;
    ImageView ethioGebetaIcon;
    ImageView shortCodeIcon;
    ImageView internCallIcon;
    ImageView genSearchIcon;
    TextView airTimeText;
    TextView ethioGebetaText;
    TextView shortCodeText;
    TextView internCallText;
    TextView genSearchText;

    TextView introText;
    TextView disclaimerText;

    EthioEasyCallMainActivity mainActivity;

    View rootView;
    ViewPager viewPager;

    /**
     * Returns the fragment whose onCreateView ran most recently, or null if none has run yet.
     */
    public static synchronized IntroFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.intro_layout, container, false);

        instance = this;

        introText = rootView.findViewById(R.id.textViewIntro);
        disclaimerText = rootView.findViewById(R.id.textDisclamer);

        // The cast throws ClassCastException under any other activity; updateLocalizedText reads
        // the language mode from this reference.
        mainActivity = (EthioEasyCallMainActivity) getActivity();

        airTimeIcon = rootView.findViewById(R.id.airTime);
        ethioGebetaIcon = rootView.findViewById(R.id.ethioGebeta);
        shortCodeIcon = rootView.findViewById(R.id.shortCode);
        internCallIcon = rootView.findViewById(R.id.internCall);
        genSearchIcon = rootView.findViewById(R.id.genSearch);

        airTimeText = rootView.findViewById(R.id.airTimeText);
        ethioGebetaText = rootView.findViewById(R.id.ethioGebetaText);
        shortCodeText = rootView.findViewById(R.id.shortCodeText);
        internCallText = rootView.findViewById(R.id.internCallText);
        genSearchText = rootView.findViewById(R.id.genSearchText);

        // The pager belongs to the activity's layout, not to rootView, so it is looked up through
        // the activity.
        viewPager = getActivity().findViewById(R.id.pager);

        // Must come after all the view lookups above, because both text setters write into those
        // views.
        updateLocalizedText();

        airTimeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Icons map to hard-coded pager indexes 1 to 5 in the order they are wired here,
                // so reordering pages means changing these numbers.
                viewPager.setCurrentItem(1);
            }
        });

        ethioGebetaIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2);
            }
        });

        shortCodeIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(3);
            }
        });

        internCallIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(4);
            }
        });

        genSearchIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(5);
            }
        });



        return rootView;
    }

    public void updateLocalizedText(){
        // Only mode 0 selects Amharic; every other value, not just one, falls through to English.
        if(mainActivity.getLanguageMode() == 0){
            setAmharicText();
        }else{
            setEnglishText();
        }
    }

    /**
     * Fills the same seven views as setEnglishText, using the A-suffixed string resources in place
     * of the E-suffixed ones.
     */
    public void setAmharicText(){
        introText.setText(getString(R.string.welcomeA));
        disclaimerText.setText(getString(R.string.content_aboutA));
        airTimeText.setText(getString(R.string.introAccountA));
        ethioGebetaText.setText(getString(R.string.introGebetaA));
        shortCodeText.setText(getString(R.string.shortCA));
        internCallText.setText(getString(R.string.callAnyA));
        genSearchText.setText(getString(R.string.title2A));
    }

    public void setEnglishText(){
        introText.setText(getString(R.string.welcomeE));
        disclaimerText.setText(getString(R.string.content_aboutE));
        airTimeText.setText(getString(R.string.introAccountE));
        ethioGebetaText.setText(getString(R.string.introGebetaE));
        shortCodeText.setText(getString(R.string.shortCE));
        internCallText.setText(getString(R.string.callAnyE));
        genSearchText.setText(getString(R.string.title2E));
    }
}
