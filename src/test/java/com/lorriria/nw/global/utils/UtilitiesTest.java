/*
 * Robolectric tests of the app's small utilities: price-text parsing in FormatUtil, base64 and
 * file images turned into bitmaps or shared files, text views drawn with an outline, the
 * lost-network toast, and the maintenance dialog. BitMapUtil and StringToBitMap report through
 * callbacks, so those tests keep results in AtomicReferences and poll with until. png builds the
 * 3×2 PNG image used by both of those tests.
 */
package com.lorriria.nw.global.utils;

import static com.lorriria.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorriria.TestSupport;
import com.lorriria.nw.global.MainActivity;
import com.lorriria.nw.global.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void formatUtilReadsTheNumberInPriceText() {
        assertEquals(1234, FormatUtil.getIntValue("$1,234.56"));   // commas skipped, stops at "."
        // The minus sign is skipped like any other non-digit, so "-5" reads as 5.
        assertEquals(5, FormatUtil.getIntValue("-5"));
        assertEquals(0, FormatUtil.getIntValue("USD"));
        assertEquals(0, FormatUtil.getIntValue("99999999999"));      // overflow
        assertEquals(0, FormatUtil.getIntValue(null));
        // Text before the number is skipped, and the number ends at the first character after it
        // that is not part of it.
        assertEquals(12.5, FormatUtil.getDoubleValue("Price 12.5 USD"), 0);
        // A second dot ends the number, which gives 1.2.
        assertEquals(1.2, FormatUtil.getDoubleValue("1.2.3"), 0);
        assertEquals(1, FormatUtil.getDoubleValue("1,234"), 0);       // a comma ends the number
        assertEquals(5, FormatUtil.getDoubleValue(".5"), 0);          // a leading dot is skipped
        assertEquals(0, FormatUtil.getDoubleValue(""), 0);
        // Digits and dots are dropped and the rest of the text is kept, so "1 and 1" keeps " and "
        // with both of its spaces.
        assertEquals("US$", FormatUtil.getStringValue("US$9.99"));
        assertEquals(" and ", FormatUtil.getStringValue("1 and 1"));
        assertEquals("free", FormatUtil.getStringValue("free"));
        assertNull(FormatUtil.getStringValue(null));
    }

    @Test
    public void base64ImageBecomesABitmap() {
        AtomicReference<Object> decoded = new AtomicReference<>();
        AtomicReference<Object> bad = new AtomicReference<>();
        // decoded::set stores the bitmap the callback receives.
        new StringToBitMap().stringtoBitmap(Base64.encodeToString(png(), Base64.DEFAULT), decoded::set);
        // A null string still calls back, with null; that is recorded as the text "null" because a
        // null in the AtomicReference would mean the callback has not run yet.
        new StringToBitMap().stringtoBitmap(null, bitmap -> bad.set(bitmap == null ? "null" : bitmap));
        // Waits up to 10 s for both callbacks to have run.
        assertTrue(until(() -> decoded.get() != null && bad.get() != null, 10000));
        // A width of 3 comes from png()'s 3×2 bitmap.
        assertEquals(3, ((Bitmap) decoded.get()).getWidth());
        assertEquals("null", bad.get());
    }

    @Test
    public void imageAtAnAddressIsSavedForSharing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File source = new File(activity.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(png());
        }
        AtomicReference<List<File>> saved = new AtomicReference<>();
        AtomicReference<List<File>> missing = new AtomicReference<>();
        // Reads the image at a file path and hands back the list of files saved for sharing.
        new BitMapUtil().returnBitMap(activity, source.getPath(), files -> saved.set(files));
        // A path to a file that doesn't exist should give an empty list rather than null.
        new BitMapUtil().returnBitMap(activity, new File(activity.getCacheDir(), "none.png").getPath(), files -> missing.set(files));
        assertTrue(until(() -> saved.get() != null && missing.get() != null, 10000));
        assertEquals(1, saved.get().size());
        // The saved copy goes into the share folder under the activity's cache directory.
        assertEquals(new File(activity.getCacheDir(), "share"), saved.get().get(0).getParentFile());
        assertTrue(saved.get().get(0).length() > 0);
        assertTrue(missing.get().isEmpty());
    }

    @Test
    public void styleViewsDrawAnOutlineUnderTheirText() throws Exception {
        for (TextView view : new TextView[]{new StyleTextView(app), new StyleButtonView(app)}) {
            view.setText("Gold");
            // AT_MOST lets the text size itself within 200×100, the size of the bitmap it is drawn
            // into.
            view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
            view.draw(canvas);
            assertEquals(2, shadowOf(canvas).getTextHistoryCount());     // the outline copy, then the text
            // backGroundText is read by reflection; it is the second TextView whose outlined copy
            // of the text is drawn first.
            Field copy = view.getClass().getDeclaredField("backGroundText");
            copy.setAccessible(true);
            TextView outline = (TextView) copy.get(view);
            assertEquals("Gold", outline.getText().toString());
            assertEquals(Paint.Style.FILL_AND_STROKE, outline.getPaint().getStyle());
            assertEquals(4f, outline.getPaint().getStrokeWidth(), 0);
            assertEquals(0xFF755200, outline.getCurrentTextColor());
        }
    }

    @Test
    public void lostNetworkShowsAToast() throws Exception {
        // MainActivity's start-up needs a server, so one is started and then stopped at the end of
        // this test.
        com.lorriria.server.GameServerStub server = TestSupport.server();
        Robolectric.buildActivity(MainActivity.class).setup(); // the app's start listens to the network
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calls onLost on every callback registered with the shadow ConnectivityManager, which
        // includes the one the launch registered.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(manager.getActiveNetwork());
        }
        assertEquals(app.getString(R.string.tips_check_net), ShadowToast.getTextOfLatestToast());
        server.stop();
    }

    @Test
    public void maintenanceDialogStaysUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkMaintenanceDialog dialog = new SdkMaintenanceDialog(activity, null);
        dialog.show();
        // The back key does not close this dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // The notice is the first child of the content view, and the title is the first child of
        // the notice.
        ViewGroup notice = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.sdk_maintenance_title), ((TextView) notice.getChildAt(0)).getText().toString());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    private static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }
}
