/*
 * Writes a base64-encoded PDF from JS into a private files subfolder and opens it in another app,
 * falling back to a share chooser. openBoleto runs fixed steps: get the context, prepare the file
 * path (which empties the folder), decode and write, get the current activity, build a
 * FileProvider URI, then start the view intent. Any failed step rejects the promise with
 * BOLETO_REJECT_CODE and a step-specific message and stops there. The promise resolves once either
 * intent has been started.
 */
package com.mivedex.mobile.modules.Boleto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.mivedex.mobile.R;
import com.mivedex.mobile.modules.Utils.RNUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class BoletoModule extends ReactContextBaseJavaModule {

    private static final String PDF_MIME_TYPE = "application/pdf";

    private static final String BOLETO_FOLDER = "/order_pdf";

    BoletoModule(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "BoletoModule";
    }

    /**
     * The folder is emptied inside pdfFile before decoding, so a failed decode or write still
     * removes the previously saved boleto.
     */
    @ReactMethod
    public void openBoleto(String orderId, String encodedPdf, Promise promise) {
        ReactApplicationContext reactApplicationContext = getReactApplicationContext();

        if (reactApplicationContext == null) {
            promise.reject(RNUtils.BOLETO_REJECT_CODE,
                    RNUtils.CONTEXT_REJECT_MESSAGE);
            return;
        }
        File pdfFile = pdfFile(reactApplicationContext, orderId);
        if (pdfFile == null) {
            promise.reject(RNUtils.BOLETO_REJECT_CODE,
                    RNUtils.BOLETO_REJECT_MESSAGE);
            return;
        }

        boolean success = writePdfToFile(pdfFile, encodedPdf);
        if (!success) {
            promise.reject(RNUtils.BOLETO_REJECT_CODE,
                    RNUtils.BOLETO_REJECT_MESSAGE);
            return;
        }

        Activity activity = reactApplicationContext.getCurrentActivity();
        if (activity == null) {
            promise.reject(RNUtils.BOLETO_REJECT_CODE,
                    RNUtils.ACTIVITY_REJECT_MESSAGE);
            return;
        }

        Uri pdfUri = FileProvider.getUriForFile(
                reactApplicationContext,
                activity.getString(R.string.file_provider_authority),
                pdfFile
        );
        if (pdfUri == null) {
            promise.reject(RNUtils.BOLETO_REJECT_CODE,
                    RNUtils.BOLETO_REJECT_MESSAGE);
            return;
        }

        try {
            openPdf(activity, pdfUri);
        } catch (ActivityNotFoundException ignored) {
            // No PDF viewer installed, fall back to sharing
            sharePdf(activity, pdfUri);
        }

        // Resolves with the same message whether the viewer opened or the share fallback was used.
        promise.resolve(RNUtils.BOLETO_RESOLVE_MESSAGE);
    }

    private File pdfFile(Context context, String orderId) {
        boolean folderExists;
        // Builds the path by string concatenation, giving "<filesDir>/order_pdf".
        File pdfFolder = new File(context.getFilesDir() + BOLETO_FOLDER);
        if (!pdfFolder.exists()) {
            folderExists = pdfFolder.mkdir();
        } else {
            folderExists = true;
        }
        if (!folderExists) {
            return null;
        }

        // Only the latest boleto is kept
        for (File file : pdfFolder.listFiles()) {
            file.delete();
        }

        // For example, orderId "123" gives "<filesDir>/order_pdf/123.pdf".
        return new File(pdfFolder, orderId + ".pdf");
    }

    private boolean writePdfToFile(File pdfOutFile, String encodedPdf) {
        // Decoding happens before the stream is opened, so input that is null or fails to decode
        // leaves no file created.
        if (encodedPdf == null) {
            return false;
        }
        byte[] pdfData;
        try {
            pdfData = Base64.decode(encodedPdf, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }

        // The false argument truncates any existing file instead of appending. Try-with-resources
        // closes the stream on success and on IOException.
        try (FileOutputStream stream = new FileOutputStream(pdfOutFile, false)) {
            stream.write(pdfData);
            stream.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void openPdf(Activity activity, Uri pdfFileUri) throws ActivityNotFoundException {
        Intent openIntent = new Intent(Intent.ACTION_VIEW);
        openIntent.setDataAndType(pdfFileUri, PDF_MIME_TYPE);
        // setFlags replaces any earlier flags. The read-permission grant lets the viewer open the
        // content URI.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(openIntent);
    }

    private void sharePdf(Activity activity, Uri pdfFileUri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(PDF_MIME_TYPE);
        shareIntent.putExtra(Intent.EXTRA_STREAM, pdfFileUri);
        // The chooser lets the user pick the receiving app under the title from
        // boleto_share_title.
        activity.startActivity(Intent.createChooser(
                shareIntent,
                activity.getString(R.string.boleto_share_title)));
    }

}
