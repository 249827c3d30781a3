package com.calvenix.bestmehndidesigns.util;

import static org.junit.Assert.assertEquals;

import com.calvenix.bestmehndidesigns.ServerTest;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest extends ServerTest {

    @Test
    public void sendsTheActionCount() throws Exception {
        answers.put("actionCount", url -> "{\"status\":\"Success\"}");
        utility.sendActionCount("wallpaper", "42");
        waitFor(() -> sent("actionCount").size() == 1);
        HttpUrl sent = sent("actionCount").get(0);
        assertEquals("1", sent.queryParameter("appid"));
        assertEquals("wallpaper", sent.queryParameter("contentaction"));
        assertEquals("42", sent.queryParameter("cid"));
    }
}
