/*
 * Runs the app under Robolectric as a phone would and plays both the user and the host through
 * text commands. launch() grants the manifest's permissions, routes AsyncTasks to a counting
 * single-thread executor, starts the launcher activity and settles. Each command() acts on the
 * screen, then settle() runs pending main-looper work, background tasks, short delays and due
 * alarms, and followIntents() turns the starts, stops and finish() calls Robolectric records into
 * lifecycle steps on a list of activity controllers kept as the back stack. Views are found by id
 * name or text, with an open dialog searched first, and printScreen() dumps views, dialogs, new
 * toasts and notifications.
 */
package com.draveren.psppark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.draveren.psppark.services.PspFCMService;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.vision.CameraSource;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.firebase.messaging.RemoteMessage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (GUIDE section 3): runs the app in Robolectric as a phone does, the Application from the manifest and
 * then its launcher activity, and plays the user and the host through text commands. StartApp reads them from
 * standard input; tests call launch() and the same commands.
 */
public class AppDriver {

    /** Simulated time a command may let pass, so that countdowns and other short delays run out. */
    static final long SETTLE_MS = 10_000;

    /**
     * The application supplies the package manager, the system services and the shadow queues of
     * started activities and services that followIntents drains.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The back stack, bottom first; the last controller is the foreground activity, the one top()
     * returns.
     */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Maps a child screen to the intent its caller passed to startActivityForResult, so that its
     * result can go back to the screen below when it finishes.
     */
    final Map<ActivityController<? extends Activity>, Intent> startedForResult = new HashMap<>();
    /**
     * One controller per service class, so a second start reaches the same service instance rather
     * than creating another.
     */
    final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    PrintStream out = System.out;
    /** Prints each screen that is left, so that the work of screens passed through shows. */
    boolean trace;
    /**
     * How many toasts have already been printed, so printScreen shows each toast once.
     */
    int toastsSeen;
    /**
     * Milliseconds that time() has moved past the real wall clock; only RTC alarms read it. "time
     * +30" adds 1,800,000.
     */
    long wallClockAhead;
    /**
     * Surface callbacks that have already had surfaceCreated, so repeated camera commands do not
     * create them again.
     */
    final java.util.Set<SurfaceHolder.Callback> surfacesCreated = new java.util.HashSet<>();

    public static AppDriver launch() {
        return launch(null);
    }

    /**
     * The Application is already created by Robolectric; grants the manifest's permissions and starts the launcher.
     * With an output, every screen left on the way is printed to it.
     */
    public static AppDriver launch(PrintStream trace) {
        AppDriver d = new AppDriver();
        // Set before the launcher starts, so that even the first screen's AsyncTasks are counted
        // by settle().
        ShadowPausedAsyncTask.overrideExecutor(d.asyncTasks);
        if (trace != null) {
            d.out = trace;
            d.trace = true;
        }
        try {
            String[] perms = d.app.getPackageManager()
                    .getPackageInfo(d.app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null when the manifest requests none; otherwise every
            // permission is granted, so no permission prompt blocks the run.
            if (perms != null) shadowOf(d.app).grantPermissions(perms);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        d.start(d.app.getPackageManager().getLaunchIntentForPackage(d.app.getPackageName()));
        // Settling here lets the launcher's start-up work and any screens it opens at once finish
        // before the first command.
        d.settle();
        return d;
    }

    public Activity top() {
        // Null once every activity has finished and been removed.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs one command line; false on quit. */
    public boolean command(String line) throws Exception {
        // At most three words, so the text of "type" keeps its spaces: "type lotNo A 12" gives
        // ["type", "lotNo", "A 12"].
        String[] w = line.trim().split("\\s+", 3);
        // Everything after the verb, so "tap Pay now" gives "Pay now"; a single word gives "".
        String rest = line.trim().contains(" ") ? line.trim().substring(w[0].length()).trim() : "";
        switch (w[0]) {
            // An empty line or "screen" only settles; run() prints the screen afterwards.
            case "": case "screen": break;
            case "quit": return false;
            case "tap": tap(rest); break;
            case "hold": hold(rest); break;
            // "type ID" with no text sets the field to empty.
            case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
            case "back": back(); break;
            case "shot": shot(new File(rest)); break;
            case "location": location(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
            case "push": push(rest); break;
            case "camera": camera(new File(rest)); break;
            case "place": place(rest); break;
            case "contact": contact(rest); break;
            // "+30" and "30" both mean 30 minutes.
            case "time": time(Long.parseLong(w[1].replace("+", ""))); break;
            // An unknown verb prints the list and still returns true, so the run goes on.
            default: out.println("? commands: tap ID|TEXT, hold ID|TEXT, type ID TEXT, back, screen, shot FILE, location LAT LNG,"
                    + " push KEY=VALUE..., camera FILE, place NAME LAT LNG, contact NAME NUMBER, time +MINUTES, quit");
        }
        // Every command settles, so the printed screen shows its effects.
        settle();
        return true;
    }

    /** Reads commands one a line, printing the screen after each, until quit or the end of input. */
    public void run(InputStream in) throws Exception {
        printScreen();
        BufferedReader r = new BufferedReader(new InputStreamReader(in));
        for (String line; (line = r.readLine()) != null; ) {
            out.println("> " + line);
            try {
                if (!command(line)) break;
            } catch (Exception | AssertionError e) {
                // A failing command is reported and the next line is still read.
                // NumberFormatException is an IllegalArgumentException, so a bad number gets only
                // a message, like "nothing to tap".
                out.println("! " + e);
                if (!(e instanceof IllegalArgumentException)) e.printStackTrace(out);
            }
            printScreen();
        }
    }

    // ---- pending work and the activity stack

    /** Lets the main looper, AsyncTasks and short delays run, and follows started activities, services and finish(). */
    /**
     * AsyncTask's default executor, one task at a time as on a phone, counting the tasks not yet done: the thread
     * pool's own counts miss a task that a worker has taken but not started.
     */
    final AtomicInteger tasksInFlight = new AtomicInteger();
    /**
     * One worker thread runs the tasks in the order they were submitted.
     */
    final ExecutorService serial = Executors.newSingleThreadExecutor();
    final Executor asyncTasks = r -> {
        // Counted before the task is queued, so settle() sees it even while no worker has picked
        // it up yet.
        tasksInFlight.incrementAndGet();
        serial.execute(() -> {
            try {
                r.run();
            } finally {
                // Decremented in finally, so a task that throws still stops being counted and
                // settle() does not wait for it.
                tasksInFlight.decrementAndGet();
            }
        });
    };

    public void settle() {
        // Tasks sent to the shared pool through executeOnExecutor do not pass the counter, so
        // settle() also checks the pool's active count and queue.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Only delayed main-looper tasks due within SETTLE_MS of simulated time are run; later
        // ones wait for a "time" command.
        long horizon = SystemClock.uptimeMillis() + SETTLE_MS;
        // A cap of two minutes of real time, so work that never quietens cannot hold a command
        // forever.
        long deadline = System.currentTimeMillis() + 120_000;
        // Three rounds in a row with nothing to do are needed, with 10 ms real pauses, so a result
        // a worker thread posts just after one empty round is still caught.
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < deadline; ) {
            looper.idle();
            // HandlerThreads, such as those of services, are idled too, since their work can post
            // back to the main looper.
            for (Looper l : ShadowLooper.getAllLoopers()) if (l != Looper.getMainLooper()) shadowOf(l).idle(); // services' own threads
            boolean moved = followIntents();
            if (moved || tasksInFlight.get() > 0 || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !looper.isIdle()) {
                quiet = 0;
                // The real-time pause is taken only while waiting on other threads; when intents
                // moved, the next round starts at once.
                if (!moved) sleep(10);
                continue;
            }
            // The main looper is idle here, so the only work left is delayed. If now is 1,000 ms,
            // the next task is at 4,000 and the horizon is 11,000, the clock advances 3,000 ms.
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next > 0 && next <= horizon) {
                looper.idleFor(Duration.ofMillis(Math.max(0, next - SystemClock.uptimeMillis())));
                quiet = 0;
                continue;
            }
            // A round with no work, no due delay and no lifecycle change.
            quiet++;
            sleep(10);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep cleared.
            Thread.currentThread().interrupt();
        }
    }

    private boolean followIntents() {
        // Alarms fire first, so the intents they send are handled in this same pass.
        boolean moved = fireDueAlarms();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; moved = true) startService(i);
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; moved = true) {
            // A stopped service is found by its component's class; with no component, or a class
            // that is not loaded, nothing is destroyed.
            ServiceController<? extends Service> c = i.getComponent() == null ? null : services.remove(classOf(i.getComponent().getClassName()));
            if (c != null) c.destroy();
        }
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; moved = true) start(i);
        // Walks from the top down, so removing an entry never skips the next one to check.
        for (int k = stack.size() - 1; k >= 0; k--) {
            ActivityController<? extends Activity> c = stack.get(k);
            if (!c.get().isFinishing()) continue;
            moved = true;
            boolean wasTop = k == stack.size() - 1;
            stack.remove(k);
            // Only the top activity is resumed, so only it is paused and stopped; lower ones were
            // already stopped by start().
            if (wasTop) c.pause().stop();
            c.destroy();
            Intent request = startedForResult.remove(c);
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> prev = stack.get(stack.size() - 1);
                // A result is delivered only when the finished screen was on top and had been
                // started for a result.
                if (request != null) shadowOf(prev.get()).receiveResult(
                        request, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                // The screen below returns to the foreground as on a phone: restart, resume, then
                // told it is the top resumed activity.
                prev.restart().resume().topActivityResumed(true);
            }
        }
        return moved;
    }

    /**
     * The clock moves on: the main looper's clock (SystemClock, Handler delays) and, for alarms, the wall clock,
     * which Robolectric leaves real for the app (System.currentTimeMillis does not move).
     */
    public void time(long minutes) {
        wallClockAhead += minutes * 60_000;
        // The main looper runs everything due in these minutes now, and alarms due by then fire
        // during the settle() that follows the command.
        looper.idleFor(Duration.ofMinutes(minutes));
    }

    /** The alarms whose time has come, by the wall clock (RTC) or the time since boot (ELAPSED_REALTIME). */
    private boolean fireDueAlarms() {
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        boolean fired = false;
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
            boolean rtc = a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP;
            // RTC alarms compare with the real wall clock plus wallClockAhead; the others compare
            // with elapsedRealtime, which the looper's clock moves. An RTC alarm set 15 minutes
            // ahead fires after "time +15".
            if (a.triggerAtTime <= (rtc ? System.currentTimeMillis() + wallClockAhead : SystemClock.elapsedRealtime())) {
                am.fireAlarm(a);
                fired = true;
            }
        }
        return fired;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        // Only activities declared by this app are run; intents for other apps, such as a browser
        // or dialer, are printed and dropped.
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        ActivityInfo ai = ri == null ? null : ri.activityInfo;
        if (ai == null || !ai.packageName.equals(app.getPackageName())) {
            out.println("(intent outside the app: " + intent + ")");
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(ai.name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // finish() only marks the old screens; followIntents() removes them on its next pass,
        // after the new screen is on top.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) finishAbove(0);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // Finishes the first instance of the class and everything above it, that instance
            // included, so a fresh one takes its place.
            for (int k = 0; k < stack.size(); k++) if (stack.get(k).get().getClass() == cls) finishAbove(k);
        }
        ActivityController<? extends Activity> prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        Intent request = null;
        if (prev != null) {
            // With tracing, the screen being left is printed before it changes.
            if (trace) printScreen();
            // Matches by identity the intent the current top passed to startActivityForResult;
            // entries before the match are drained, and a request code of -1 means no result is
            // wanted.
            for (IntentForResult r; (r = shadowOf(prev.get()).getNextStartedActivityForResult()) != null; ) {
                if (r.intent == intent) {
                    if (r.requestCode >= 0) request = intent;
                    break;
                }
            }
            prev.pause();
        }
        // setup() runs create, start, post-create, resume and makes the window visible.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        if (request != null) startedForResult.put(c, request);
        // The order follows a phone: the old screen pauses, the new one resumes, then the old one
        // stops.
        if (prev != null) prev.stop();
    }

    private void finishAbove(int k) {
        // Marks every screen from the top down to index k, k included.
        for (int j = stack.size() - 1; j >= k; j--) stack.get(j).get().finish();
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
            // An explicit component gives the class; otherwise the manifest's match for an
            // implicit intent does; with neither the intent is ignored.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : ri != null ? ri.serviceInfo.name : null;
            if (name == null) return;
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
            ServiceController<? extends Service> c = services.get(cls);
            // The service is created only on its first start; later starts only deliver the
            // intent.
            if (c == null) services.put(cls, c = Robolectric.buildService(cls, intent).create());
            c.withIntent(intent).startCommand(0, services.size());
        } catch (Exception e) {
            // A failing service is printed rather than thrown, so settling and the run go on.
            out.println("(service " + intent + " failed: " + e + ")");
        }
    }

    // ---- the user's part

    public void tap(String what) throws Exception {
        View v = find(what);
        if (v == null) {
            // Text not found on screen is tried against posted notifications, which throws
            // IllegalArgumentException if none match.
            tapNotification(what);
            return;
        }
        // Walks up from the found view, often a label inside a button or row, to the first
        // ancestor that reacts. One with a listener wins first, then a row of a list gets an item
        // click, then any clickable view.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isClickable() && c.hasOnClickListeners()) {
                c.performClick();
                return;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (c.isClickable()) {
                c.performClick();
                return;
            }
        }
        // Nothing on the way up qualified, so the found view itself is clicked.
        v.performClick();
    }

    /** A long press on a view or a list row. */
    public void hold(String what) {
        View v = find(what);
        // Unlike tap, there is no fallback to notifications.
        if (v == null) throw new IllegalArgumentException("nothing to hold: " + what);
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            // When performLongClick returns false the walk goes on upward.
            if (c.isLongClickable() && c.performLongClick()) return;
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, c, pos, list.getItemIdAtPosition(pos));
                }
                // Stops at the first list row even when the list has no long-click listener.
                return;
            }
        }
    }

    /** A posted notification, by its title or text, tapped in the notification shade. */
    void tapNotification(String what) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.service.notification.StatusBarNotification posted : nm.getActiveNotifications()) {
            Notification n = posted.getNotification();
            // Matches against "title | text", case ignored, by substring; a missing title or text
            // appears as "null".
            String shown = n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (n.contentIntent != null && shown.toLowerCase().contains(what.toLowerCase())) {
                // Sending the PendingIntent records the activity start, which the next settle()
                // runs.
                n.contentIntent.send();
                // Auto-cancel notifications are removed as the shade removes them when tapped.
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(posted.getTag(), posted.getId());
                return;
            }
        }
        throw new IllegalArgumentException("nothing to tap: " + what);
    }

    public void type(String id, String text) {
        View v = find(id);
        // Any TextView is accepted, not only an EditText.
        if (!(v instanceof TextView)) throw new IllegalArgumentException("no text field: " + id);
        // Focus is taken first so that focus listeners run before the text changes.
        v.requestFocus();
        ((TextView) v).setText(text);
    }

    public void back() {
        Dialog d = topDialog();
        // An open dialog takes the back press before the activity does.
        if (d != null) d.onBackPressed();
        else {
            // the back key as the phone sends it, so that a screen's own key handling runs
            Activity a = top();
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    /** The view shown with this id name or text, in the open dialog first. */
    public View find(String what) {
        List<View> views = new ArrayList<>();
        Dialog d = topDialog();
        // Dialog views are collected before the activity's, so within each pass below a dialog's
        // match wins.
        if (d != null) collect(d.getWindow().getDecorView(), views);
        if (top() != null) collect(top().getWindow().getDecorView(), views);
        // Three passes, each over every view: exact id name, then exact text ignoring case, then
        // text containing. "pay" misses id "payOnline" and is found by the third pass in "Pay
        // online".
        for (View v : views) if (what.equals(idName(v))) return v;
        for (View v : views) if (v instanceof TextView && what.equalsIgnoreCase(text(v))) return v;
        for (View v : views) if (v instanceof TextView && text(v).toLowerCase().contains(what.toLowerCase())) return v;
        return null;
    }

    private static void collect(View v, List<View> views) {
        // A hidden view and its whole subtree are skipped, so invisible views cannot be tapped or
        // matched.
        if (!v.isShown()) return;
        views.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), views);
        }
    }

    Dialog topDialog() {
        List<Dialog> shown = dialogs();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** The dialogs open over the foreground activity (or over none), oldest first. */
    List<Dialog> dialogs() {
        List<Dialog> open = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The context is unwrapped through ContextWrappers, such as a themed wrapper, to find
            // the owning activity.
            Context c = d.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            // Dialogs of background activities are left out; a dialog with no activity behind it
            // is kept.
            if (d.isShowing() && (!(c instanceof Activity) || c == top())) open.add(d);
        }
        return open;
    }

    // ---- the host's part

    public void location(double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The same fix is sent through both GPS and network providers, with 5 m accuracy and the
        // current time, so a listener on either one receives it.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setAccuracy(5);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
        }
    }

    /** An FCM message with these data pairs (KEY=VALUE or KEY="VALUE WITH SPACES"), delivered to the app's messaging service as Google Play services does. */
    public void push(String pairs) {
        Bundle data = new Bundle();
        // Each pair is KEY= followed by a quoted value (group 2) or a run of non-spaces (group 3):
        // title="Parking ends" id=7 gives title "Parking ends" and id "7".
        Matcher m = Pattern.compile("(\\S+?)=(?:\"([^\"]*)\"|(\\S*))").matcher(pairs);
        while (m.find()) data.putString(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
        // A fresh service instance per message, destroyed after delivery, created as Play services
        // does.
        ServiceController<PspFCMService> c = Robolectric.buildService(PspFCMService.class).create();
        c.get().onMessageReceived(new RemoteMessage(data));
        c.destroy();
    }

    /** The image the camera stand-in shows the barcode detector. */
    public void camera(File image) {
        List<View> views = new ArrayList<>();
        collect(top().getWindow().getDecorView(), views);
        for (View v : views) {
            if (!(v instanceof SurfaceView)) continue;
            // the phone creates a shown preview's surface once
            ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            // Surfaces are created once per callback and before the image is set, so the preview
            // is running when the image arrives.
            for (SurfaceHolder.Callback cb : h.getCallbacks()) if (surfacesCreated.add(cb)) cb.surfaceCreated(h);
        }
        CameraSource.setImageFile(image);
    }

    /** A pick in the open Places autocomplete (the Places stand-in hands it on); the name may hold spaces. */
    public void place(String args) {
        // The last two words are latitude and longitude and the rest is the name: "place Central
        // Market 3.14 101.69" gives the name "Central Market".
        String[] w = args.trim().split("\\s+");
        String name = String.join(" ", java.util.Arrays.copyOf(w, w.length - 2));
        LatLng at = new LatLng(Double.parseDouble(w[w.length - 2]), Double.parseDouble(w[w.length - 1]));
        // pick() returns false when no autocomplete screen is waiting for a result.
        if (!Autocomplete.pick(Place.builder().setId(name).setName(name).setLatLng(at).build())) {
            out.println("(no autocomplete open that takes " + name + ")");
        }
    }

    /** The contacts app's answer to the screen's pending pick: the contact (the name may hold spaces), through its provider. */
    public void contact(String args) {
        String a = args.trim();
        // The last space splits name from number: "Test User 0123" gives "Test User" and "0123".
        int cut = a.lastIndexOf(' ');
        Contacts.picked = new Object[] {a.substring(0, cut).trim(), a.substring(cut + 1)};
        // Searches the top screen's for-result starts for an ACTION_PICK, either sent directly or
        // wrapped in a chooser.
        for (IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            Intent pick = Intent.ACTION_CHOOSER.equals(r.intent.getAction()) ? r.intent.getParcelableExtra(Intent.EXTRA_INTENT) : r.intent;
            if (pick == null || !Intent.ACTION_PICK.equals(pick.getAction())) continue;
            // Registers the provider under the contacts authority, so the app's query on the
            // returned URI reaches Contacts.
            Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
            // The result goes back under the intent the app actually sent, the chooser where there
            // was one.
            shadowOf(top()).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
            return;
        }
        out.println("(no contact pick open)");
    }

    /** The contacts app's provider: the one picked contact. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates can read what contact() set.
         */
        static Object[] picked;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Every query returns this one row of name and number, whatever the URI, projection or
            // selection.
            c.addRow(picked);
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    // ---- the screen

    public void printScreen() {
        Activity a = top();
        out.println("== " + (a == null ? "(no activity)" : a.getClass().getName()));
        if (a != null) printViews(a.getWindow().getDecorView(), "  ");
        for (Dialog d : dialogs()) {
            out.println("-- dialog " + d.getClass().getSimpleName());
            printViews(d.getWindow().getDecorView(), "  ");
        }
        // Only a toast newer than the last one printed is shown; a custom toast without plain text
        // is read from its view.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            String t = ShadowToast.getTextOfLatestToast();
            View tv = ShadowToast.getLatestToast().getView();
            if ((t == null || t.isEmpty()) && tv != null) t = allText(tv).trim();
            out.println("-- toast: " + t);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification still posted is printed on every screen, not only new ones.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            out.println("-- notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        out.flush();
    }

    /** The texts of a view that is not on screen (a custom toast's). */
    private static String allText(View v) {
        if (v instanceof TextView) return text(v) + " ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(allText(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private void printViews(View v, String indent) {
        if (!v.isShown()) return;
        // Lists print their own line, and their rows are indented four more spaces.
        boolean list = v instanceof AdapterView || v instanceof RecyclerView;
        boolean print = list || v instanceof TextView || v instanceof ImageView;
        if (print) {
            StringBuilder sb = new StringBuilder(indent);
            String id = idName(v);
            sb.append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            if (v instanceof TextView) sb.append(" \"").append(text(v)).append('"');
            // The hint is printed only while the field is empty.
            if (v instanceof EditText && ((EditText) v).getText().length() == 0 && ((EditText) v).getHint() != null) {
                sb.append(" (hint \"").append(((EditText) v).getHint()).append("\")");
            }
            if (v instanceof CompoundButton) sb.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
            if (!v.isEnabled()) sb.append(" (disabled)");
            if (list) sb.append(" rows:");
            out.println(sb);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printViews(((ViewGroup) v).getChildAt(i), list ? indent + "    " : indent);
            }
        }
    }

    static String idName(View v) {
        // A view with no id prints as "-".
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            // An id with no resource name, such as one set from code, prints in hex.
            return "#" + Integer.toHexString(v.getId());
        }
    }

    private static String text(View v) {
        CharSequence t = ((TextView) v).getText();
        // Newlines are escaped so each view stays on one printed line.
        return t == null ? "" : t.toString().replace("\n", "\\n");
    }

    /** Draws the activity and any open dialog into a PNG. */
    public void shot(File file) throws Exception {
        View root = top().getWindow().getDecorView();
        // At least 1×1, since a window not yet laid out measures 0 and a bitmap cannot have a zero
        // size.
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // A white background, so transparent areas are not left empty in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        Dialog d = topDialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            // The dialog is drawn centred over the activity, as it appears on a phone.
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out.println("(saved " + file + ", " + w + "x" + h + ")");
    }
}
