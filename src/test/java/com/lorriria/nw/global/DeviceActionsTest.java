/*
 * Drives device-side bridge commands that the game sends to a running MainActivity under
 * Robolectric: vibration patterns, saving a Base64 image, camera and gallery pickers, outside
 * pages, forum and store links, the score dialog and the settings route into React. setUp starts
 * the game against a new GameServerStub, and tearDown stops that stub. Requests go out through
 * ask, send and page from AgreementNotifyTest, and answers are awaited by callback name. Started
 * screens are read from the activity's shadow queues, so drain has to run before any check on "the
 * next" screen, or an older screen would be read instead.
 */
package com.lorriria.nw.global;

import static com.lorriria.TestSupport.awaitAnswer;
import static com.lorriria.nw.global.AgreementNotifyTest.ask;
import static com.lorriria.nw.global.AgreementNotifyTest.page;
import static com.lorriria.nw.global.AgreementNotifyTest.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Base64;

import com.facebook.react.ReactInstanceManager;
import com.lorriria.TestSupport;
import com.lorriria.sdk.activity.ScoreDialogActivity;
import com.lorriria.server.GameServerStub;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;

/** Job 17: device actions the game asks for over the bridge. */
@RunWith(RobolectricTestRunner.class)
public class DeviceActionsTest {
    /**
     * Stub that answers the app's HTTP calls and records them in server.requests, which some
     * checks search for event names.
     */
    private GameServerStub server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // setUp starts the game here, so every test begins with the bridge ready and
        // EgretNativeAndroid.last set.
        main = TestSupport.startGame(server);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Takes and removes the next intent passed to startActivity, or null once none remain, so each
     * call moves on to a later screen.
     */
    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    /** Forgets the screens started so far. */
    private void drain() {
        // The plain queue and the for-result queue are each emptied, and the other queue is popped
        // alongside, so later reads see only screens opened after this call.
        while (started() != null) {
            shadowOf(main).getNextStartedActivityForResult();
        }
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            started();
        }
    }

    /** A request carrying "data" (the image) rather than jsonData. */
    private static void sendData(int cmd, String data) throws Exception {
        // The engine's sent list is cleared so that the next awaitAnswer finds the answer to this
        // request and not one left over from earlier.
        EgretNativeAndroid.last.sent.clear();
        // JSONObject.put with a null value removes the key, so sendData(232, null) sends a request
        // with no "data" field at all.
        EgretNativeAndroid.last.sendToNative("sendToNative", new JSONObject().put("cmd", cmd).put("data", data).toString());
    }

    @Test
    public void vibrateSaveImageAndCamera() throws Exception {
        // The shadow keeps the last pattern passed to the vibrator, so each command's pattern can
        // be compared right after its answer.
        ShadowVibrator vibrator = shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE));
        assertEquals("1", ask(225, null, "vibratorCallback").getString("status"));
        assertArrayEquals(new long[]{500, 3000}, vibrator.getPattern());
        ask(226, null, "vibratorCallback");
        assertArrayEquals(new long[]{100, 500}, vibrator.getPattern());

        // A 4 by 4 bitmap compressed to PNG gives a small, non-empty byte array that can be sent
        // as the image.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // With no image in the request the save answers "0", and with the encoded PNG it answers
        // "1".
        sendData(232, null);
        assertEquals("0", awaitAnswer("modoSaveImgToLocalCallback").getString("status"));
        sendData(232, Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        assertEquals("1", awaitAnswer("modoSaveImgToLocalCallback").getString("status"));
        String saved = main.getString(R.string.share_save_img);
        // The toast may come after the answer, so it is polled for up to 2000 ms.
        assertTrue(TestSupport.until(() -> ShadowToast.getTextOfLatestToast().startsWith(saved), 2000));
        // The toast text is the saved-image string followed by the file path, so cutting off that
        // prefix leaves a path whose file must be non-empty.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(saved.length())).length() > 0);
        assertTrue(server.requests.toString().contains("click_save_picture"));

        // drain runs first so that the for-result intent read below is the camera request from cmd
        // 121.
        File photo = new File(main.getFilesDir(), "shot/p.jpg");
        drain();
        send(121, "{\"savePicUrl\":\"" + photo + "\",\"mode\":0}");
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's EXTRA_OUTPUT uri points at the savePicUrl file, checked by its name
        // "p.jpg".
        assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith("p.jpg"));
        // Mode 1 with an empty path opens the gallery picker (ACTION_PICK) instead of the camera.
        send(121, "{\"savePicUrl\":\"\",\"mode\":1}");
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void fanPageForumStoreRatingAndSettings() throws Exception {
        drain();
        assertEquals("1", ask(234, "{\"url\":\"https://fb.example/page\"}", "enterFanPageCallback").getString("status"));
        // Cmd 234 answers "1" and opens a view intent whose data is the given url.
        assertEquals(Uri.parse("https://fb.example/page"), started().getData());

        // With the forum package not installed, cmd 243 opens its store page and passes the
        // request's fields as the URL-encoded referrer "gpOrderId=G1&issueType=pay".
        send(243, "{\"gpOrderId\":\"G1\",\"issueType\":\"pay\"}");
        assertEquals("market://details?id=com.modocommunity.android&referrer=" + Uri.encode("gpOrderId=G1&issueType=pay"),
                started().getDataString());
        // The package is installed and a launcher activity is registered for it, so the launcher
        // intent for that package resolves.
        ResolveInfo forum = new ResolveInfo();
        forum.activityInfo = new ActivityInfo();
        forum.activityInfo.packageName = "com.modocommunity.android";
        forum.activityInfo.name = "com.modocommunity.android.Main";
        PackageInfo installed = new PackageInfo();
        installed.packageName = forum.activityInfo.packageName;
        shadowOf(main.getPackageManager()).installPackage(installed);
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(installed.packageName), forum);
        send(243, "{}");
        // Once the package is installed, even an empty request launches the app itself instead of
        // the store.
        assertEquals(installed.packageName, started().getComponent().getPackageName());

        // The rating store link is built from the app's own package name.
        String store = "market://details?id=" + main.getPackageName();
        send(116, null);
        // The store intent for 116 is checked only after the main looper has run 500 ms of posted
        // work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(store, started().getDataString());
        send(223, null);
        // Cmd 223 opens ScoreDialogActivity, and its "evaluationGo" event answers "1" and opens
        // the same store page.
        page(main, ScoreDialogActivity.class);
        TestSupport.reactEvent("{\"event\":\"evaluationGo\"}");
        assertEquals("1", awaitAnswer("modoScoreCallback").getString("status"));
        assertEquals(store, started().getDataString());

        // settings go to the React page shown over the game
        assertTrue(ask(133, "{\"key\":\"bind\"}", "showPopBack").getBoolean("show"));
        // Cmd 110 with page "push" sends an event to the React context, and element 1 of the last
        // emitted entry carries the payload naming goToSettings.
        send(110, "{\"page\":\"push\"}");
        List<Object[]> emitted = ReactInstanceManager.getInstance(main).getCurrentReactContext().emitted;
        assertTrue(String.valueOf(emitted.get(emitted.size() - 1)[1]).contains("goToSettings"));
    }
}
