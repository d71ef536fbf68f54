package com.garviro.cyvod.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's manifest and compiled resources reach Robolectric (aapt's app.ap_). */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void loginLabelIsTheTextMyFragmentComparesWith() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.garviro.cyvod.net", context.getPackageName());
        assertEquals("点击登录", context.getString(R.string.tv_login));
    }
}
