/*
 * Checks that openBoleto decodes a base64 PDF, saves it as order_pdf/<orderId>.pdf in the app's
 * files folder, and opens it in a PDF viewer if one is installed, or else offers it through a
 * share chooser. The file is handed out as a content URI. The test reads the bytes back through
 * the content resolver to prove they match the PDF sent. Input that is not valid base64 rejects
 * with a fixed message.
 */
package com.mivedex.mobile.modules.Boleto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;

import com.mivedex.mobile.RunningApp;
import com.mivedex.mobile.RunningApp.JsPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BoletoModuleTest {

    /**
     * Any bytes serve; the viewer and share checks compare what they read back with these.
     */
    private static final byte[] PDF = "%PDF-1.4 boleto 42".getBytes(StandardCharsets.UTF_8);

    private Activity activity;

    // FileProvider keeps its roots for the whole run, while each test has its own files folder,
    // so both ways go in one test.
    @Test
    public void openBoletoKeepsTheLatestPdfAndOpensItInAViewerElseSharesIt() throws Exception {
        activity = RunningApp.launch().get();
        // With activity checking on, starting an activity throws unless a matching one is
        // registered, so the chooser and viewer must be added first.
        shadowOf(activity.getApplication()).checkActivities(true);
        // The chooser is registered under the android package so the share path has a target.
        addActivity("android", "Chooser", new IntentFilter(Intent.ACTION_CHOOSER));

        // No PDF viewer is registered yet, so the module takes the share path.
        JsPromise shared = open("41");

        // Sharing resolves with the same success message as viewing.
        assertEquals("Boleto compartilhado com sucesso.", shared.value);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Compartilhar boleto", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertArrayEquals(PDF, read(share.getParcelableExtra(Intent.EXTRA_STREAM)));

        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW, "application/pdf");
        addActivity("viewer.pdf", "Viewer", pdf);

        // A viewer now matches ACTION_VIEW for application/pdf, so the module opens the file
        // directly.
        JsPromise opened = open("42");

        assertEquals("Boleto compartilhado com sucesso.", opened.value);
        // Only 42.pdf remains: saving a new boleto removed the earlier 41.pdf.
        assertArrayEquals(new String[] {"42.pdf"}, new File(activity.getFilesDir(), "order_pdf").list());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer needs read permission on the content URI, or another app could not open the
        // file.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertArrayEquals(PDF, read(view.getData()));
    }

    @Test
    public void openBoletoRejectsAPdfThatIsNotBase64() {
        RunningApp.launch();

        // Five characters cannot form whole base64 groups, and null has no data; both reject with
        // the same message.
        for (String encodedPdf : new String[] {"JVBER", null}) {
            assertEquals("Desculpe, mas não foi possível salvar o boleto.", open("43", encodedPdf).message);
        }
    }

    private JsPromise open(String orderId) {
        // Encodes the fixed PDF the way JS sends it.
        return open(orderId, Base64.encodeToString(PDF, Base64.DEFAULT));
    }

    private JsPromise open(String orderId, String encodedPdf) {
        JsPromise promise = new JsPromise();
        ((BoletoModule) RunningApp.module("BoletoModule")).openBoleto(orderId, encodedPdf, promise);
        return promise;
    }

    private void addActivity(String packageName, String name, IntentFilter filter) throws Exception {
        // The class name is the package plus the name, for example viewer.pdf.Viewer.
        ComponentName component = new ComponentName(packageName, packageName + "." + name);
        PackageManager packageManager = activity.getPackageManager();
        shadowOf(packageManager).addActivityIfNotPresent(component);
        // Implicit intents from startActivity only match filters that include CATEGORY_DEFAULT, so
        // every filter gets it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(packageManager).addIntentFilterForActivity(component, filter);
    }

    private byte[] read(Uri uri) throws Exception {
        // Reading through the content resolver proves the URI the app handed out serves the saved
        // file.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }
}
