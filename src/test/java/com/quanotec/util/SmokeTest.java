package com.quanotec.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appNameComesFromTheResources() {
        assertEquals("新闻", RuntimeEnvironment.getApplication().getString(com.quanotec.xinwen.R.string.app_name));
    }
}
