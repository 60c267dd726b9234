package br.com.dalteren.reactlibrary;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.UserNotAuthenticatedException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Principal ponto de acesso da biblioteca.
 */
public class BLZBiometricsModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;
    private final BiometricPrompt.AuthenticationCallback authenticationCallback;

    /**
     * Pending promise of the biometric prompt or the device-credential screen. A second call
     * before the first finishes replaces it, and only the latest one is settled.
     */
    private Promise currentPromise;

    /**
     * Construtor padrão do Módulo
     *
     * @param context Contexto da aplicação
     */
    BLZBiometricsModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
        // Built once and shared by every BiometricPrompt created in authenticate.
        authenticationCallback = getAuthenticationCallback();
        // Registered once per module. Results of the device-credential screen arrive here and are
        // filtered by AUTHENTICATION_REQUEST_CODE.
        context.addActivityEventListener(getAuthenticationEventListener());
    }

    @NonNull
    @Override
    public String getName() {
        return "BLZBiometrics";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // These codes let JS read the reject message, which is the availability code written as
        // decimal text.
        Map<String, Object> constants = new HashMap<>();
        constants.put("BIOMETRIC_SUCCESS", BiometricManager.BIOMETRIC_SUCCESS);
        constants.put("BIOMETRIC_ERROR_NO_HARDWARE", BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE);
        constants.put("BIOMETRIC_ERROR_HW_UNAVAILABLE", BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE);
        constants.put("BIOMETRIC_ERROR_NONE_ENROLLED", BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
        constants.put("ANDROID_MARSHMALLOW_SDK_VERSION", Build.VERSION_CODES.M);
        constants.put("ANDROID_PIE_SDK_VERSION", Build.VERSION_CODES.P);
        constants.put("ANDROID_SDK_VERSION", Build.VERSION.SDK_INT);
        return constants;
    }

    /**
     * Faz a validação da digital do usuário.
     *
     * @param title                      Título do prompt do sistema operacional.
     * @param subtitle                   Subtítulo do prompt do sistema operacional
     * @param confirmationRequired       Exige que o usuário afirme a digitalização da validação biométrica
     * @param allowDeviceCredential      Indica que o android deve utilizar a senha de desbloqueio como alternativa caso biometria não esteja disponível
     * @param onlyAllowDeviceCredentials Indica que o usuário não pode optar por biometria. Deve utilizar crendeciais de acesso
     * @param promise                    Resultado da tentativa de autenticação. Pode ser resolve() ou reject(). Devem ser tratados.
     */
    @ReactMethod
    public void authenticate(String title, String subtitle, Boolean confirmationRequired, Boolean allowDeviceCredential, Boolean onlyAllowDeviceCredentials, Promise promise) {

        // Skipped when only credentials are requested, so a device with a lock screen and no
        // enrolled biometrics still reaches the device-credential branch.
        int biometricAvailability = canAuthenticate(reactContext);
        if (!onlyAllowDeviceCredentials && biometricAvailability != BiometricManager.BIOMETRIC_SUCCESS) {
            promise.reject(Constants.REJECT_CODE, String.valueOf(biometricAvailability));
            return;
        }

        // Boolean arguments are unboxed here and below, so a null from JS throws
        // NullPointerException.
        if (onlyAllowDeviceCredentials) {
            authenticateWithDeviceCredential(title, subtitle, promise);
            return;
        }

        // BiometricPrompt needs a FragmentActivity. Any other current activity throws
        // ClassCastException here.
        FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();
        if (activity == null) {
            promise.reject(Constants.REJECT_CODE, Constants.NO_ACTIVITY_REJECT_MESSAGE);
            return;
        }

        Executor executor = ContextCompat.getMainExecutor(reactContext);
        if (executor == null) {
            promise.reject(Constants.REJECT_CODE, Constants.AUTHENTICATE_NO_EXECUTOR_REJECT_MESSAGE);
            return;
        }


        // Stored before the prompt starts so the callback, run on the main executor, can settle
        // it.
        currentPromise = promise;
        BiometricPrompt prompt = new BiometricPrompt(activity, executor, this.authenticationCallback);

        // The credential fallback is offered only when the device has a secure lock. Otherwise the
        // prompt is biometric-only even if it was requested.
        boolean secureDeviceCredential = allowDeviceCredential && canUseDeviceCredential(reactContext);
        BiometricPrompt.PromptInfo promptInfo =
                new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(title)
                        .setSubtitle(subtitle)
                        .setConfirmationRequired(confirmationRequired)
                        .setDeviceCredentialAllowed(secureDeviceCredential)
                        // A biometric-only prompt needs a negative button, and one with the
                        // credential fallback must have none. Pressing it rejects with
                        // ERROR_NEGATIVE_BUTTON.
                        .setNegativeButtonText(secureDeviceCredential ? null : activity.getString(android.R.string.cancel))
                        .build();

        // The prompt must be shown on the UI thread, and the bridge call may arrive on another
        // thread.
        activity.runOnUiThread(() -> prompt.authenticate(promptInfo));
    }

    /**
     * Faz a validação para decriptar a senha.
     *
     * @param promise Resultado da tentativa de validação.
     *                resolve() null validação final foi feita.
     *                reject() Algum problema aconteceu durante a inicialização do processo.
     *                A Promise DEVE ser tratada.
     */
    @RequiresApi(value = Build.VERSION_CODES.M)
    @ReactMethod
    public void canDecryptData(Promise promise) {
        // @RequiresApi is only a lint hint, so the API level is checked at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            promise.reject(Constants.REJECT_CODE, Constants.DECRYPT_OLD_SDK_REJECT_MESSAGE);
            return;
        }
        Cipher cipher = getCipher();
        if (cipher == null) {
            promise.reject(Constants.REJECT_CODE, Constants.NO_CIPHER_REJECT_MESSAGE);
            return;
        }
        SecretKey key = getSecretKey();
        if (key == null) {
            promise.reject(Constants.REJECT_CODE, Constants.NO_SECRET_KEY_REJECT_MESSAGE);
            return;
        }
        try {
            // Init is used as a probe. It succeeds while a recent authentication is still valid.
            // It throws UserNotAuthenticatedException when the key exists but needs a fresh
            // authentication.
            cipher.init(
                    Cipher.ENCRYPT_MODE,
                    key
            );
            promise.resolve(null);
        } catch (InvalidKeyException ex) {
            ex.printStackTrace();
            if (ex instanceof UserNotAuthenticatedException) {
                promise.resolve(null); // Tudo certo, a biometria deve acontecer.
            } else {
                promise.reject(Constants.REJECT_CODE, Constants.CANNOT_DECRYPT_REJECT_MESSAGE);
            }
        }
    }

    @RequiresApi(value = Build.VERSION_CODES.M)
    @ReactMethod
    public void clear() {
        // No promise is returned. A missing key store or a failed delete is only logged.
        deleteSecretKey();
    }

    /**
     * Desencripta uma string com um IV previamente obtido.
     *
     * @param encryptedData Dados que precisam ser desencriptados.
     * @param iv            Base64 que representa a parte da chave de criptografia necessária para decodificar os dados.
     * @param promise       Resultado da desencriptação, pode ser resolve(NULL) ou reject() com erro explicativo sobre o problema.
     */
    @RequiresApi(value = Build.VERSION_CODES.M)
    @ReactMethod
    public void decryptData(String encryptedData, String iv, Promise promise) {

        callCipher(Cipher.DECRYPT_MODE, encryptedData, iv, promise);
    }

    /**
     * Encripta uma string sem a necessidade prévia de IV.
     *
     * @param plainData String a ser encriptada.
     * @param promise   Se sucesso resolve({iv: "", data: ""}), reject() se problemas na criptografia dos dados.
     */
    @RequiresApi(value = Build.VERSION_CODES.M)
    @ReactMethod
    public void encryptData(String plainData, Promise promise) {

        callCipher(Cipher.ENCRYPT_MODE, plainData, null, promise);
    }

    /**
     * Verifica se o sensor biometrico está disponível no dispositivo do usuário
     *
     * @param promise Resultado da tantiva de valicação
     *                resolve() Se o sensor estiver disponível
     *                reject() com mensagem de erro se não estiver disponível ou não seja suportado.
     */
    @ReactMethod
    public void isBiometryAvailable(Promise promise) {

        int biometricAvailability = canAuthenticate(reactContext);
        if (biometricAvailability == BiometricManager.BIOMETRIC_SUCCESS) {
            promise.resolve(null);
        } else {
            promise.reject(Constants.REJECT_CODE, String.valueOf(biometricAvailability));
        }
    }

    /**
     * Realiza o acesso através das credências do dispositivo.
     *
     * @param title      Título do prompt do sistema operacional.
     * @param subtitle   Subtítulo do prompt do sistema operacional
     * @param currentPromise Resultado da tentativa de autenticação. Pode ser resolve() ou reject(). Devem ser tratados.
     */
    private void authenticateWithDeviceCredential(String title, String subtitle, Promise currentPromise) {
        Activity activity = reactContext.getCurrentActivity();
        KeyguardManager keyguardManager = getKeyguardManager(reactContext);
        // isDeviceSecure and createConfirmDeviceCredentialIntent need API M. Without a secure
        // lock, an activity or a keyguard manager, it rejects at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || !canUseDeviceCredential(reactContext)
                || activity == null
                || keyguardManager == null) {
            currentPromise.reject(Constants.REJECT_CODE, Constants.CANNOT_AUTHENTICATE_REJECT_MESSAGE);
            return;
        }

        Intent authIntent = keyguardManager.createConfirmDeviceCredentialIntent(title, subtitle);
        // Stored only after all checks pass. The result comes back through onActivityResult.
        this.currentPromise = currentPromise;
        // The request code must match AUTHENTICATION_REQUEST_CODE or the listener ignores the
        // result.
        activity.runOnUiThread(() -> activity.startActivityForResult(authIntent, Constants.AUTHENTICATION_REQUEST_CODE));
    }

    /**
     * Chama pela Cifra. Ao encriptar, uma chave existente será destruida.
     * Esse método encapsula a lógica de encriptação e decriptação.
     *
     * @param operation   Operação da cifra
     * @param data        Dados para realizar a operação.
     * @param iv          IV em base64, obrigatório apenas para decriptação.
     * @param promise     Resultado da operação.
     */
    @RequiresApi(value = Build.VERSION_CODES.M)
    private void callCipher(int operation, String data, String iv, Promise promise) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            promise.reject(Constants.REJECT_CODE, Constants.DECRYPT_OLD_SDK_REJECT_MESSAGE);
            return;
        }

        // Any mode other than ENCRYPT_MODE is handled as decryption.
        boolean encrypt = operation == Cipher.ENCRYPT_MODE;
        // Decryption cannot run without the IV returned by the matching encryption.
        if (!encrypt && iv == null) {
            promise.reject(Constants.REJECT_CODE, Constants.INVALID_IV_REJECT_MESSAGE);
            return;
        }
        Cipher cipher = getCipher();
        if (cipher == null) {
            promise.reject(Constants.REJECT_CODE, Constants.NO_CIPHER_REJECT_MESSAGE);
            return;
        }

        SecretKey key;
        if (encrypt) {
            // Every encryption replaces the key, so only data from the latest encryptData call can
            // be decrypted. If generation fails, the old key is already gone and the call rejects
            // below.
            deleteSecretKey();
            key = generateSecretKey();
        } else {
            key = getSecretKey();
        }

        if (key == null) {
            promise.reject(Constants.REJECT_CODE, Constants.NO_SECRET_KEY_REJECT_MESSAGE);
            return;
        }

        try {

            WritableMap returnMap = Arguments.createMap();

            if (encrypt) {
                // The key needs user authentication valid for 1 second. Init throws
                // UserNotAuthenticatedException unless authenticate succeeded within the last
                // second, and that message goes to reject.
                cipher.init(operation, key);

                byte[] encryptedData = cipher.doFinal(Converter.stringToByteArray(data));

                // The keystore picks a random IV on init. It is returned so decryption can supply
                // it. A 16-byte AES-CBC IV becomes 24 Base64 characters plus the trailing newline.
                iv = Converter.byteArrayToBase64(cipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV());
                data = Converter.byteArrayToBase64(encryptedData);

                returnMap.putString("iv", iv);
                returnMap.putString("data", data);
            } else {
                // A wrong IV or a replaced key makes doFinal throw, which rejects with the
                // exception message.
                cipher.init(operation, key, new IvParameterSpec(Converter.base64ToByteArray(iv)));

                byte[] decodedData = Converter.base64ToByteArray(data);
                byte[] decryptedData = cipher.doFinal(decodedData);

                data = Converter.byteArrayToString(decryptedData);

                returnMap.putString("data", data);
            }

            promise.resolve(returnMap);
        } catch (Exception ex) {
            ex.printStackTrace();
            promise.reject(Constants.REJECT_CODE, ex.getMessage());
        }
    }

    /**
     * Testa de o modulo de biometria está disponível no device do usuário.
     *
     * @param context Contexto atual.
     * @return 0 se sucesso ou algum código de erro na autenticação.
     */
    @RequiresApi(value = Build.VERSION_CODES.M)
    private int canAuthenticate(Context context) {
        // Returns BIOMETRIC_SUCCESS or one of the error codes exposed in getConstants.
        BiometricManager biometricManager = BiometricManager.from(context);
        return biometricManager.canAuthenticate();
    }

    /**
     * Verifica se por algum motivo o aparelho destina possui as autenticações de credenciais de acesso.
     *
     * @param context Contexto atual.
     * @return True se as crendenciais de acesso podem ser utilizadas pelo usuário.
     */
    @RequiresApi(value = Build.VERSION_CODES.M)
    private boolean canUseDeviceCredential(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        KeyguardManager keyguardManager = getKeyguardManager(context);
        // A null keyguard manager counts as no device credential.
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }

    /**
     * Remove a chave de encriptação até então gerada pela aplicação.
     */
    @RequiresApi(value = Build.VERSION_CODES.M)
    private void deleteSecretKey() {
        KeyStore keyStore = getKeyStore();
        if (keyStore == null) {
            return;
        }
        try {
            keyStore.deleteEntry(Constants.KEY_NAME);
        } catch (KeyStoreException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Constroi uma promise que foi solicitada para tratar o resultado de determinada autenticação.
     *
     * @param action Ação a ser desenvolvida (resolve() ou reject()).
     * @param data   Dados para ser utilizados (qualquer dos dados)
     * @param code   Código de erro de autenticação, válido apenas para situações de erro.
     *               Se não for possível detectar o tipo de erro, o Constants.REJECT_CODE será utilizado.
     */
    private void fulfillDelayedPromise(String action, String data, String code) {
        // No pending promise means a late or repeated callback, which is ignored.
        if (currentPromise == null) {
            return;
        }
        if ("reject".equals(action)) {
            if (code == null) {
                code = Constants.REJECT_CODE;
            }
            currentPromise.reject(code, data);
        } else {
            currentPromise.resolve(data);
        }
        // Cleared so each promise is settled at most once.
        currentPromise = null;
    }

    /**
     * Recupera a cifra atual do aparelho.
     *
     * @return Uma Cifra ou null se houver algum problema.
     */
    private Cipher getCipher() {
        try {
            // Must use the same block mode and padding the key was generated with, or init fails.
            return Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7
            );
        } catch (GeneralSecurityException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Recupera a representação do gerenciador de segurança do android.
     *
     * @param context Contexto atual
     * @return GerenciadorKeyguard do sistema operacional
     */
    private KeyguardManager getKeyguardManager(Context context) {
        return (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    /**
     * Gera uma nova chave de encriptação.
     *
     * @return Uma chave de criptografia recém gerada.
     */
    @RequiresApi(value = Build.VERSION_CODES.M)
    private SecretKey generateSecretKey() {
        // The key is usable for encrypt and decrypt only within VALIDITY_DURATION seconds after
        // the user authenticates.
        KeyGenParameterSpec.Builder builder =
                new KeyGenParameterSpec.Builder(
                        Constants.KEY_NAME,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(
                                KeyProperties.BLOCK_MODE_CBC
                        )
                        .setEncryptionPaddings(
                                KeyProperties.ENCRYPTION_PADDING_PKCS7
                        )
                        .setUserAuthenticationRequired(true)
                        .setUserAuthenticationValidityDurationSeconds(Constants.VALIDITY_DURATION);

        // Stays null if generation fails, and callers reject on null.
        SecretKey key = null;
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES,
                    Constants.KEY_PROVIDER
            );
            keyGenerator.init(builder.build());
            key = keyGenerator.generateKey();
        } catch (GeneralSecurityException ex) {
            ex.printStackTrace();
        }
        return key;
    }

    /**
     * Constroi o processador de callbacks para chamadas das intent de autenticação via módulo interno.
     *
     * @return Implementação do processador de callbacks
     */
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errCode, errString);
                // Errors, including cancellation, reject with the BiometricPrompt error code as
                // the reject code.
                fulfillDelayedPromise("reject", errString.toString(), String.valueOf(errCode));
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                fulfillDelayedPromise("resolve", null, null);
            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected biometric attempt only reaches here. The prompt stays open and the
                // promise stays pending.
                super.onAuthenticationFailed();
            }
        };
    }

    /**
     * Constroi um listener para uma autenticação via sistema operacional.
     *
     * @return Listener implementado para processador resultados de autenticação.
     */
    private ActivityEventListener getAuthenticationEventListener() {
        return new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
                if (requestCode != Constants.AUTHENTICATION_REQUEST_CODE) {
                    return;
                }
                String code = null;
                String action = "reject";
                // RESULT_OK resolves. Any other result rejects, with the result code as text in
                // the message and REJECT_CODE as the code.
                if (resultCode == Activity.RESULT_OK) {
                    action = "resolve";
                } else {
                    code = String.valueOf(resultCode);
                }
                fulfillDelayedPromise(action, code, null);
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
        };
    }

    /**
     * Recupera a representação do depósito de chaves do sistema operacional.
     *
     * @return Representação do depósito ou NULL se não for possível (OLD SDK).
     */
    private KeyStore getKeyStore() {
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(Constants.KEY_PROVIDER);
            // The AndroidKeyStore must be loaded before use. Any failure returns null, and callers
            // treat that as no store.
            keyStore.load(null);
        } catch (GeneralSecurityException | IOException ex) {
            keyStore = null;
        }
        return keyStore;
    }

    /**
     * Obtem a chave de encriptação atual associada à aplicação.
     *
     * @return Chave de encriptação (KEY) ou NULL se houver algum erro. (Valores inválidos podem ocorrer)
     */
    private SecretKey getSecretKey() {
        KeyStore keyStore = getKeyStore();
        if (keyStore == null) {
            return null;
        }
        SecretKey key;
        try {
            // The key has no password. The result is null when the alias does not exist.
            key = (SecretKey) keyStore.getKey(Constants.KEY_NAME, null);
        } catch (GeneralSecurityException | NullPointerException ex) {
            ex.printStackTrace();
            key = null;
        }
        return key;
    }
}
