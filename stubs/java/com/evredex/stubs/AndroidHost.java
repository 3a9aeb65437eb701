/*
 * Stand-in for the device around the app under Robolectric: it does what Android would do for the
 * app and what a user does on screen. It runs the main looper, starts the activities and services
 * that the app asks for, grants the VPN consent and the battery exemption, marks apps as
 * installed, taps views, and prints every toast, dialog, popup and screen that opens.
 */
package com.evredex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class AndroidHost {
    private static final String VPN_DIALOG = "com.android.vpndialogs";

    public final Application app = RuntimeEnvironment.getApplication();
    private final PrintStream out;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<Dialog> seenDialogs = new ArrayList<>();
    private int seenNotifications;
    private PopupWindow seenPopup;
    private int seenToasts;
    /** Every line printed, in order. */
    public final List<String> log = new ArrayList<>();
    /** Intents that Android itself would handle (settings screens, installers), in order. */
    public final List<Intent> systemIntents = new ArrayList<>();

    public AndroidHost(PrintStream out) {
        this.out = out;
        // The app asks for the VPN consent, which this host then grants.
        ShadowVpnService.setPrepareResult(new Intent().setClassName(VPN_DIALOG, VPN_DIALOG + ".ConfirmDialog"));
    }

    public <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(app, activityClass));
    }

    public <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        activities.add(controller);
        print("screen opens: " + activityClass.getSimpleName());
        return controller.get();
    }

    /** The top activity that is still open, or null. */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isFinishing()) return activities.get(i).get();
        }
        return null;
    }

    /** Marks an app as installed, and makes service, if given, the service it binds out. */
    public void install(String packageName, int versionCode, ComponentName service, IBinder binder) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionCode + ".0";
        info.setLongVersionCode(versionCode);
        shadowOf(app.getPackageManager()).installPackage(info);
        if (service != null) {
            shadowOf(app).setComponentNameAndServiceForBindService(service, binder);
        }
        print("installed " + packageName + " " + versionCode);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    /** Lets the app run for millis: the main looper and the app's own threads. */
    public void run(long millis) {
        runUntil(() -> false, millis);
        step();
    }

    /** Runs until condition holds or timeoutMillis have passed; tells whether it held. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    private void step() {
        // Delayed messages on the main looper become due only as steps add up 10 ms at a time, not
        // on their own as they would on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        destroyFinished();
        startActivities();
        startServices();
        showNew();
    }

    /** Takes the activities that are finishing through pause, stop and destroy, as Android does. */
    private void destroyFinished() {
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).get().isFinishing()) {
                activities.remove(i--).pause().stop().destroy();
            }
        }
    }

    private void startActivities() {
        ShadowApplication application = shadowOf(app);
        Intent intent;
        while ((intent = application.getNextStartedActivity()) != null) {
            Activity requester = top();
            if (requester != null) {
                shadowOf(requester).getNextStartedActivityForResult();
            }
            ComponentName component = intent.getComponent();
            ResolveInfo resolved = component == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
            if (resolved != null) {
                component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
            }
            String action = intent.getAction();
            // In this stub every consent intent is answered RESULT_OK at once, unlike Android,
            // which shows the system consent dialog and lets the user refuse.
            if (component != null && VPN_DIALOG.equals(component.getPackageName())) {
                print("VPN consent granted");
                shadowOf(requester).receiveResult(intent, Activity.RESULT_OK, null);
            } else if (Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(action)) {
                // The exemption is granted without asking, whereas Android shows a prompt that the
                // user may decline.
                shadowOf((PowerManager) app.getSystemService(PowerManager.class))
                        .setIgnoringBatteryOptimizations(app.getPackageName(), true);
                print("battery optimisation: " + app.getPackageName() + " exempted");
                shadowOf(requester).receiveResult(intent, Activity.RESULT_OK, null);
            } else if (component != null && component.getPackageName().equals(app.getPackageName())) {
                try {
                    launch(Class.forName(component.getClassName()).asSubclass(Activity.class), intent);
                } catch (ClassNotFoundException e) {
                    print("no such activity: " + component.getClassName());
                }
            } else {
                systemIntents.add(intent);
                print("Android opens: " + (action != null ? action : "") + " " + intent.getDataString());
            }
        }
    }

    private void startServices() {
        ShadowApplication application = shadowOf(app);
        Intent intent;
        while ((intent = application.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            // Services of other packages are never started here, where Android would start an
            // exported one.
            if (!intent.getComponent().getPackageName().equals(app.getPackageName())) {
                continue;
            }
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent)
                            .create();
                } catch (ClassNotFoundException e) {
                    print("no such service: " + name);
                    continue;
                }
                services.put(name, controller);
                print("service starts: " + name.substring(name.lastIndexOf('.') + 1));
            }
            // Each start is passed startId 1 in this stub, unlike Android, which gives every start
            // of a running service a new startId.
            controller.withIntent(intent).startCommand(0, 1);
        }
        while ((intent = application.getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
                print("service stops: " + intent.getComponent().getShortClassName());
            }
        }
    }

    private void showNew() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; seenToasts < toasts.size(); seenToasts++) {
            print("toast: " + textOf(toasts.get(seenToasts)));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!seenDialogs.contains(dialog) && dialog.isShowing()) {
                seenDialogs.add(dialog);
                print("dialog: " + describe(dialog));
            }
        }
        for (; seenNotifications < NotificationLog.posted.size(); seenNotifications++) {
            print("notification: " + describe(NotificationLog.posted.get(seenNotifications)));
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup != seenPopup && popup.isShowing()) {
            seenPopup = popup;
            print("popup: " + texts(popup.getContentView()));
        }
    }

    private static String textOf(Toast toast) {
        CharSequence text = ReflectionHelpers.getField(shadowOf(toast), "text");
        if (text == null && toast.getView() != null) return texts(toast.getView());
        return String.valueOf(text);
    }

    /** The texts of a notification's own view, or its content text. */
    public String describe(Notification notification) {
        if (notification.contentView != null) {
            return texts(notification.contentView.apply(app, new FrameLayout(app)));
        }
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static String describe(Dialog dialog) {
        if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getTitle().length() > 0) {
            return shadowOf((AlertDialog) dialog).getTitle() + " | " + shadowOf((AlertDialog) dialog).getMessage();
        }
        return texts(dialog.getWindow().getDecorView());
    }

    /** The texts that a view shows, joined. */
    public static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        return builder.toString().trim();
    }

    private static void collect(View view, StringBuilder builder) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), builder);
            }
        }
    }

    /** The shown view with this id name (or number): popup first, then dialogs, then screens. */
    public View find(String idName) {
        return find(idName, 0);
    }

    /** The index-th shown view with this id name (or number), rows of lists included. */
    public View find(String idName, int index) {
        int id = idName.matches("\\d+") ? Integer.parseInt(idName)
                : app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) roots.add(popup.getContentView());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (!activity.isFinishing()) roots.add(activity.getWindow().getDecorView());
        }
        List<View> found = new ArrayList<>();
        for (View root : roots) {
            collect(root, id, found);
        }
        return index < found.size() ? found.get(index) : null;
    }

    private static void collect(View view, int id, List<View> found) {
        if (!view.isShown()) return;
        if (view.getId() == id) found.add(view);
        if (view instanceof ListView && ((ListView) view).getChildCount() == 0) {
            shadowOf((ListView) view).populateItems();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    public boolean tap(String idName, int index) {
        View view = find(idName, index);
        print("tap " + idName + (index > 0 ? " " + index : "") + (view == null ? ": not on screen" : ""));
        // performClick runs only the click listener; unlike a real tap, no touch events are
        // dispatched, so touch listeners never run.
        if (view != null) view.performClick();
        step();
        return view != null;
    }

    public boolean tap(String idName) {
        return tap(idName, 0);
    }

    void print(String line) {
        line = line.replace('\n', ' ');
        log.add(line);
        out.println(line);
    }

    /** The first printed line that contains text, or null. */
    public String printed(String text) {
        for (String line : log) {
            if (line.contains(text)) return line;
        }
        return null;
    }
}
