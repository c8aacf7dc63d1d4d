/*
 * Runs as an accessibility service that captures text shown by the phone app and passes it back
 * into this app. For an alert dialog window, or a changed text view with text, it takes the first
 * text entry and presses back to close the window. It then broadcasts the text to this package
 * with action com.times.ussd.action.REFRESH and the extra message. onServiceConnected limits
 * events to com.android.phone and to window-state changes, so the content-change checks in
 * onAccessibilityEvent only act if that info is widened.
 */
package com.apps.mesfin.ethioeasycall;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class USSDService extends AccessibilityService {

    public String TAG = "USSDService";

    /**
     * Returns the first entry as a String, or null for an empty list; String.valueOf turns a null
     * entry into the text null.
     */
    private String firstText(List<CharSequence> texts) {
        Iterator<CharSequence> iterator = texts.iterator();
        if (iterator.hasNext()) { return String.valueOf(iterator.next()); }
        return null;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityNodeInfo source = event.getSource();

        // A window-state change passes only when its class name contains AlertDialog;
        // String.valueOf keeps a null class name from throwing.
        if(event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && !String.valueOf(event.getClassName()).contains("AlertDialog")) { return;}
        // A content change passes only from a non-null TextView source, and the next check also
        // requires non-empty text, so source is safe to dereference after these checks.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED
                && (source == null || !source.getClassName().equals("android.widget.TextView"))) { return;}

        if(event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED
                && TextUtils.isEmpty(source.getText())) { return;}

        List<CharSequence> eventText;

        // Dialog events use the event's own text list, and content changes use the source view's
        // text.
        if(event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            eventText = event.getText();
        } else {
            eventText = Collections.singletonList(source.getText());
        }

        String text = firstText(eventText);
        if(TextUtils.isEmpty(text)) { return;}

        // The back action closes the window once its text has been captured, before the broadcast
        // goes out.
        performGlobalAction(GLOBAL_ACTION_BACK);

        Intent intent = new Intent("com.times.ussd.action.REFRESH");
        intent.putExtra("message", text);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());

        sendBroadcast(intent);
    }

    @Override
    public void onInterrupt() { }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        Log.d(TAG, "onServiceConnected");

        Toast.makeText(getApplicationContext(), "onServiceConnected", Toast.LENGTH_SHORT).show();

        // Replaces the service's configuration so that only window-state-change events from
        // com.android.phone are delivered, with generic feedback and default flags.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.flags = AccessibilityServiceInfo.DEFAULT;
        info.packageNames = new String[] {"com.android.phone"};
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        this.setServiceInfo(info);
    }
}
