/*
 * Exercises MainView on a plain Activity that carries the app's activity_main layout: loading
 * progress and tips, logo placement for a given screen, the debug console with its background
 * memory sampler, and the network-failure event. setUp clears static state through
 * TestSupport.reset before building the activity, so EventBus and the singletons start empty. The
 * sampler check finds MainView's worker threads by their stack frames. The network test registers
 * this class on EventBus and collects what MainView posts into events.
 */
package com.lorriria.driverlibrary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorriria.TestSupport;
import com.lorriria.driverlibrary.activity.ConsoleActivity;
import com.lorriria.nw.global.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainViewTest {
    private Activity activity;
    private MainView mainView;
    /**
     * Holds copies made with Message.obtain(message), so later changes to a posted Message do not
     * alter what was recorded.
     */
    private final List<Message> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_main);
        // MainView is built only after setContentView, so the views it is handed come from
        // activity_main.
        mainView = new MainView(activity);
    }

    @Subscribe
    public void onEvent(Message message) {
        events.add(Message.obtain(message));
    }

    @Test
    public void loadingShowsProgressTipsAndTheClearButton() {
        ProgressBar bar = activity.findViewById(R.id.progress_pb);
        TextView percent = activity.findViewById(R.id.progress_tv);
        TextView tips = activity.findViewById(R.id.tips_tv);
        Button clear = activity.findViewById(R.id.btn_clear_cache);
        mainView.setLoadingView(bar, percent, tips, clear);
        mainView.setLoadingProgress(40, R.string.tips_check_net);
        mainView.setLoadingProgress(55, 0);                      // 0 keeps the tip shown
        // setLoadingTv is what gives the clear button its btn_clear_cache text.
        mainView.setLoadingTv();
        // Only the last call counts: 55 gives "55%" and a bar at 55. The tip is still the one set
        // by the 40 call.
        assertEquals("55%", percent.getText().toString());
        assertEquals(55, bar.getProgress());
        assertEquals(activity.getString(R.string.tips_check_net), tips.getText().toString());
        assertEquals(activity.getString(R.string.btn_clear_cache), clear.getText().toString());
    }

    /**
     * 360x640 dp at xxhdpi (density 3) gives a 1080x1920 px screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void logoLayoutFollowsScreenSafeAreaAndCutout() {
        RelativeLayout content = new RelativeLayout(activity);
        ImageView logo = new ImageView(activity);
        // 325 * 1080 / 640 is 548.4375, which integer division cuts to 548, and 960 + 548 = 1508.
        mainView.setLogoView(content, logo, false);              // 1080x1920: 960 + 325 * 1080 / 640
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
        assertEquals(1508, params.topMargin);
        assertEquals(45, params.leftMargin);
        assertEquals(View.VISIBLE, logo.getVisibility());
        // At density 3, 120 px is 40 dip, so 1508 + 40 = 1548.
        mainView.setLogoView(content, logo, true);               // safe area: + 120 px in dip
        assertEquals(1548, ((RelativeLayout.LayoutParams) content.getLayoutParams()).topMargin);
        // The real height is now 180 px above the 1920 px display height.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRealHeight(2100);
        mainView.setLogoView(content, logo, false);              // cutout: pushed down 180, no room for the logo
        // 1508 + 180 = 1688, which leaves no room below for the logo, so the logo is hidden.
        assertEquals(1688, ((RelativeLayout.LayoutParams) content.getLayoutParams()).topMargin);
        assertEquals(View.GONE, logo.getVisibility());
    }

    @Test
    public void debugConsoleSendsInputAndShowsTheMemoryLine() {
        TextView memory = activity.findViewById(R.id.tv_memory);
        View console = activity.findViewById(R.id.console_btn);
        View send = activity.findViewById(R.id.send_btn);
        View panel = activity.findViewById(R.id.debug_edit_text);
        EditText input = activity.findViewById(R.id.edt_input);
        // The "1.2.0" and "dev1" arguments are the version and device text handed to the debug
        // view. They are not asserted here.
        mainView.setDebugView(memory, console, "1.2.0", "dev1", send, panel);
        String[] sent = new String[1];
        // Sampler threads already running before this test are recorded, so that only the ones
        // started below are counted.
        Set<Thread> others = samplers(new HashSet<>());
        mainView.showDebug(true);
        mainView.showDebug(true, msg -> sent[0] = msg);          // replaces the memory sampler started above
        // Exactly one new sampler must stay alive. A second showDebug(true) that left the first
        // sampler running would fail this check.
        assertTrue(TestSupport.until(() -> samplers(others).size() == 1, 3000));
        // VISIBLE is 0, so the OR of the three visibilities is 0 only when all three views are
        // visible.
        assertEquals(View.VISIBLE, memory.getVisibility() | console.getVisibility() | send.getVisibility());
        console.performClick();
        assertEquals(ConsoleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The send button toggles the input panel: this first click shows it and the later click
        // hides it.
        send.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        input.setText("hello");
        // btn_neg passes the typed text to the callback given to showDebug, and btn_pos empties
        // the input.
        activity.findViewById(R.id.btn_neg).performClick();
        assertEquals("hello", sent[0]);
        activity.findViewById(R.id.btn_pos).performClick();
        assertEquals("", input.getText().toString());
        send.performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // the sampler's line (it posts every 10 s; its message is sent here as it would be)
        mainView.mHandler.sendMessage(Message.obtain(null, 5, "内存：1.0 MB"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("内存：1.0 MB", memory.getText().toString());
        mainView.mHandler.sendMessage(Message.obtain(null, 5, "内存：2.0 MB"));
        mainView.showDebug(false);                               // hides, stops the sampler and drops the queued line
        shadowOf(Looper.getMainLooper()).idle();
        // After showDebug(false) no sampler started by this test may remain alive.
        assertTrue(TestSupport.until(() -> samplers(others).isEmpty(), 3000));
        // GONE is 8 and VISIBLE is 0, so the AND equals GONE only when both views are gone.
        assertEquals(View.GONE, memory.getVisibility() & console.getVisibility());
        // The queued "2.0 MB" line was dropped, so the text shown earlier stays.
        assertEquals("内存：1.0 MB", memory.getText().toString());
    }

    /** The live threads running a MainView sampler, but for those in others. */
    private static Set<Thread> samplers(Set<Thread> others) {
        Set<Thread> found = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, frames) -> {
            for (StackTraceElement frame : frames) {
                // Any frame from a MainView inner or anonymous class ("MainView$...") marks the
                // thread as a sampler, unless the thread is in others.
                if (frame.getClassName().startsWith(MainView.class.getName() + "$") && !others.contains(thread)) {
                    found.add(thread);
                }
            }
        });
        return found;
    }

    @Test
    public void netFailPostsTheErrorEvent() {
        // Registering only around the two calls keeps events limited to what these calls post.
        EventBus.getDefault().register(this);
        mainView.showNetFailDialog("-1-2", 1);
        mainView.showNetFailDialog("-3");
        EventBus.getDefault().unregister(this);
        // The two-argument form puts its int in arg1, and the one-argument form leaves arg1 at 0.
        // Both forms use what 4096 and carry the code string in obj.
        assertEquals(2, events.size());
        assertEquals(4096, events.get(0).what);
        assertEquals("-1-2", events.get(0).obj);
        assertEquals(1, events.get(0).arg1);
        assertEquals("-3", events.get(1).obj);
        assertEquals(0, events.get(1).arg1);
    }
}
