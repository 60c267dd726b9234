/*
 * Registers the biometrics bridge module with React Native, building one module for each
 * application context and contributing no native views.
 */
package br.com.dalteren.reactlibrary;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Ponto de acesso principal a biblioteca a partir da aplicação
 */
public class BLZBiometricsPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // The module's constructor also adds its activity-result listener to reactContext, so
        // device-credential prompt results get back to it.
        BLZBiometricsModule module = new BLZBiometricsModule(reactContext);

        return Collections.singletonList(module);
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // The library defines no views, so this list is empty.
        return Collections.emptyList();
    }
}
