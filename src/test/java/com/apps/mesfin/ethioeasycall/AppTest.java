/*
 * Base class for the app's Robolectric tests: it builds the main activity, acts as a user would
 * and reads back what the app started or showed through Robolectric shadows. Each action helper
 * ends with idle(), so posted work has run before the caller asserts. start() sets the activity
 * field that the other instance helpers read, so each test calls it first. Contact picks are
 * answered through the nested Contacts provider, whose static rows are refilled for each pick.
 */
package com.apps.mesfin.ethioeasycall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.tabs.TabLayout;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as Android does and drives it as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    EthioEasyCallMainActivity activity;

    void start() {
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // does.
        activity = Robolectric.buildActivity(EthioEasyCallMainActivity.class).setup().get();
        idle();
    }

    static void idle() {
        // Runs every task queued on the main looper, so handlers and posted view updates finish
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void chooseMenu(int itemId) {
        // A fresh MenuBuilder inflated from the same menu resource yields a real item for the id,
        // without opening the toolbar's overflow.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.getMenuInflater().inflate(R.menu.right_top_menu, menu);
        activity.onOptionsItemSelected(menu.findItem(itemId));
        idle();
    }

    /** Taps a tab of the main pager and drops what the pages made on the way asked for (contacts permission). */
    void showPage(int page) {
        selectTab((TabLayout) activity.findViewById(R.id.tab_layout), page);
        // getNextStartedActivity removes each intent it returns. The loop empties the queue so
        // that later nextStarted() calls see only intents from later steps.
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
        // No row view is passed, and the position doubles as the item id.
        list.performItemClick(null, position, position);
        idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The number field that a dialog holds as its own view. */
    static EditText dialogInput() {
        // AlertDialog places a view given through setView inside its custom frame, and the number
        // field is that frame's first child.
        return (EditText) ((ViewGroup) dialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
    }

    static void clickOk() {
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    Intent nextStarted() {
        // Returns null once no started intent is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Checks that a contact pick was asked for with the request code, then picks the contact. */
    void pickContact(int requestCode, String id, String name, boolean hasPhone, String number) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, request.intent.getData());
        // Only the low 16 bits are compared, because a request started from a fragment can carry
        // extra bits above the code the page passed.
        assertEquals(requestCode, request.requestCode & 0xffff);
        // rows is static and outlives each pick and each test, so it is emptied before the single
        // row is added.
        Contacts.rows.clear();
        Contacts.rows.add(new String[]{id, name, hasPhone ? "1" : "0", number});
        // The provider is registered under the real contacts authority after its rows are set, so
        // the page's contact queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The result carries the contacts URI with the id appended, such as .../contacts/7, and
        // query reads that id back from the last path segment.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id)));
        idle();
    }

    /** The contacts provider that Robolectric lacks: rows {id, name, has phone, number} that the test makes. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is {id, name, "1" or "0" for has phone, number}, and the number may be null.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Phone queries are told apart by their URI prefix, and any other URI is treated as a
            // contact lookup by id.
            boolean phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
            // For phones the id is the first selection argument. Without arguments, the greedy
            // pattern strips everything up to the last '=' and the spaces after it, so "contact_id
            // = 7" gives "7".
            String id = phones ? (selectionArgs != null ? selectionArgs[0] : selection.replaceAll(".*=\\s*", "")) : uri.getLastPathSegment();
            MatrixCursor cursor = new MatrixCursor(phones
                    ? new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER}
                    : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            for (String[] row : rows) {
                // Only rows with a matching id are added, so an unknown id yields an empty cursor.
                if (row[0].equals(id)) {
                    cursor.addRow(phones ? new Object[]{row[0], row[3]} : new Object[]{row[0], row[1], row[2]});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
