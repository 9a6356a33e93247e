/*
 * Base for the Robolectric tests. Before each test it starts a new ShopServer and puts whatever
 * start() returns in the system property named by ApiRequest.HOST_PROPERTY. After the test it
 * waits for pending calls, stops the server and clears the property. Screens are opened through
 * AgentActivity intents and driven with helpers that type, click, drag and find views by their
 * text, running the main looper after each step so the results show. settle and waitFor keep
 * idling the main looper while work queued on AsyncTask.SERIAL_EXECUTOR runs, since an answer
 * reaches its screen only through the main thread.
 */
package com.drararia.westore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.activity.AgentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;

import api.ApiRequest;
import server.ShopServer;

/**
 * Runs the app against a stand-in server started for each test, and drives its screens as a
 * user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Fresh for each test. Subclasses read its data through it, and whileServerWaits locks on it.
     */
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = new ShopServer();
        // Set before any screen is opened, so the value is already in place when the test's first
        // call is made.
        System.setProperty(ApiRequest.HOST_PROPERTY, server.start());
    }

    @After
    public void stopServer() {
        // lets the calls still under way finish, so that none holds up the next test's calls
        settle();
        // Stopped only after settle has drained the pending calls. The property is cleared last,
        // so the next test starts with nothing set.
        server.stop();
        System.clearProperty(ApiRequest.HOST_PROPERTY);
    }

    protected static AgentApplication app() {
        return (AgentApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Opens a screen as the app does: AgentActivity with the screen's code.
     */
    protected static AgentActivity open(int code) {
        return open(AgentActivity.newIntent(app(), code));
    }

    protected static AgentActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume. idle then runs what those
        // steps posted to the main looper.
        ActivityController<AgentActivity> controller = Robolectric.buildActivity(AgentActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * The screen that the activity shows.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends BaseFragment> T screen(AgentActivity activity) {
        // Gives null if the container holds no fragment. Because the cast is unchecked, a wrong T
        // fails with ClassCastException where the result is assigned, not here.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Lets the calls under way finish and their answers reach the screens.
     */
    protected static void settle() {
        // Each round queues an empty marker behind everything on the serial executor. Being
        // serial, the executor runs the marker only after all earlier tasks, so its completion,
        // with waitFor idling the main looper meanwhile, means those tasks are done.
        while (true) {
            FutureTask<Void> drained = new FutureTask<Void>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(drained);
            waitFor(drained::isDone);
            // The second marker is waited for with the main thread held still. A task that needs
            // the main thread therefore keeps it from finishing within 500 ms.
            FutureTask<Void> again = new FutureTask<Void>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(again);
            try {
                // done without running the main thread: the answers left no new call behind
                again.get(500, TimeUnit.MILLISECONDS);
                return;
            } catch (TimeoutException e) {
                // a new call waits for the main thread: let it run too
            } catch (Exception e) {
                // Interruption or a failed marker is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs the steps while the server holds its answers back: the call that the first step starts
     * has reached the server before the second step runs.
     */
    protected void whileServerWaits(Runnable first, Runnable then) {
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        // Holding the server's monitor for both steps keeps any thread that needs that monitor
        // blocked until this block ends.
        synchronized (server) {
            first.run();
            // ThreadInfo.getLockName gives the class name and identity hash, joined by '@', of the
            // monitor a thread waits on. This therefore waits until some thread is stuck on a
            // ShopServer instance. Entries are null for threads that have ended, and
            // String.valueOf turns a missing lock name into "null" rather than throwing.
            waitFor(() -> Arrays.stream(threads.getThreadInfo(threads.getAllThreadIds())).anyMatch(thread -> thread != null
                    && String.valueOf(thread.getLockName()).startsWith(ShopServer.class.getName() + "@")));
            then.run();
        }
    }

    /**
     * The screen code an intent of AgentActivity opens.
     */
    protected static int code(Intent intent) {
        // Gives -1 when the intent carries no screen code.
        return intent.getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1);
    }

    /**
     * The screen code of the next screen the activity started.
     */
    protected static int nextCode(Activity activity) {
        // Takes the start off the shadow's queue, so a second call yields the start after it.
        return code(shadowOf(activity).getNextStartedActivity());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread until the condition holds (API calls answer in the background).
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds of wall time. Every 5 ms the main looper is idled so posted
        // answers are handled, and the assertion fails the test with "timed out" once the deadline
        // passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more idle after the condition holds runs what the last step posted. A condition that
        // is already true, as in waitFor(() -> true), costs only this idle.
        idle();
    }

    /**
     * Signs in on the sign-in screen (262) as the login gate has the user do.
     */
    protected void signIn(String user, String password) {
        Activity signIn = open(AgentActivity.FRAGMENT_AGENT_DETAIL);
        type(signIn, R.id.sign_in_user, user);
        type(signIn, R.id.sign_in_password, password);
        click(signIn, R.id.sign_in_submit);
        // Finishing is taken as the sign that sign-in went through. Otherwise waitFor fails after
        // ten seconds.
        waitFor(signIn::isFinishing);
    }

    /**
     * The next activity started for a result (plain starts are passed over).
     */
    protected static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // Entries with a negative request code are plain starts. They are consumed as they are
        // skipped, and null comes back once the queue is empty.
        while (next != null && next.requestCode < 0) {
            next = shadowOf(activity).getNextStartedActivityForResult();
        }
        return next;
    }

    /**
     * Drags a finger over the view from one point to another.
     */
    protected static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // All four events share the down time, and their event times step 10 ms apart. The move
        // passes through the midpoint: from (100, 50) to (10, 50) it goes via (55, 50).
        // Coordinates are in the view's own space.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    /**
     * Swipes the row of the list to the left and taps the item of the menu that opens.
     */
    protected static void swipeMenuItem(View list, View row, int index) {
        // The drag runs from 10 px inside the row's right edge to x = 10, along the row's vertical
        // middle in list coordinates. A row 480 wide with top 120 and height 60 is dragged from
        // (470, 150) to (10, 150). Then the index-th child of the row's first child, which must be
        // a ViewGroup, is clicked.
        drag(list, row.getWidth() - 10, row.getTop() + row.getHeight() / 2f, 10, row.getTop() + row.getHeight() / 2f);
        ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(index).performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so this fails for a view
        // without one.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    protected static String text(Activity activity, int id) {
        // Searches the window's whole decor view, not just the content area.
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps the row or cell of the list or grid that shows the text.
     */
    protected static void clickItem(View list, String text) {
        AdapterView<?> adapterView = (AdapterView<?>) list;
        // Only the adapter view's laid-out children are searched, so the text must be on screen.
        View item = viewWithText(adapterView, text);
        // Climbs from the matched text view to the adapter view's direct child, the item view that
        // getPositionForView and performItemClick take.
        while (item.getParent() != adapterView) {
            item = (View) item.getParent();
        }
        int position = adapterView.getPositionForView(item);
        // Asserts that an item click listener was there to take the click.
        assertTrue(adapterView.performItemClick(item, position, adapterView.getItemIdAtPosition(position)));
        idle();
    }

    /**
     * The rows of the list's adapter, headers and footers left out.
     */
    protected static java.util.List<Object> rows(ListView list) {
        java.util.List<Object> rows = new java.util.ArrayList<Object>();
        // With a wrapping adapter, the count includes headers and footers. One header, three rows
        // and no footer give a count of 4, and i runs from 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        return rows;
    }

    /**
     * The row of the list that shows the text.
     */
    protected static View rowOf(ListView list, String text) {
        View row = viewWithText(list, text);
        // Climbs from the matched text view to the list's direct child.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * The last dialog shown that holds the view.
     */
    protected static Dialog dialogWith(int id) {
        Dialog found = null;
        // Shown dialogs come in the order they appeared. The loop keeps overwriting found, so the
        // latest dialog holding the id wins, and null means none does.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = dialog.findViewById(id) != null ? dialog : found;
        }
        return found;
    }

    /**
     * The first view under the root whose text is the given one.
     */
    protected static View viewWithText(View root, String text) {
        // Searches depth first, parents before children, and matches the whole text exactly.
        // Hidden views are searched too, and null comes back when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
