package com.apps.mesfin.ethioeasycall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsInEnglish() {
        EthioEasyCallMainActivity activity = Robolectric.buildActivity(EthioEasyCallMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.app_homeE), ((TextView) activity.findViewById(R.id.textTitle)).getText().toString());
        assertEquals(activity.getString(R.string.app_name_newE), activity.getSupportActionBar().getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        int[] titles = {R.string.introWE, R.string.introAccountE, R.string.introGebetaE, R.string.shortCE, R.string.callAnyE, R.string.searchE};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(activity.getString(titles[i]), tabs.getTabAt(i).getText().toString());
        }
        IntroFragment intro = IntroFragment.getInstance();
        assertEquals(activity.getString(R.string.welcomeE), intro.introText.getText().toString());
        assertEquals(activity.getString(R.string.introAccountE), intro.airTimeText.getText().toString());
        assertEquals(activity.getString(R.string.title2E), intro.genSearchText.getText().toString());
    }
}
