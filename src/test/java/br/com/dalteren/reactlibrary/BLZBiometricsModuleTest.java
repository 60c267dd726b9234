/*
 * Tests the biometrics module through the same React context JS uses: its constants, availability
 * checks, the system biometric prompt, the device-credential screen, and encryption under a key
 * held in a keystore. Before each test a keystore provider is installed, the app is launched and
 * the module is looked up by name. Every call settles a JsPromise, so a test reads how the promise
 * ended. Prompt callbacks land on the main looper, which tests idle before asserting. The
 * credential screen settles only when its activity result returns with the module's request code.
 */
package br.com.dalteren.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.mivedex.mobile.MainActivity;
import com.mivedex.mobile.RunningApp;
import com.mivedex.mobile.RunningApp.JsPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.Consumer;

import androidkeystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class BLZBiometricsModuleTest {

    private MainActivity activity;
    private BLZBiometricsModule biometrics;

    /**
     * Installed before launch so every encrypt, decrypt and key check below has a keystore to use.
     */
    @Before
    public void launchOnADeviceWithAKeyStore() {
        AndroidKeyStoreProvider.install();
        activity = RunningApp.launch().get();
        biometrics = (BLZBiometricsModule) RunningApp.module("BLZBiometrics");
    }

    @Test
    public void constantsHoldTheBiometricCodesAndSdkVersions() {
        Map<String, Object> constants = biometrics.getConstants();

        // These match BiometricManager's codes: 0 success, 12 no hardware, 1 hardware unavailable,
        // 11 none enrolled; an availability rejection carries one of them as text, such as "12"
        // below.
        assertEquals(0, constants.get("BIOMETRIC_SUCCESS"));
        assertEquals(12, constants.get("BIOMETRIC_ERROR_NO_HARDWARE"));
        assertEquals(1, constants.get("BIOMETRIC_ERROR_HW_UNAVAILABLE"));
        assertEquals(11, constants.get("BIOMETRIC_ERROR_NONE_ENROLLED"));
        assertEquals(23, constants.get("ANDROID_MARSHMALLOW_SDK_VERSION"));
        assertEquals(28, constants.get("ANDROID_PIE_SDK_VERSION"));
        // ANDROID_SDK_VERSION is the running device's level, 35 here, so JS can compare it with
        // the 23 and 28 thresholds.
        assertEquals(35, constants.get("ANDROID_SDK_VERSION"));
    }

    @Test
    public void biometryAvailabilityResolvesElseRejectsWithTheCode() {
        // The shadow manager reports biometrics usable by default, so the check resolves.
        assertTrue(call(biometrics::isBiometryAvailable).resolved);

        ShadowBiometricManager manager = Shadow.extract(activity.getSystemService(BiometricManager.class));
        // With this set to false, the rejection message shows code 12, no hardware.
        manager.setCanAuthenticate(false);

        JsPromise unavailable = call(biometrics::isBiometryAvailable);
        // Even with device credentials allowed, the prompt path rejects with the same availability
        // code, "12", when biometrics can't be used.
        JsPromise authenticate = call(p -> biometrics.authenticate("Entrar", "", false, true, false, p));
        assertEquals("BLZ_BIOMETRICS", unavailable.code);
        assertEquals("12", unavailable.message);
        assertEquals("12", authenticate.message);
    }

    @Test
    public void biometricPromptShowsAndSettlesThePromise() {
        // A device credential needs a secure lock screen, so the keyguard is made secure before
        // prompts that allow it.
        shadowOf(activity.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);

        JsPromise success = prompt(true);
        BiometricPrompt shown = ShadowBiometricPrompt.getCurrentPrompt();
        assertEquals("Entrar", shown.getTitle().toString());
        assertEquals("Use sua digital", shown.getSubtitle().toString());
        // The third authenticate argument becomes the prompt's confirmation-required flag.
        assertTrue(shown.isConfirmationRequired());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // Success is delivered through the main looper; without idling, the promise would still be
        // unsettled.
        idle();
        assertTrue(success.resolved);

        JsPromise error = prompt(true);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Bloqueado");
        idle();
        // Errors reject with the numeric error code as text and the system's message passed
        // through unchanged.
        assertEquals(String.valueOf(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT), error.code);
        assertEquals("Bloqueado", error.message);

        JsPromise canceled = prompt(true);
        ShadowBiometricPrompt.cancelCurrentSession();
        idle();
        assertEquals(String.valueOf(BiometricPrompt.BIOMETRIC_ERROR_CANCELED), canceled.code);
    }

    @Test
    public void biometricOnlyPromptHasANegativeButtonThatRejects() {
        JsPromise promise = prompt(false);

        BiometricPrompt shown = ShadowBiometricPrompt.getCurrentPrompt();
        // With device credentials not allowed, the prompt gets a "Cancel" negative button.
        assertEquals("Cancel", shown.getNegativeButtonText().toString());
        // The button is pressed by reading its listener from the prompt's private fields and
        // calling it directly.
        Object negativeButton = ReflectionHelpers.getField(shown, "mNegativeButtonInfo");
        DialogInterface.OnClickListener listener = ReflectionHelpers.getField(negativeButton, "listener");
        listener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
        idle();

        // A negative-button tap rejects like any error, with BIOMETRIC_ERROR_NEGATIVE_BUTTON as
        // the code.
        assertEquals(String.valueOf(BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON), promise.code);
    }

    @Test
    public void deviceCredentialScreenResultSettlesThePromise() {
        // A PIN lock with no enrolled biometrics still offers the credential screen.
        ((ShadowBiometricManager) Shadow.extract(activity.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        // Without a secure lock screen, the credential path rejects at once with
        // CANNOT_AUTHENTICATE as the message.
        JsPromise insecure = credential();
        assertEquals("CANNOT_AUTHENTICATE", insecure.message);

        shadowOf(activity.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ShadowActivity shadowActivity = shadowOf(activity);
        JsPromise confirmed = credential();
        ShadowActivity.IntentForResult screen = shadowActivity.getNextStartedActivityForResult();
        // The screen is started for a result, and the module only acts on results carrying this
        // request code.
        assertEquals(21226, screen.requestCode);
        // RESULT_OK for that request resolves the promise.
        shadowActivity.receiveResult(screen.intent, Activity.RESULT_OK, null);
        assertTrue(confirmed.resolved);

        JsPromise canceled = credential();
        screen = shadowActivity.getNextStartedActivityForResult();
        // A result for another request code is ignored, so the promise stays pending until its own
        // screen answers.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertFalse(canceled.settled);
        shadowActivity.receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        assertEquals("BLZ_BIOMETRICS", canceled.code);
        // A cancelled screen rejects with BLZ_BIOMETRICS and the result code as text, 0 for
        // RESULT_CANCELED.
        assertEquals("0", canceled.message);
    }

    @Test
    public void encryptedDataDecryptsWithItsIvUntilTheKeyIsReplaced() {
        // encryptData resolves a map with the ciphertext and IV as strings; decrypting needs both.
        ReadableMap encrypted = (ReadableMap) call(p -> biometrics.encryptData("segredo", p)).value;
        String data = encrypted.getString("data");
        String iv = encrypted.getString("iv");

        assertEquals("segredo", decrypt(data, iv).getString("data"));
        // A null IV rejects with INVALID_IV.
        assertEquals("INVALID_IV", call(p -> biometrics.decryptData(data, null, p)).message);

        // Encrypting again replaces the key. The old ciphertext then either fails to decrypt or no
        // longer yields "segredo", and the assertion accepts both outcomes.
        call(p -> biometrics.encryptData("outro", p));
        ReadableMap stale = decrypt(data, iv);
        assertNotEquals("segredo", stale == null ? null : stale.getString("data"));
    }

    @Test
    public void canDecryptDataOnlyWhileAKeyExists() {
        // No encryptData has run yet, so there is no key and the check rejects with NO_SECRET_KEY.
        assertEquals("NO_SECRET_KEY", call(biometrics::canDecryptData).message);

        call(p -> biometrics.encryptData("segredo", p));

        assertTrue(call(biometrics::canDecryptData).resolved);
    }

    @Test
    public void clearDeletesTheKey() {
        ReadableMap encrypted = (ReadableMap) call(p -> biometrics.encryptData("segredo", p)).value;

        // clear is synchronous and takes no promise; afterwards decryption fails as if no key had
        // ever been made.
        biometrics.clear();

        JsPromise decrypt = call(p -> biometrics.decryptData(encrypted.getString("data"), encrypted.getString("iv"), p));
        assertEquals("NO_SECRET_KEY", decrypt.message);
    }

    /**
     * Idles so the prompt is already shown when callers read ShadowBiometricPrompt's current
     * prompt.
     */
    private JsPromise prompt(boolean allowDeviceCredential) {
        JsPromise promise = call(p -> biometrics.authenticate("Entrar", "Use sua digital", true, allowDeviceCredential, false, p));
        idle();
        return promise;
    }

    /**
     * Requests the credential screen directly (last flag true) with no confirmation; no idle is
     * needed because the screen starts, or the promise rejects, before authenticate returns.
     */
    private JsPromise credential() {
        return call(p -> biometrics.authenticate("Entrar", "Use seu PIN", false, true, true, p));
    }

    private ReadableMap decrypt(String data, String iv) {
        return (ReadableMap) call(p -> biometrics.decryptData(data, iv, p)).value;
    }

    /**
     * Runs a module method against a fresh JsPromise and returns it; on the asynchronous paths the
     * promise may still be unsettled.
     */
    private static JsPromise call(Consumer<Promise> method) {
        JsPromise promise = new JsPromise();
        method.accept(promise);
        return promise;
    }

    private static void idle() {
        // Runs every task queued on the main looper, where prompt callbacks are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
