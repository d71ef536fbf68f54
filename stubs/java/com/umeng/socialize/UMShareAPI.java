// Stand-in for Umeng share's UMShareAPI. ShareAction reports each share to its listener as soon
// as Android's share sheet is started, so no result is waited for here: onActivityResult, which
// the app forwards from its activities, has nothing left to deliver.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
