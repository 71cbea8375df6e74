/*
 * Walks the remote menu's setting screens from a table, sending each value through updClick and
 * checking the printer item and the menu text afterwards. Further tests check which entry each
 * number drum starts on and which extra options a newer panel offers. The table loop runs on one
 * connection, so each row starts from the state the earlier rows left.
 */
package com.braverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import printer.PrinterStandIn;

/**
 * Each setting screen of the remote menu opens on the printer's value, sends the chosen
 * value, the printer keeps it, and the menu shows it after it refreshes.
 */
public class SettingsTest extends AppTestBase {

    /** Screen (remote menu call), value the page sends, printer item id, value it then holds, menu text. */
    private static final Object[][] SETTINGS = {
        {"clickUserDefinition", "5", 0x0000, 5, "User Type Type 6"},
        {"clickPrintMode", "2", 0x0020, 2, "Print Mode Quality 3"},
        {"clickEffect", "1", 0x0060, 1, "Effect Wave"},
        {"clickPreHeater", "40", 0x00E0, 40, "Pre-Heater 40°C"},
        {"clickPlaten", "OFF", 0x00F0, 0, "Platen Heater OFF"},
        {"clickDryer", "45", 0x0100, 45, "Dryer 45°C"},
        {"clickVacuum", "0", 0x0110, 0, "Vacuum Fan Middle"},
        {"clickThickness", "0300", 0x03E5, 300, "Media Thickness 300µm"},
        {"clickFlashing", "2", 0x01F0, 2, "Flashing On Media"},
        {"clickReturnCnt", "012", 0x0200, 12, "Flashing Count 12times"},
        {"clickSideMargin", "10", 0x0210, 10, "Side Margin 10mm"},
        {"clickMediaDetect", "1", 0x0220, 1, "Media Detection ON"},
        {"clickMediaWidth", "1200", 0x0230, 1200, "Media Width 1200mm"},
        {"clickLEDLight", "2", 0x06B0, 2, "LED Light OFF"},
        {"clickPageGap", "1", 0x05F0, 1, "Page Gap ON"},
        {"clickPaperOutPut", "2", 0x00A0, 2, "Paper Output Auto"},
        {"clickInkDryTimer", "5", 0x0090, 300, "Ink Dry Time 5min"},
        {"clickCutType", "2", 0x00B0, 2, "Cut Type Type C"},
        {"clickCutPress", "0", 0x03A0, 0, "Cut Pressure Normal"},
        {"clickStickCheck", "0", 0x0240, 0, "Tape Feed Check OFF"},
        {"clickWaitHeat", "20", 0x0250, 20, "Heater Wait Time 20min"},
        {"clickHeadTravel", "1", 0x01E0, 1, "Head Travel Machine Width"},
        {"clickOverWriteCnt", "3", 0x0260, 3, "Overprint Count 3times"},
        {"clickOverWriteWait", "2.5", 0x0270, 25, "Overprint Wait 2.5sec"},
        {"clickObliqueCheck", "0", 0x0280, 0, "Skew Check OFF"},
        {"clickStandbyInterval", "0060", 0x0290, 60, "Cleaning Interval 60min"},
        {"clickStandbyType", "3", 0x02A0, 3, "Cleaning Type OFF"},
        {"clickPrintingInterval", "030", 0x02B0, 30, "Cleaning Interval 30min"},
        {"clickPrintingType", "0", 0x02C0, 0, "Cleaning Type Light"},
        {"clickBeforePrint", "3", 0x02E0, 3, "Cleaning Before Printing OFF"},
        {"clickRolledPaper", "2", 0x02F0, 2, "Roll Length Setting Mode 2"},
        {"clickRolledLength", "0100", 0x0300, 100, "Length 100m"},
        {"clickPrintStop", "1", 0x0303, 1, "Stop at Roll End ON"},
        {"clickExhaustFan", "0", 0x0310, 0, "Exhaust Fan OFF"},
        {"clickHeaderDump", "1", 0x0320, 1, "Header Dump ON"},
        {"clickSingleHead", "1", 0x0370, 1, "Single Head Head 1"},
        {"clickHeaterCtrl", "5", 0x0380, 5, "Heater Control Fast"},
        {"clickStartFeed", "-010", 0x0600, -100, "Start Feed -1.0mm"},
        {"clickAlertBuzzer", "1", 0x0670, 1, "Completion Buzzer Manual"},
    };

    @Test
    public void eachSettingScreenChangesThePrinterAndTheMenu() throws Exception {
        connect();
        app.call("RemoteModeTransition");
        // All rows share one session and one menu, so a row whose screen does not return to the
        // remote menu makes later rows fail too; the screen name heads each failure message.
        for (Object[] row : SETTINGS) {
            String screen = (String) row[0];
            app.call(screen);
            // The value is sent as the page sends it, and the printer may hold a converted number:
            // "5" minutes becomes 300, "2.5" seconds 25, "-010" becomes -100 and "OFF" becomes 0.
            app.call("updClick", (String) row[1]);
            assertEquals(screen, RemoteModeActivity.class, app.top().getClass());
            // Only the first int of the item is compared; row[3] is a boxed Integer, so it is
            // matched against the autoboxed int.
            assertEquals(screen, row[3], printer.value((Integer) row[2])[0]);
            assertTrue(screen + ": " + app.text(), app.text().contains((String) row[4]));
        }
    }

    @Test
    public void drumScreensOpenOnThePrintersValue() throws Exception {
        printer.setValue(0x03E5, 80);   // Thickness, 80-2800
        printer.setValue(0x0290, 5);    // StandbyInterval, 10-1440: fewer digits than drums
        printer.setValue(0x0300, 5);    // RolledPaperLen, 1-1500
        printer.setValue(0x0600, -50);  // StartFeed, -10.0-500.0 in tenths (x10)
        connect();
        app.call("RemoteModeTransition");
        // Each drum screen pads the value to its number of drums: 80 opens as 0080, 5 as 0005, and
        // start feed -50 tenths as -00.5.
        assertEquals("0080", opensOn("clickThickness"));
        assertEquals("0005", opensOn("clickStandbyInterval"));
        assertEquals("0005", opensOn("clickRolledLength"));
        assertEquals("-00.5", opensOn("clickStartFeed"));
    }

    @Test
    public void newerPanelsOfferTheirExtraOptions() throws Exception {
        printer.close();
        printer = PrinterStandIn.start("JF6U200001"); // remote panel version 21
        connect();
        app.call("RemoteModeTransition");
        // On this serial the vacuum screen lists Extra High and the effect screen Weave Ex; back
        // is needed between the two to return to the menu.
        app.call("clickVacuum");
        assertTrue(app.text(), app.text().contains("Extra High"));
        app.call("clickBack");
        app.call("clickEffect");
        assertTrue(app.text(), app.text().contains("Weave Ex"));
    }

    /** Opens a drum screen and returns the entries its drums start on, joined. */
    private String opensOn(String screen) throws Exception {
        app.call(screen);
        StringBuilder value = new StringBuilder();
        // From each text line starting with drum:, the greedy .* makes the group take the last
        // non-space token in angle brackets; tokens are joined in page order.
        for (Matcher m = Pattern.compile("(?m)^drum:.*<(\\S+)>").matcher(app.text()); m.find(); ) {
            value.append(m.group(1));
        }
        // Back returns to the remote menu so the next screen can be opened from it.
        app.call("clickBack");
        return value.toString();
    }
}
