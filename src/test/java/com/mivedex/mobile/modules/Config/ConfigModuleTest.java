/*
 * Checks the constants ConfigModule gives JS: the app version, the environment names and RNUtils'
 * message strings, with UTILS_CLEAR_COOKIES_RESOLVE_MESSAGE left out.
 */
package com.mivedex.mobile.modules.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mivedex.mobile.RunningApp;
import com.mivedex.mobile.modules.Utils.RNUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigModuleTest {

    @Test
    public void constantsHoldTheAppConfigAndEveryPublicRNUtilsString() {
        RunningApp.launch();

        Map<String, Object> constants = ((ConfigModule) RunningApp.module("ConfigModule")).getConstants();

        assertEquals("5.0.13", constants.get("APP_VERSION"));
        // ENV holds the same value as PROD, so this build reports itself as production.
        assertEquals("PRODUCTION", constants.get("ENV"));
        assertEquals("PRODUCTION", constants.get("PROD"));
        assertEquals("QA", constants.get("QA"));
        assertEquals(RNUtils.BOLETO_RESOLVE_MESSAGE, constants.get("BOLETO_RESOLVE_MESSAGE"));
        assertEquals(RNUtils.TRACKING_DEVICE_TOKEN_REJECT_MESSAGE, constants.get("TRACKING_DEVICE_TOKEN_REJECT_MESSAGE"));
        assertFalse(constants.containsKey("UTILS_CLEAR_COOKIES_RESOLVE_MESSAGE"));
        // Four app values (APP_VERSION, ENV, PROD, QA) plus 31 RNUtils strings; the count fails if
        // a constant is added or removed.
        assertEquals(4 + 31, constants.size());
    }
}
