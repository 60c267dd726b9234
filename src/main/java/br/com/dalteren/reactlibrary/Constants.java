package br.com.dalteren.reactlibrary;

/**
 * Principais constantes compartilhadas no módulo
 */
final class Constants {

    /**
     * Sent when decryptData receives no IV.
     */
    static final String INVALID_IV_REJECT_MESSAGE = "INVALID_IV";

    /**
     * Sent when the context has no main executor for the biometric prompt.
     */
    static final String AUTHENTICATE_NO_EXECUTOR_REJECT_MESSAGE = "NO_MAIN_EXECUTOR_FOR_CONTEXT";

    static final String NO_CIPHER_REJECT_MESSAGE = "NO_CIPHER";

    static final String NO_SECRET_KEY_REJECT_MESSAGE = "NO_SECRET_KEY";

    static final String CANNOT_DECRYPT_REJECT_MESSAGE = "CANNOT_DECRYPT";

    /**
     * Also sent by encryptData, decryptData and canDecryptData below API M.
     */
    static final String DECRYPT_OLD_SDK_REJECT_MESSAGE = "ANDROID_SDK_TOO_OLD";

    static final String CANNOT_AUTHENTICATE_REJECT_MESSAGE = "CANNOT_AUTHENTICATE";

    /**
     * Sent when there is no current activity to show the prompt or start the credential screen.
     */
    static final String NO_ACTIVITY_REJECT_MESSAGE = "NO_CURRENT_ACTIVITY";

    /**
     * Nome de chave a ser utilizada como pseudônimo da chave de criptografia atual.
     */
    static final String KEY_NAME = "BlzSecureCredentials";

    /**
     * Fornecedor da chave de encriptação.
     */
    static final String KEY_PROVIDER = "AndroidKeyStore";

    /** Código de erro apresentado ao usuário sobre o motivo da rejeição */
    static final String REJECT_CODE = "BLZ_BIOMETRICS";

    /** Tempo de validade em segundos da autenticação exigida pela chave gerada */
    static final int VALIDITY_DURATION = 1;

    /** Código de requisição de autenticação via sistema operacional */
    static final int AUTHENTICATION_REQUEST_CODE = 21226;

    /**
     * Assegura que esta classe não será instanciada.
     */
    private Constants() {

    }
}
