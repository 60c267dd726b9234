/*
 * Supplies constants to JS when React Native asks the module for them. These are the app version,
 * the environment, the two environment names, and, by reflection, every public static String field
 * of RNUtils under its field name.
 */
package com.mivedex.mobile.modules.Config;

import com.mivedex.mobile.modules.Utils.RNUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class ConfigModule extends ReactContextBaseJavaModule {
    private static final String APP_VERSION = "5.0.13";
    private static final String ENV = "PRODUCTION";

    private static final String PROD = "PRODUCTION";
    private static final String QA = "QA";

    ConfigModule(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ConfigModule";
    }

    @Override
    public Map<String, Object> getConstants() {

        final Map<String, Object> constants = new HashMap<>();
        constants.put("APP_VERSION", APP_VERSION);
        constants.put("ENV", ENV);

        constants.put("PROD", PROD);
        constants.put("QA", QA);

        // Expose every public static String of RNUtils to JS
        for (Field field : RNUtils.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers) && field.getType().equals(String.class)) {
                try {
                    // For a static field the argument to get is ignored.
                    String value = (String) field.get(RNUtils.class);
                    constants.put(field.getName(), value);
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is logged and left out; the other fields are
                    // still added.
                    e.printStackTrace();
                }
            }
        }

        return constants;
    }

}
