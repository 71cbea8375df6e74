package com.braverex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric the way a phone does: starts SplashActivity, lets the app's
 * threads and the main looper run, follows the Activities the app starts and finishes (with
 * their results), and makes the bridge calls a tap on the page would make. Used by the start
 * (AppConsole) and the tests.
 */
public class AppDriver {

    /** One Activity on the back stack, with who started it and how. */
    static class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Screen caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private final List<Object[]> pendingResults = new ArrayList<>();
    private int toastsSeen = 0;
    private AlertDialog dialogSeen;
    /** Toasts and native dialogs seen since the last call of {@link #takeMessages()}. */
    private final List<String> messages = new ArrayList<>();

    /** Makes /data/data/com.braverex point at the app's data directory, as on a phone. */
    public static void linkDataDirectory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Path dataDir = app.getDataDir().toPath();
        Files.createDirectories(dataDir.resolve("files"));
        Files.createDirectories(dataDir.resolve("shared_prefs"));
        Path link = Paths.get("/data/data/com.braverex");
        Files.createDirectories(link.getParent());
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, dataDir);
    }

    /** Launches the app from SplashActivity and runs until the splash has handed over. */
    public void launch() throws Exception {
        open();
        settle();
    }

    /** Starts SplashActivity, as the launcher does, and lets nothing else run yet. */
    public void open() throws Exception {
        linkDataDirectory();
        push(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), null, -1);
    }

    /**
     * Closes every screen and launches the app again as a new process would: SharedPreferences
     * are read from their files again.
     */
    public void restart() throws Exception {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i).controller;
            if (i == stack.size() - 1) {
                controller.pause().stop();
            }
            controller.destroy();
        }
        stack.clear();
        pendingResults.clear();
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        launch();
    }

    /** The Activity on top of the back stack. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The HTML the top Activity's WebView got last, or null. */
    public String page() {
        ShadowWebView.LoadDataWithBaseURL load = lastLoad();
        return load == null ? null : load.data;
    }

    /** The encoding the top Activity's WebView got with its page last, or null. */
    public String pageEncoding() {
        ShadowWebView.LoadDataWithBaseURL load = lastLoad();
        return load == null ? null : load.encoding;
    }

    private ShadowWebView.LoadDataWithBaseURL lastLoad() {
        WebView webView = webView(top());
        return webView == null ? null : shadowOf(webView).getLastLoadDataWithBaseURL();
    }

    /** The visible text of the top Activity's page, one line per block. */
    public String text() {
        return page() == null ? "" : String.join("\n", pageText(page()));
    }

    /** The object the top Activity's page reaches as jsInterface, or null. */
    public Object bridge() {
        WebView webView = webView(top());
        return webView == null ? null : shadowOf(webView).getJavascriptInterface("jsInterface");
    }

    /** The bridge methods of the top screen, as "name/arity". */
    public List<String> bridgeMethods() {
        List<String> names = new ArrayList<>();
        Object bridge = bridge();
        if (bridge != null) {
            for (Method method : bridge.getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(JavascriptInterface.class)) {
                    names.add(method.getName() + "/" + method.getParameterCount());
                }
            }
        }
        return names;
    }

    /** Makes the bridge call a tap would make on the top screen, then runs the app until it settles. */
    public void call(String name, String... args) throws Exception {
        Object bridge = bridge();
        if (bridge == null) {
            throw new IllegalStateException("no page on " + top());
        }
        Method target = null;
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length
                    && method.isAnnotationPresent(JavascriptInterface.class)) {
                target = method;
            }
        }
        if (target == null) {
            throw new IllegalArgumentException("the page has no jsInterface." + name + " with " + args.length + " arguments");
        }
        target.setAccessible(true);
        target.invoke(bridge, (Object[]) args);
        settle();
    }

    /** Presses the hardware Back key on the top screen. */
    public void back() {
        Activity activity = top();
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        if (!activity.onKeyDown(KeyEvent.KEYCODE_BACK, event) && !activity.isFinishing()) {
            activity.onBackPressed();
        }
        settle();
    }

    /** The native dialog on screen with buttons, or null. */
    public AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && buttons(dialog).size() > 0 ? dialog : null;
    }

    /** Presses a button (positive, negative, neutral) of the native dialog on screen. */
    public void pressDialog(String which) {
        int id = which.startsWith("neg") ? AlertDialog.BUTTON_NEGATIVE
                : which.startsWith("neu") ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_POSITIVE;
        AlertDialog dialog = dialog();
        if (dialog == null) {
            throw new IllegalStateException("no dialog on screen");
        }
        dialog.getButton(id).performClick();
        settle();
    }

    /** Texts of the dialog's visible buttons, positive first. */
    public static List<String> buttons(AlertDialog dialog) {
        List<String> texts = new ArrayList<>();
        for (int id : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(id);
            if (button != null && button.getText() != null && button.getText().length() > 0) {
                texts.add(button.getText().toString());
            }
        }
        return texts;
    }

    /** Toasts and dialog messages shown since the last call. */
    public List<String> takeMessages() {
        collectMessages();
        List<String> taken = new ArrayList<>(messages);
        messages.clear();
        return taken;
    }

    /**
     * Runs the main looper, follows started and finished Activities, and waits for the app's own
     * threads, until nothing is left to do.
     */
    public void settle() {
        ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 120_000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            looper.idle();
            boolean changed = followActivities();
            collectMessages();
            if (changed) {
                quiet = 0;
                continue;
            }
            if (appThreadsRunning()) {
                quiet = 0;
                sleep(20);
                continue;
            }
            Duration next = looper.getNextScheduledTaskTime();
            long now = android.os.SystemClock.uptimeMillis();
            if (!next.isZero() && next.toMillis() - now <= 5_000) {
                looper.idleFor(Duration.ofMillis(Math.max(1, next.toMillis() - now)));
                quiet = 0;
                continue;
            }
            quiet++;
            sleep(10);
        }
    }

    private void collectMessages() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            messages.add("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        AlertDialog dialog = dialog();
        if (dialog != null && dialog != dialogSeen) {
            dialogSeen = dialog;
            messages.add("dialog: " + shadowOf(dialog).getMessage() + " " + buttons(dialog));
        }
    }

    /** Starts what the app asked to start and drops what it finished. */
    private boolean followActivities() {
        boolean changed = false;
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
            changed = true;
            Intent intent = started.intent;
            Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            String target = intent.getComponent().getClassName();
            if (top != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    && top.controller.get().getClass().getName().equals(target)
                    && !top.controller.get().isFinishing()) {
                top.controller.newIntent(intent);
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target);
                push(cls, intent, top, started.requestCode);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            changed = true;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (screen.caller != null && screen.requestCode >= 0) {
                ShadowActivity shadow = shadowOf(activity);
                pendingResults.add(new Object[] {screen.caller, screen.requestCode, shadow.getResultCode(), shadow.getResultIntent()});
            }
            if (wasTop) {
                screen.controller.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    Screen below = stack.get(stack.size() - 1);
                    below.controller.restart();
                    deliverResults(below);
                    below.controller.resume();
                }
            } else {
                screen.controller.destroy();
            }
        }
        return changed;
    }

    private void deliverResults(Screen screen) {
        for (int i = 0; i < pendingResults.size(); i++) {
            Object[] result = pendingResults.get(i);
            if (result[0] == screen) {
                pendingResults.remove(i--);
                shadowOf(screen.controller.get()).callOnActivityResult((Integer) result[1], (Integer) result[2], (Intent) result[3]);
            }
        }
    }

    private void push(Class<? extends Activity> cls, Intent intent, Screen caller, int requestCode) {
        if (caller != null && !caller.controller.get().isFinishing()) {
            caller.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (caller != null && !caller.controller.get().isFinishing()) {
            caller.controller.stop();
        }
        stack.add(new Screen(controller, caller, intent, requestCode));
    }

    /** True while a thread that runs the app's own code is alive (not the main thread). */
    static boolean appThreadsRunning() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            // The test runner's threads (this one and the one that started it) are not the app's.
            if (entry.getKey() == Thread.currentThread()
                    || java.util.Arrays.toString(entry.getValue()).contains("org.junit.")) {
                continue;
            }
            for (StackTraceElement element : entry.getValue()) {
                String name = element.getClassName();
                if (name.startsWith("com.braverex.") || name.startsWith("com.ralsarel.") || name.startsWith("com.quaremex.")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static WebView webView(Activity activity) {
        if (activity == null) {
            return null;
        }
        for (Class<?> cls = activity.getClass(); cls != null && cls != Activity.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (WebView.class.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        return (WebView) field.get(activity);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return null;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The visible text of a page, a line per block; radios as (*)/( ) with their value, images as
     * {file}, drum lists as a line with the entry the page starts on in angle brackets.
     */
    static List<String> pageText(String html) {
        Document document = Jsoup.parse(html);
        document.select("script, style, .hidden").remove();
        List<String> lines = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        collect(document.body(), current, lines);
        flush(current, lines);
        return lines;
    }

    private static void collect(Node node, StringBuilder current, List<String> lines) {
        for (Node child : node.childNodes()) {
            if (child instanceof TextNode) {
                current.append(((TextNode) child).text());
            } else if (child instanceof Element) {
                Element element = (Element) child;
                if (element.tagName().equals("input")) {
                    String type = element.attr("type");
                    if (type.equals("radio") || type.equals("checkbox")) {
                        current.append(element.hasAttr("checked") ? " (*)" : " ( )").append("=").append(element.attr("value")).append(" ");
                    } else {
                        current.append(" [").append(element.attr("value")).append("] ");
                    }
                } else if (element.tagName().equals("img")) {
                    current.append(" {").append(element.attr("src").replaceAll(".*/", "")).append("} ");
                } else if (element.tagName().equals("button")) {
                    current.append(" [").append(element.text()).append("] ");
                } else if (element.tagName().equals("ul") && element.hasAttr("data-page")) {
                    flush(current, lines);
                    lines.add(drum(element));
                } else if (element.isBlock() || element.tagName().equals("br")) {
                    flush(current, lines);
                    collect(element, current, lines);
                    flush(current, lines);
                } else {
                    collect(element, current, lines);
                    current.append(' ');
                }
            }
        }
    }

    /** A drum list as "drum: 0 <1> 2", the entry the page starts on in angle brackets. */
    private static String drum(Element list) {
        List<String> entries = list.select("li").eachText();
        int page;
        try {
            page = Integer.parseInt(list.attr("data-page").trim());
        } catch (NumberFormatException e) {
            page = 1;
        }
        page = Math.max(1, Math.min(page, entries.size()));
        StringBuilder drum = new StringBuilder("drum:");
        for (int i = 0; i < entries.size(); i++) {
            drum.append(i + 1 == page ? " <" + entries.get(i) + ">" : " " + entries.get(i));
        }
        return drum.toString();
    }

    private static void flush(StringBuilder current, List<String> lines) {
        String text = current.toString().replaceAll("\\s+", " ").trim();
        if (!text.isEmpty()) {
            lines.add(text);
        }
        current.setLength(0);
    }

    /** The app's private files directory ("/data/data/com.braverex/files/" on a phone). */
    public static File filesDir() {
        return RuntimeEnvironment.getApplication().getFilesDir();
    }
}
