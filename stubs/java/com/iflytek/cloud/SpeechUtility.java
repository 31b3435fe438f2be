// Stand-in for the iFlytek speech SDK's login to the cloud service: here there is no service to log in to.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static void createUtility(Context context, String params) {
    }
}
