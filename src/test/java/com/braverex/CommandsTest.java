/*
 * Drives the main screen and the remote menu through AppDriver bridge calls and, after each one,
 * checks the command the PrinterStandIn last received, the value or status it now holds, the
 * message shown and which Activity is on top. Most tests call connect first. The exception is
 * where a printer value has to be seeded before connecting, so that the main screen reads it when
 * it opens. Because messages are taken as they are read, each check sees only what the step just
 * made produced.
 */
package com.braverex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import printer.PrinterStandIn;

/**
 * The commands of the main screen and the remote menu reach the printer, and
 * the app shows the result.
 */
public class CommandsTest extends AppTestBase {

    /** Toasts and dialogs shown since the last look contain the message with this id. */
    private void assertShown(int message) {
        // takeMessages hands over what was collected, so a later assertShown only sees messages
        // from the steps after this one.
        String shown = app.takeMessages().toString();
        // The id is resolved through the top Activity's resources, and the whole message list is
        // the failure text, so a miss shows what was displayed instead.
        assertTrue(shown, shown.contains(app.top().getString(message)));
    }

    @Test
    public void printPauseResumeAndStop() throws Exception {
        connect();
        // The status is set before the call so that clickPrintResTmp acts on a printing printer;
        // the test expects it to leave the printer PAUSED, and clickPrintStop then to leave it
        // READY.
        printer.setStatus(PrinterStandIn.Status.PRINTING);
        app.call("clickPrintResTmp");
        // The whole int array is compared, so the leading 3, the code and the element count must
        // all match.
        assertArrayEquals(new int[] {3, 0x0912}, printer.lastCommand());
        assertEquals(PrinterStandIn.Status.PAUSED, printer.status());
        assertShown(R.string.msg_42);
        app.call("clickPrintStop");
        assertArrayEquals(new int[] {3, 0x0911}, printer.lastCommand());
        assertEquals(PrinterStandIn.Status.READY, printer.status());
        assertShown(R.string.msg_36);
        assertEquals(MainActivity.class, app.top().getClass());
    }

    @Test
    public void sheetCutAndSheetFeed() throws Exception {
        connect();
        // clickSheetCut opens its screen; updClick then passes the page's answer as one
        // comma-separated string, and the printer receives each part as its own int, so "2,1" ends
        // as 2 and 1 after the code.
        app.call("clickSheetCut");
        app.call("updClick", "2,1");
        assertArrayEquals(new int[] {3, 0x0420, 2, 1}, printer.lastCommand());
        // The cut returns to the main screen, unlike the sheet-feed screen below, which stays open
        // across several updClick calls.
        assertEquals(MainActivity.class, app.top().getClass());

        app.call("clickSheetFeed");
        // The amount "0100" with direction 0 is expected to arrive as -1000, with 1 as 1000 and
        // with 2 as 0, so the amount is scaled by ten and signed by the direction.
        app.call("updClick", "0100", "0");
        assertArrayEquals("back", new int[] {3, 0x0410, 0, -1000}, printer.lastCommand());
        assertShown(R.string.msg_29);
        app.call("updClick", "0100", "1");
        assertArrayEquals("forward", new int[] {3, 0x0410, 0, 1000}, printer.lastCommand());
        app.call("updClick", "0100", "2");
        assertArrayEquals("stop", new int[] {3, 0x0410, 0, 0}, printer.lastCommand());
        assertEquals(SheetFeedActivity.class, app.top().getClass());
    }

    @Test
    public void sleepTimerCleaningStartAndCancel() throws Exception {
        connect();
        app.call("clickTimerSet");
        app.call("updClick", "12");
        assertEquals(12, printer.value(0x0330)[0]);
        // The main screen text already shows the new value once the timer screen closes, with no
        // extra refresh call.
        assertTrue(app.text(), app.text().contains("Cleaning Timer 12h"));
        app.call("clickSleepClean");
        app.call("updClick", "2");
        assertEquals(2, printer.value(0x06A0)[0]);
        assertTrue(app.text(), app.text().contains("(*)=2 Strong"));

        app.call("clickSleepStart");
        // Start sets this item to 1 and cancel sets it back to 0, each with its own message.
        assertEquals(1, printer.value(0x03B0)[0]);
        assertShown(R.string.msg_23);
        app.call("clickSleepCancel");
        assertEquals(0, printer.value(0x03B0)[0]);
        assertShown(R.string.msg_24);
    }

    @Test
    public void sleepStartWhileAsleepSendsNothing() throws Exception {
        // Seeding the item before connect means the app finds the printer already in that state
        // when the main screen opens.
        printer.setValue(0x03B0, 1);
        connect();
        // The last command is kept after connect so that the comparison proves clickSleepStart
        // sent nothing at all.
        int[] before = printer.lastCommand();
        app.call("clickSleepStart");
        assertArrayEquals(before, printer.lastCommand());
        assertShown(R.string.msg_16);
    }

    @Test
    public void aCommandThePrinterDoesNotAnswerShowsTheErrorAndOpensTheScreenAgain() throws Exception {
        connect();
        app.call("clickTimerSet");
        // Closing the printer after the screen opened but before the value is sent leaves the
        // command unanswered.
        printer.close();
        app.call("updClick", "12");
        assertShown(R.string.msg_8);
        // After the error the timer screen is shown again instead of the main screen, and back
        // still leads to the main screen.
        assertEquals(TimerSetActivity.class, app.top().getClass());
        app.call("clickBack");
        assertEquals(MainActivity.class, app.top().getClass());
    }

    @Test
    public void remoteMenuShowsSettingsAndDisconnects() throws Exception {
        // Item 0x0000 seeded as 7 shows as Type 8, so the menu shows the stored value plus one;
        // the initialize case below shows 3 as Type 4.
        printer.setValue(0x0000, 7);
        connect();
        app.call("RemoteModeTransition");
        assertEquals(RemoteModeActivity.class, app.top().getClass());
        assertTrue(app.text(), app.text().contains("User Type Type 8"));
        app.call("clickDisConnect");
        // Disconnect is expected as the two-element command {0, 1}, and the printer's session then
        // ends.
        assertArrayEquals(new int[] {0, 1}, printer.lastCommand());
        assertFalse(printer.session());
        assertShown(R.string.msg_1);
    }

    @Test
    public void aSettingOpensRemoteModeFirstAlsoAfterDisconnect() throws Exception {
        connect();
        app.call("RemoteModeTransition");
        // Opening the remote menu does not start a session; the first setting sent does, and so
        // does the first one after a disconnect, while the menu stays on top.
        assertFalse(printer.session());
        app.call("clickPreHeater");
        app.call("updClick", "40");
        assertTrue("1001 sent", printer.session());
        assertEquals(40, printer.value(0x00E0)[0]);
        assertShown(R.string.msg_7);
        app.call("clickDisConnect");
        assertFalse(printer.session());
        app.call("clickDryer");
        app.call("updClick", "45");
        assertTrue("1001 sent again", printer.session());
        assertEquals(45, printer.value(0x0100)[0]);
        assertEquals(RemoteModeActivity.class, app.top().getClass());
    }

    @Test
    public void headCleaningTestPrintAndInitialize() throws Exception {
        connect();
        app.call("RemoteModeTransition");
        // Head and cleaning type are chosen on their own screens and kept by the app;
        // clickCleaningBtn then sends both in one command.
        app.call("clickHeadSelect");
        app.call("updClick", "1");
        app.call("clickCleaningType");
        app.call("updClick", "3");
        app.call("clickCleaningBtn");
        // Head 1, type 3 (strong): mode 2309 sends (head << 8) | type.
        assertArrayEquals(new int[] {3, 0x0010, 0x0103, 0}, printer.lastCommand());
        assertShown(R.string.msg_27);

        app.call("clickTestPrint");
        app.call("updClick", "1");
        // Choice 1 on the test-print screen is expected to reach the printer as 2.
        assertArrayEquals(new int[] {3, 0x0000, 2}, printer.lastCommand());
        assertShown(R.string.msg_3);

        app.call("clickUserDefinition");
        // User type 9 is chosen first; after initializing with 0 the printer holds 3 for that
        // item, and the menu follows it.
        app.call("updClick", "9");
        app.call("clickInitialize");
        app.call("updClick", "0");
        assertArrayEquals(new int[] {3, 0x0020, 0}, printer.lastCommand());
        assertShown(R.string.msg_6);
        assertEquals(3, printer.value(0x0000)[0]);
        assertTrue(app.text(), app.text().contains("User Type Type 4"));
    }
}
