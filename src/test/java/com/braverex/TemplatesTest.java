package com.braverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every screen, opened the way a user opens it with the demo printer saved, gets a page with
 * every placeholder filled that calls only the jsInterface methods its Activity has.
 */
public class TemplatesTest extends AppTestBase {

    private static final Pattern CALL = Pattern.compile("jsInterface\\.(\\w+)\\(");
    private static final Pattern GUARDED = Pattern.compile("typeof jsInterface\\.(\\w+)");
    /** Remote menu calls that send a command instead of opening a screen. */
    private static final List<String> COMMANDS = Arrays.asList("clickBack", "clickDisConnect", "clickCleaningBtn",
            "clickSleepStart", "clickSleepCancel", "clickPrintStopButton", "clickPrintResTmp");

    private final List<String> checked = new ArrayList<>();

    @Test
    public void everyScreenFillsItsPageAndCallsOnlyItsOwnBridge() throws Exception {
        checkPage();
        open("editingTransition", "");
        addPrinter("demo", "1.1.1.1");
        open("LoginTransition");
        app.call("mainTransition", "JE6U100001");
        checkPage();
        for (String click : new String[] {"clickSheetCut", "clickSheetFeed", "clickTimerSet", "clickSleepClean"}) {
            open(click);
        }
        app.call("RemoteModeTransition");
        checkPage();
        for (String method : app.bridgeMethods()) {
            String name = method.substring(0, method.indexOf('/'));
            if (name.startsWith("click") && method.endsWith("/0") && !COMMANDS.contains(name)) {
                open(name);
            }
        }
        // All 52 screens with a page (every Activity but the splash).
        assertEquals(checked.toString(), 52, new HashSet<>(checked).size());
    }

    @Test
    public void everyScreenClosedBeforeItsPageIsBuiltLeavesTheAppRunning() throws Exception {
        connect();
        for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.braverex", PackageManager.GET_ACTIVITIES).activities) {
            Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
            if (screen == SplashActivity.class) {
                continue; // LaunchTest closes the splash early
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("selectSerialNo", "");
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).create();
            for (int i = 0; i < 500 && AppDriver.appThreadsRunning(); i++) {
                Thread.sleep(20);
            }
            // Closed while its page was built: the page's posts run after onDestroy.
            controller.destroy();
            app.settle();
        }
    }

    /** Opens a screen from the current one, checks its page and goes back. */
    private void open(String call, String... args) throws Exception {
        Activity from = app.top();
        app.call(call, args);
        assertNotSame(call + " opened no screen", from, app.top());
        checkPage();
        app.call("clickBack");
        assertEquals(from.getClass(), app.top().getClass());
    }

    private void checkPage() {
        String page = app.page();
        String screen = app.top().getClass().getSimpleName();
        assertNotNull(screen, page);
        assertEquals(screen, "utf-8", app.pageEncoding());
        // What a page shows: its text (also of dialogs it opens later) and its input values.
        Document document = Jsoup.parse(page);
        document.select("script, style").remove();
        String shown = document.text() + document.select("input").eachAttr("value");
        assertFalse(screen + " shows a raw placeholder: " + shown, shown.contains("@@@"));
        List<String> guarded = new ArrayList<>();
        for (Matcher m = GUARDED.matcher(page); m.find(); ) {
            guarded.add(m.group(1));
        }
        for (Matcher m = CALL.matcher(page); m.find(); ) {
            String name = m.group(1);
            boolean present = app.bridgeMethods().stream().anyMatch(b -> b.startsWith(name + "/"));
            assertTrue(screen + " calls jsInterface." + name, present || guarded.contains(name));
        }
        checked.add(screen);
    }
}
