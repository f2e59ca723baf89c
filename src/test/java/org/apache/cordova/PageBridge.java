package org.apache.cordova;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** What the page's cordova.exec reaches, and what native code sends back to the page. */
public final class PageBridge {

    /**
     * This class sits in org.apache.cordova for package access to appView and the fields under it.
     */
    public static CordovaWebView view(CordovaActivity activity) {
        return activity.appView;
    }

    /** Lets native->page messages queue up as the page's polling bridge would read them. */
    public static void listen(CordovaActivity activity) {
        activity.appView.bridge.getMessageQueue().setBridgeMode(0);
    }

    /** Runs a plugin action as the page does and returns everything sent back to the page. */
    public static String exec(CordovaActivity activity, String service, String action, String jsonArgs) {
        listen(activity);
        // The callback id is "cb" plus the service name, which is what the tests match on.
        activity.appView.pluginManager.exec(service, action, "cb" + service, jsonArgs);
        shadowOf(Looper.getMainLooper()).idle();
        return drain(activity);
    }

    /** Everything queued for the page since the last drain. */
    public static String drain(CordovaActivity activity) {
        StringBuilder sent = new StringBuilder();
        String part;
        // popAndEncode answers null once the queue is empty; every message is joined into one
        // string.
        while ((part = activity.appView.bridge.getMessageQueue().popAndEncode(false)) != null) {
            sent.append(part);
        }
        return sent.toString();
    }
}
