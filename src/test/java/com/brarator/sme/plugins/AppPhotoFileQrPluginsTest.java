package com.brarator.sme.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.rpc.Gateway;
import com.brarator.sme.core.cache.UriFileCache;
import com.brarator.sme.pdf.PdfJsActivity;
import com.brarator.sme.qr.CustomScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import app.bridge.PageHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The app, photo, file and QR-scan plugins answer the pre-login page of the started app. */
@RunWith(RobolectricTestRunner.class)
public class AppPhotoFileQrPluginsTest {
    private PageHarness page;
    private Application app;

    @Before
    public void openPage() throws Exception {
        page = new PageHarness();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void closePage() {
        page.close();
    }

    /** The device's contacts: one person with a phone number and an e-mail address. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = uri.getPath();
            String[] columns = projection != null ? projection
                    : new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
            MatrixCursor cursor = new MatrixCursor(columns);
            if (!path.endsWith("/photo")) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = ContactsContract.Contacts._ID.equals(columns[i]) ? "7"
                            : ContactsContract.Contacts.DISPLAY_NAME.equals(columns[i]) ? "Chan Tai Man"
                            : path.contains("phones") ? "+852 2123 4567" : "chan@example.com";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's calendar: one calendar, and the last event added to it. */
    public static class Calendar extends Contacts {
        static ContentValues added;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {CalendarContract.Calendars._ID});
            cursor.addRow(new Object[] {3L});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            added = values;
            return Uri.withAppendedPath(uri, "9");
        }
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            page.instrumentation.waitForIdleSync();
            Thread.sleep(20);
        }
    }

    /** The next activity that the given one started for a result. */
    private Intent startedForResult(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            page.instrumentation.runOnMainSync(() -> {
                ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                next[0] = started == null ? null : started.intent;
            });
            return next[0] != null;
        });
        return next[0];
    }

    private void reply(Activity activity, Intent request, int resultCode, Intent data) {
        page.instrumentation.runOnMainSync(() -> shadowOf(activity).receiveResult(request, resultCode, data));
    }

    private Intent nextStarted() {
        Intent[] next = new Intent[1];
        page.instrumentation.runOnMainSync(() -> next[0] = shadowOf(app).getNextStartedActivity());
        return next[0];
    }

    private Uri shared(File file) {
        return FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);
    }

    @Test
    public void appPluginOpensOtherAppsUsesTheClipboardAndReadsThePickedContact() throws Exception {
        ComponentName wallet = new ComponentName("com.example.wallet", "com.example.wallet.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wallet);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wallet, launcher);
        assertEquals(1, page.call("checkAppAvailability", "{\"package_name\":\"com.example.wallet\"}").getIntValue("result"));
        assertEquals(0, page.call("checkAppAvailability", "{\"package_name\":\"com.example.none\"}").getIntValue("result"));
        assertEquals(1, page.call("openExternalApp",
                "{\"package_name\":\"com.example.wallet\",\"param\":{\"from\":\"bank\"}}").getIntValue("result"));
        Intent opened = nextStarted();
        assertEquals(wallet, opened.getComponent());
        assertEquals("bank", opened.getStringExtra("from"));
        assertEquals("url is invalid", page.call("openInBrowser", "{\"url\":\"not a url\"}").getString("message"));

        page.instrumentation.runOnMainSync(() -> ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "HK$100")));
        assertEquals("HK$100", page.call("getClipboardText", "{}").getJSONObject("data").getString("clipboardText"));
        page.call("clearClipboardText", "{}");
        assertEquals("no data", page.call("getClipboardText", "{}").getString("message"));

        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        String id = page.send("getContacts", "{}");
        Intent picker = startedForResult(page.activity);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        reply(page.activity, picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        JSONObject contact = page.answer(id);
        assertEquals("Chan Tai Man", contact.getString("name"));
        assertEquals("[\"+852 2123 4567\"]", contact.getString("phoneNumArr"));
        assertEquals("[\"chan@example.com\"]", contact.getString("emailArr"));
    }

    @Test
    public void addEventToCalendarKeepsAnAllDayEventOnItsDateInUtc() throws Exception {
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Hong_Kong"));
        try {
            assertEquals(1, page.call("addEventToCalendar",
                    "{\"title\":\"Rent\",\"startDate\":\"2026-12-24\",\"allDay\":\"1\"}").getIntValue("result"));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals(1798070400000L, (long) Calendar.added.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals("UTC", Calendar.added.getAsString(CalendarContract.Events.EVENT_TIMEZONE));
    }

    @Test
    public void getContactsAsksForThePermissionThenOpensThePicker() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        String id = page.send("getContacts", "{}");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        page.instrumentation.runOnMainSync(() ->
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        waitFor(() -> shadowOf(page.activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(page.activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        page.instrumentation.runOnMainSync(() -> page.activity.onRequestPermissionsResult(asked.requestCode,
                asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED}));
        Intent picker = startedForResult(page.activity);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        reply(page.activity, picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("Chan Tai Man", page.answer(id).getString("name"));
    }

    @Test
    public void photoPluginCopiesThePickedFileAnswersCancelAndFailureAndReturnsTheTakenPhoto() throws Exception {
        File picked = new File(app.getCacheDir(), "receipt.png");
        Files.write(picked.toPath(), new byte[] {1, 2, 3, 4, 5});
        String id = page.send("AGSelectPhoto", "{}");
        Intent picker = startedForResult(page.activity);
        assertEquals("image/*", picker.getType());
        reply(page.activity, picker, Activity.RESULT_OK, new Intent().setData(shared(picked)));
        JSONObject data = page.answer(id).getJSONObject("data");
        assertEquals("receipt.png", data.getString("fileName"));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, Files.readAllBytes(new File(data.getString("file")).toPath()));

        id = page.send("AGSelectFile", "{}");
        reply(page.activity, startedForResult(page.activity), Activity.RESULT_CANCELED, null);
        assertEquals(-2, page.answer(id).getIntValue("result"));
        id = page.send("AGSelectFile", "{}");
        reply(page.activity, startedForResult(page.activity), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.pdf"))));
        assertEquals(-1, page.answer(id).getIntValue("result"));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        id = page.send("AGTakePhoto", "{\"mediaType\":\"PICTURE\",\"destinationType\":\"FILE\",\"encodingType\":\"JPEG\"}");
        Intent camera = startedForResult(page.activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(UriFileCache.INSTANCE.getCacheDir(), output.getLastPathSegment()).toPath(), new byte[] {9, 8, 7});
        reply(page.activity, camera, Activity.RESULT_OK, null);
        JSONObject photo = page.answer(id);
        assertEquals(1, photo.getIntValue("result"));
        assertTrue(photo.getJSONObject("data").getString("file").endsWith("_output.jpg"));
        assertEquals(3, photo.getJSONObject("data").getIntValue("fileSize"));
    }

    @Test
    public void takePhotoAnswersMinusOneWhenTheCameraPermissionRequestIsInterrupted() throws Exception {
        String id = page.send("AGTakePhoto", "{\"mediaType\":\"PICTURE\",\"destinationType\":\"FILE\",\"encodingType\":\"JPEG\"}");
        page.instrumentation.runOnMainSync(() -> page.activity.onRequestPermissionsResult(
                shadowOf(page.activity).getLastRequestedPermission().requestCode, new String[0], new int[0]));
        assertEquals(-1, page.answer(id).getIntValue("result"));
    }

    @Test
    public void filePluginEncodesAndOpensFilesAndShowsTheGatewaysPdfWithPdfJs() throws Exception {
        File note = new File(app.getFilesDir(), "note.txt");
        Files.write(note.toPath(), "hello".getBytes());
        JSONObject encoded = page.call("encodeFile", "{\"filePath\":\"" + note + "\"}");
        assertTrue(encoded.getJSONObject("data").getString("base64File").contains("base64,aGVsbG8="));
        assertEquals("filePath is null", page.call("encodeFile", "{}").getString("message"));
        assertEquals("success", page.call("openFile",
                "{\"fileUrl\":\"file://" + note + "\",\"contentType\":\"text/plain\"}").getString("message"));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.getPackageName() + ".opener.provider", view.getData().getAuthority());

        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        assertEquals(1, page.call("saveBase64ImageToGallery",
                "{\"content\":\"data:image/png;base64,AQID\",\"fileName\":\"card.png\"}").getIntValue("result"));
        assertArrayEquals(new byte[] {1, 2, 3}, gallery.toByteArray());
        assertEquals(0, page.call("saveBase64ImageToGallery", "{}").getIntValue("result"));

        String pdfUrl = System.getProperty(Gateway.URL_PROPERTY).replace("/mgw.htm", "/files/statement.pdf");
        assertEquals(1, page.call("openPDF", "{\"url\":\"" + pdfUrl + "\",\"title\":\"statement.pdf\"}").getIntValue("result"));
        Intent viewer = nextStarted();
        assertEquals(PdfJsActivity.class.getName(), viewer.getComponent().getClassName());
        assertArrayEquals(Files.readAllBytes(new File("gateway-files/files/statement.pdf").toPath()),
                Files.readAllBytes(new File(viewer.getStringExtra("filePath")).toPath()));
        Activity pdf = page.instrumentation.startActivitySync(new Intent(viewer).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        String[] loaded = new String[1];
        page.instrumentation.runOnMainSync(() -> loaded[0] = shadowOf((WebView) pdf.findViewById(
                com.brarator.sme.mpaas.mobile.base.R.id.webView)).getLastLoadedUrl());
        assertTrue(loaded[0], loaded[0].startsWith("file:///android_asset/pdf/web/viewer.html?file="));
        app.getAssets().open("pdf/web/viewer.html").close();
        app.getAssets().open("pdf/build/pdf.min.js").close();
        assertEquals(0, page.call("openPDF", "{\"url\":\"" + pdfUrl.replace("statement", "missing") + "\"}").getIntValue("result"));
        assertFalse(new File(app.getExternalFilesDir(null), "missing.pdf").exists());
        assertEquals(0, page.call("openPDF", "{}").getIntValue("result"));
        page.instrumentation.runOnMainSync(() -> assertFalse(ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void qrPluginAnswersTheCodeOfAPickedPictureAndMinusTwoOnCancel() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("https://pay.example/q?amount=12", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File picture = new File(app.getCacheDir(), "qr.png");
        ImageIO.write(image, "png", picture);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        String id = page.send("scan", "{\"scanDesString\":\"Scan to pay\"}");
        Intent scan = startedForResult(page.activity);
        assertEquals(CustomScanActivity.class.getName(), scan.getComponent().getClassName());
        Activity screen = page.instrumentation.startActivitySync(new Intent(scan).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        page.instrumentation.runOnMainSync(() -> screen.findViewById(com.brarator.sme.qr.R.id.gallery).performClick());
        reply(screen, startedForResult(screen), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(screen::isFinishing);
        reply(page.activity, scan, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("https://pay.example/q?amount=12", page.answer(id).getString("qrCode"));

        id = page.send("scan", "{}");
        reply(page.activity, startedForResult(page.activity), Activity.RESULT_CANCELED, null);
        assertEquals(-2, page.answer(id).getIntValue("result"));
    }
}
