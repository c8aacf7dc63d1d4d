package com.apps.mesfin.ethioeasycall;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.tabs.TabLayout;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as Android does and drives it as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    EthioEasyCallMainActivity activity;

    void start() {
        activity = Robolectric.buildActivity(EthioEasyCallMainActivity.class).setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void chooseMenu(int itemId) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.getMenuInflater().inflate(R.menu.right_top_menu, menu);
        activity.onOptionsItemSelected(menu.findItem(itemId));
        idle();
    }

    /** Taps a tab of the main pager and drops what the pages made on the way asked for (contacts permission). */
    void showPage(int page) {
        selectTab((TabLayout) activity.findViewById(R.id.tab_layout), page);
        while (nextStarted() != null) {
        }
    }

    static void selectTab(TabLayout tabs, int index) {
        tabs.getTabAt(index).select();
        idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
        idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void clickOk() {
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
