// Stand-in for Facebook bolts (com.facebook.bolts), not the real library: reads the App Links data an
// incoming intent carries ("al_applink_data" and its "extras"), as the real one does.
package com.facebook.bolts;

import android.content.Intent;
import android.os.Bundle;

public class AppLinks {
    public static Bundle getAppLinkData(Intent intent) {
        return intent.getBundleExtra("al_applink_data");
    }

    public static Bundle getAppLinkExtras(Intent intent) {
        Bundle appLinkData = getAppLinkData(intent);
        return appLinkData == null ? null : appLinkData.getBundle("extras");
    }
}
