package br.com.dalteren.reactlibrary;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Centraliza processo de conversão de dados para base64 ou do base64 para o string original.
 */
final class Converter {

    /**
     * DEFAULT wraps output at 76 characters and ends it with a newline. decode accepts that form
     * back.
     */
    private static final int BASE64_FLAGS = Base64.DEFAULT;

    private Converter() {

    }

    /**
     * Converte uma string encodada em base64 para array de bytes.
     *
     * @param data String base64 para ser decodada
     * @return Array de bytes
     */
    static byte[] base64ToByteArray(String data) {
        // Throws IllegalArgumentException on malformed Base64.
        return Base64.decode(data, BASE64_FLAGS);
    }

    /**
     * Converte bytes em uma string base 64.
     *
     * @param byteArray Array de bytes
     * @return String base64
     */
    static String byteArrayToBase64(byte[] byteArray) {
        return Base64.encodeToString(byteArray, BASE64_FLAGS);
    }

    /**
     * Converte a array de bytes em string.
     *
     * @param bytes Array de bytes
     * @return String correspondente.
     */
    static String byteArrayToString(byte[] bytes) {
        // Uses the platform default charset, matching stringToByteArray. A round trip holds only
        // when both sides use the same charset.
        return new String(bytes);
    }

    /**
     * Converte uma string para um array de bytes padrão do sistema operacional.
     *
     * @param str Uma string qualquer.
     * @return Bytes aceitáveis pelo sistema operacional.
     */
    static byte[] stringToByteArray(String str) {
        return str.getBytes(Charset.defaultCharset());
    }
}
