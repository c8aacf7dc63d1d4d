/*
 * Robolectric tests for an accessibility service that reacts to dialog windows from the phone app.
 * Each test builds window-state events with windowOf and feeds them to the service. It then
 * inspects the global actions the service performed and the broadcasts the application recorded.
 * Together the tests check the manifest entry, the configuration set on connection, that a
 * text-bearing AlertDialog is dismissed with Back and relayed as a broadcast, and that other
 * windows and textless dialogs cause neither.
 */
package com.apps.mesfin.ethioeasycall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.accessibility.AccessibilityEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class USSDServiceTest {

    /**
     * JUnit makes a new test-class instance for each test method, so every test starts with a
     * freshly created service.
     */
    private final USSDService service = Robolectric.setupService(USSDService.class);

    private static AccessibilityEvent windowOf(String className, String text) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName(className);
        // Passing null leaves the event's text list empty, which is how the ignore test models a
        // dialog with no reply.
        if (text != null) event.getText().add(text);
        return event;
    }

    /**
     * Broadcasts are recorded on the shadow of the application, not of the service, so the
     * service's sendBroadcast calls land here.
     */
    private static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void manifestDeclaresItForTheAccessibilitySettings() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent(AccessibilityService.SERVICE_INTERFACE).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        assertEquals(USSDService.class.getName(), found.get(0).serviceInfo.name);
        assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, found.get(0).serviceInfo.permission);

        // Building the info from the resolved entry parses the accessibility XML that the
        // manifest's meta-data points at.
        AccessibilityServiceInfo config = new AccessibilityServiceInfo(found.get(0), app);
        assertArrayEquals(new String[]{"com.android.phone"}, config.packageNames);
        // eventTypes is a bit mask, so exact equality also proves that no other event type is
        // subscribed.
        assertEquals(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, config.eventTypes);
    }

    @Test
    public void connectionListensToThePhoneAppsWindows() {
        service.onServiceConnected();

        // getServiceInfo() asks the system's connection, which a test has not: read what the service was given
        AccessibilityServiceInfo info = ReflectionHelpers.getField(service, "mInfo");
        assertArrayEquals(new String[]{"com.android.phone"}, info.packageNames);
        assertEquals(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, info.eventTypes);
        assertEquals(AccessibilityServiceInfo.FEEDBACK_GENERIC, info.feedbackType);
    }

    @Test
    public void replyIsClosedAndBroadcast() {
        service.onAccessibilityEvent(windowOf("android.app.AlertDialog", "Your balance is 10.00 Birr"));

        // The list must hold exactly one Back action, so a second global action would also fail
        // the test.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        assertEquals(1, broadcasts().size());
        assertEquals("com.times.ussd.action.REFRESH", broadcasts().get(0).getAction());
        assertEquals("Your balance is 10.00 Birr", broadcasts().get(0).getStringExtra("message"));
        // An explicit package restricts delivery of the refresh to this app alone.
        assertEquals(service.getPackageName(), broadcasts().get(0).getPackage());
    }

    @Test
    public void otherWindowsAndEmptyRepliesAreIgnored() {
        service.onAccessibilityEvent(windowOf("android.widget.FrameLayout", "Calling"));
        service.onAccessibilityEvent(windowOf("android.app.AlertDialog", null));

        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
        assertTrue(broadcasts().isEmpty());
    }
}
