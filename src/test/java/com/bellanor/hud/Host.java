package com.bellanor.hud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellanor.hud.service.HUDService;
import com.bellanor.hud.service.MyScanService;
import com.bellanor.hud.until.SpeechSynthesizerWrapper;
import com.bellanor.hud.until.SynthesizerListenerWrapper;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Plays the phone's part for the app under Robolectric: starts the screens and services the app
 * asks for as Android would (a back stack, clear-top, started and bound services), answers the
 * permission dialog, keeps the task's top screen and the running services where ActivityManager
 * reports them, and turns System.exit into {@link Exit}.
 */
public class Host {
    /** The app called System.exit. */
    public static class Exit extends SecurityException {
    }

    public final Application app = RuntimeEnvironment.getApplication();
    /** Intents for other apps (calls, settings, Bluetooth), in order. */
    public final List<Intent> outside = new ArrayList<>();
    /** Whether the permission dialog is answered "allow". */
    public boolean allowPermissions = true;
    private final ShadowApplication shadowApp = shadowOf(app);
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private ShadowActivity.PermissionsRequest answered;

    private static Thread appThread;

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // only the app's exits: the test runner ends its own process as usual
                if (Thread.currentThread() == appThread) {
                    throw new Exit();
                }
            }
        });
    }

    public Host() {
        appThread = Thread.currentThread();
        // a new phone runs the app in a new process: nothing is left from an earlier one on the
        // event bus, in the speech engines, the microphone or on the speaker
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        if (SynthesizerListenerWrapper.recognizer != null) {
            SynthesizerListenerWrapper.recognizer.cancel();
        }
        ((Queue<?>) ReflectionHelpers.getStaticField(SpeechRecognizer.class, "HEARD")).clear();
        SynthesizerListenerWrapper.isInit = false;
        SpeechSynthesizerWrapper.isInit = false;
        SpeechSynthesizer.spoken().clear();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the speaker plays every sound, a short one
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // the phone's contacts and SMS inbox, empty
        PhoneProvider.install();
        // the services every screen binds are ready before it binds them
        service(new Intent(app, MyScanService.class));
        service(new Intent(app, HUDService.class));
    }

    /** Starts the app from its launcher icon. */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity start(Intent intent) {
        open(intent);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs what is due now on the main thread and carries out what the app asked for. */
    public void settle() {
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!step()) {
                return;
            }
        }
    }

    /** Lets time pass, running what falls due. */
    public void advance(long millis) {
        for (long done = 0; done < millis; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - done)));
            settle();
        }
    }

    /**
     * The back key, pressed and let go: a screen may take it in onKeyDown; else, as on the phone,
     * it ends in the screen's own finish(), which Robolectric's onBackPressed skips.
     */
    public void back() {
        Activity activity = top();
        boolean finishing = activity.isFinishing();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        if (!finishing && activity.isFinishing()) {
            activity.finish();
        }
        settle();
    }

    /** Another app (the call placed) comes to the front and is left: the top screen stops and comes back. */
    public void coverAndReturn() {
        stack.peek().pause().stop();
        settle();
        stack.peek().restart().resume();
        settle();
    }

    /** A view of the top screen or of its showing dialog, by id name. */
    public <T extends View> T view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return (T) (view != null ? view : top().findViewById(id));
    }

    public void tap(String idName) {
        view(idName).performClick();
        settle();
    }

    /** The texts the top screen and its dialog show, one per line. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        texts(top().getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence shown = text.length() > 0 ? text : ((TextView) view).getHint();
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private boolean step() {
        Intent intent;
        if (startNextService()) {
            return true;
        }
        if ((intent = shadowApp.getNextStoppedService()) != null) {
            ServiceController<? extends Service> stopped = services.remove(intent.getComponent().getClassName());
            if (stopped != null) {
                stopped.destroy();
                showRunning();
            }
            return true;
        }
        if (!stack.isEmpty() && top().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.peek().restart().resume();
            }
            showRunning();
            return true;
        }
        if ((intent = shadowApp.getNextStartedActivity()) != null) {
            open(intent);
            return true;
        }
        ShadowActivity.PermissionsRequest request = stack.isEmpty() ? null : shadowOf(top()).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            if (allowPermissions) {
                shadowApp.grantPermissions(request.requestedPermissions);
            } else {
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return true;
        }
        return false;
    }

    private boolean startNextService() {
        Intent intent = shadowApp.getNextStartedService();
        if (intent != null) {
            // straight to the service: the start commands queued together run before the connections
            service(intent).get().onStartCommand(intent, 0, 0);
        }
        return intent != null;
    }

    private ServiceController<? extends Service> service(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            controller = Robolectric.buildService(Host.<Service>appClass(name), intent);
            controller.get().onCreate();
            services.put(name, controller);
            shadowApp.setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), controller.get().onBind(intent));
            showRunning();
        }
        return controller;
    }

    /** The app's class of a screen or service the manifest names. */
    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> appClass(String name) {
        try {
            return (Class<? extends T>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void open(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            outside.add(intent);
            return;
        }
        // clear-top and singleTask: the screens above an existing one close, and it gets the intent
        boolean reuse = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || isSingleTask(component);
        if (reuse) {
            for (ActivityController<? extends Activity> controller : stack) {
                if (controller.get().getComponentName().equals(component)) {
                    boolean below = stack.peek() != controller;
                    while (stack.peek() != controller) {
                        stack.pop().pause().stop().destroy();
                    }
                    showRunning();
                    // a stopped screen comes back (restart) before its new intent, then resumes
                    if (below) {
                        controller.restart();
                    } else {
                        controller.pause();
                    }
                    controller.newIntent(intent).resume();
                    return;
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(Robolectric.buildActivity(Host.<Activity>appClass(component.getClassName()), intent));
        // the task's top is known before the screen's first onResume
        showRunning();
        // as on the phone, the services the screen started while coming up get their start
        // commands after its onResume and before a connection it bound reaches it
        stack.peek().create().start().postCreate(null).resume();
        while (startNextService()) {
        }
        stack.peek().visible().topActivityResumed(true);
    }

    private boolean isSingleTask(ComponentName component) {
        try {
            return app.getPackageManager().getActivityInfo(component, 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** What ActivityManager reports: the task's top screen and the running services. */
    private void showRunning() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = stack.peek().getIntent().getComponent();
            tasks.add(task);
        }
        shadowOf(am).setTasks(tasks);
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            running.add(info);
        }
        shadowOf(am).setServices(running);
    }
}
