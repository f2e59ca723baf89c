package com.cynorix.oaeform;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin component (OAEForm removes it when it finds it active).
 */
public class deviceAdminReceiver extends DeviceAdminReceiver {
}
