/*
 * Runs the app interactively from a terminal. main stores the printer serial from its first
 * argument, runs the run test through JUnit and exits with 0 on success or 1 on failure. run
 * starts the printer and upload servers, hands the upload URL over as a system property, sends the
 * app's own System.out to target/app.log, and then reads lines from standard input until ":quit"
 * or the end of input. Each line is either a ":" command for the phone or the printer, or a bridge
 * method name with arguments for AppDriver.call. After every handled line the top screen is
 * printed again.
 */
package com.braverex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import printer.PrinterStandIn;
import upload.UploadStandIn;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: runs the printer and upload stand-ins and the app under Robolectric from
 * SplashActivity, prints what each screen shows, and takes the bridge calls a tap would make as
 * typed lines ("mainTransition JE6U100001", "editingTransition \"\""). Lines starting with ":"
 * drive the phone itself (":back", ":dialog positive", ":show", ":quit") or the printer
 * (":printer ..."). Each page is also written to target/screen.html.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole {

    /**
     * Captures the name in each jsInterface.name( call in the page; show matches these names
     * against the bridge methods.
     */
    private static final Pattern CALL = Pattern.compile("jsInterface\\.(\\w+)\\(");

    private PrintStream out;

    private PrinterStandIn printer;

    public static void main(String[] args) {
        // The serial travels as a system property because JUnitCore creates the test class itself;
        // without an argument it is JE6U100002, the same default that run falls back to.
        System.setProperty("printer.serial", args.length > 0 ? args[0] : "JE6U100002");
        Result result = JUnitCore.runClasses(AppConsole.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Keeps the real standard output for the screens before System.out is replaced below.
        out = System.out;
        // The app's own println output goes to a log file, the screens to the terminal.
        System.setOut(new PrintStream(new FileOutputStream("target/app.log"), true, "UTF-8"));
        printer = PrinterStandIn.start(System.getProperty("printer.serial", "JE6U100002"));
        out.println("printer stand-in " + printer.serial() + " on 127.0.0.1:69");
        UploadStandIn upload = UploadStandIn.start(new File("target/uploads"));
        // Set before repl opens the app, so the property is already in place at launch.
        System.setProperty("com.braverex.uploadUrl", upload.url());
        out.println("upload stand-in at " + upload.url() + ", files in target/uploads");
        try {
            repl();
        } finally {
            upload.close();
            printer.close();
        }
    }

    private void repl() throws Exception {
        AppDriver driver = new AppDriver();
        // The first show prints the splash before settle lets the app move on; the second shows
        // where it arrived.
        driver.open();
        show(driver);
        driver.settle();
        show(driver);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        out.print("> ");
        out.flush();
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.equals(":quit")) {
                break;
            }
            // Blank lines and lines starting with # are skipped and do not reprint the screen.
            if (!line.isEmpty() && !line.startsWith("#")) {
                try {
                    if (!command(driver, line)) {
                        List<String> words = words(line);
                        // The first word names the bridge method and the rest are its string
                        // arguments; their count selects the method, so "editingTransition \"\""
                        // passes one empty string.
                        driver.call(words.get(0), words.subList(1, words.size()).toArray(new String[0]));
                    }
                } catch (Exception e) {
                    // A bridge method's own exception arrives wrapped in
                    // InvocationTargetException, so its cause is printed instead, and the loop
                    // goes on.
                    Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                    out.println("error: " + cause);
                    cause.printStackTrace();
                }
                show(driver);
            }
            out.print("> ");
            out.flush();
        }
        out.println();
    }

    /** Runs a ":" command; false when the line is a bridge call. */
    private boolean command(AppDriver driver, String line) {
        if (!line.startsWith(":")) {
            return false;
        }
        List<String> words = words(line.substring(1));
        switch (words.get(0)) {
            case "back":
                driver.back();
                break;
            case "dialog":
                // Without a button word, the positive button is pressed.
                driver.pressDialog(words.size() > 1 ? words.get(1) : "positive");
                break;
            case "show":
                driver.settle();
                break;
            case "printer":
                printerCommand(words.subList(1, words.size()));
                break;
            default:
                // Any other word prints the usage but still counts as handled, so it never reaches
                // the bridge.
                out.println("commands: :back, :dialog positive|negative|neutral, :show, :quit,"
                        + " :printer [status ready|printing|paused|not_ready | set <id> <values> | ink <slot> <level>]");
        }
        return true;
    }

    /** Shows or changes the printer stand-in's state. */
    private void printerCommand(List<String> words) {
        // The word is upper-cased to match the enum constant, so "printing" becomes PRINTING; an
        // unknown word throws, and repl reports it.
        if (words.size() >= 2 && words.get(0).equals("status")) {
            printer.setStatus(PrinterStandIn.Status.valueOf(words.get(1).toUpperCase()));
        } else if (words.size() >= 3 && words.get(0).equals("set")) {
            // For "set 0x10 1 2" the id goes through Integer.decode, so hex and decimal ids both
            // work, and the values become {1, 2}.
            int[] values = new int[words.size() - 2];
            for (int i = 0; i < values.length; i++) {
                values[i] = Integer.parseInt(words.get(i + 2));
            }
            printer.setValue(Integer.decode(words.get(1)), values);
        } else if (words.size() >= 3 && words.get(0).equals("ink")) {
            printer.setInkLevel(Integer.parseInt(words.get(1)), Integer.parseInt(words.get(2)));
        }
        // The state is printed after every :printer line, even when nothing matched, so ":printer"
        // alone just shows it.
        out.println("printer " + printer.serial() + " " + printer.status()
                + ", remote mode " + (printer.session() ? "open" : "closed") + ", last command "
                + java.util.Arrays.toString(printer.lastCommand()));
    }

    /** Prints the top screen: its name, the page text, the bridge calls the page offers, messages. */
    private void show(AppDriver driver) throws Exception {
        // Toasts and dialogs since the previous show are printed first, even when the app has
        // closed.
        for (String message : driver.takeMessages()) {
            out.println("  * " + message);
        }
        Activity activity = driver.top();
        if (activity == null) {
            out.println("== the app has closed ==");
            return;
        }
        out.println("== " + activity.getClass().getSimpleName() + " ==");
        String html = driver.page();
        if (html == null) {
            // Without a page, a placeholder is printed only when no native dialog with buttons is
            // on screen.
            if (driver.dialog() == null) {
                out.println(activity instanceof SplashActivity ? "  (splash image)" : "  (no page)");
            }
            return;
        }
        File file = new File("target/screen.html");
        String base = new File("src/main/assets/html/").getAbsoluteFile().toURI().toString();
        // The base tag makes relative paths in the saved page resolve under src/main/assets/html;
        // only the first literal <head> receives it.
        Files.write(file.toPath(), html.replaceFirst("<head>", "<head><base href=\"" + base + "\">").getBytes(StandardCharsets.UTF_8));
        for (String text : AppDriver.pageText(html)) {
            out.println("  " + text);
        }
        // Keeps the order in which methods are first seen and drops repeats when the page calls a
        // method more than once.
        Set<String> offered = new LinkedHashSet<>();
        Matcher matcher = CALL.matcher(html);
        while (matcher.find()) {
            for (String method : driver.bridgeMethods()) {
                // Matching on "name/" lists every arity of that name, printed as, for example,
                // "mainTransition(1)".
                if (method.startsWith(matcher.group(1) + "/")) {
                    offered.add(method.replace("/", "(") + ")");
                }
            }
        }
        out.println("  calls: " + String.join(" ", offered));
    }

    /** Splits a typed line into words; "double quotes" keep spaces and allow "". */
    static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        // A quoted group wins where it matches, so "\"a b\" c" gives [a b, c] and "\"\"" gives one
        // empty word; a quote with no closing quote falls to \S+ and stays in the word.
        Matcher matcher = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (matcher.find()) {
            words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        }
        return words;
    }
}
