/*
 * Checks that the main screen shows what the PrinterStandIn holds, that it follows the printer
 * after a refresh, and that its layout depends on the printer's serial. Tests either use the
 * printer started by AppTestBase or close it and start one with another serial before connecting.
 */
package com.braverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import printer.PrinterStandIn;

/** Connect to a printer (or the demo printer) and read the main screen. */
public class ConnectTest extends AppTestBase {

    @Test
    public void mainScreenShowsWhatThePrinterHoldsAndFollowsIt() throws Exception {
        connect();
        assertEquals(MainActivity.class, app.top().getClass());
        // text gives the rendered text, while page gives the page source, which is used for hidden
        // markers such as ###HDN###.
        String text = app.text();
        assertTrue(text, text.contains("Media Width 1600mm"));
        assertTrue(text, text.contains("{ink5100.png}"));
        assertTrue(text, text.contains("Pre-Heater 28[°C]/35[°C]"));
        // Before printing the page holds ###HDN###; once the printer reports PRINTING it holds
        // ###HD### instead.
        assertTrue(app.page().contains("###HDN###"));

        printer.setInkLevel(0, 45);
        printer.setValue(0x0230, 1200, 1);
        printer.setStatus(PrinterStandIn.Status.PRINTING);
        // updClick with no arguments rereads the printer; without it the screen would keep the
        // earlier values.
        app.call("updClick");
        text = app.text();
        assertTrue(text, text.contains("Media Width 1200mm"));
        assertTrue(text, text.contains("{ink5050.png}"));
        assertTrue(app.page().contains("###HD###"));
    }

    @Test
    public void mainScreenFollowsThePrintersModel() throws Exception {
        // The default printer is closed so that one with another serial answers on the same
        // address.
        printer.close();
        printer = PrinterStandIn.start("JF6U200001");
        connect();
        assertTrue(app.text(), app.text().contains("XPJ1641SR"));
        // Splitting on the class attribute and subtracting one counts the ink cartridge blocks: 4
        // for this serial, 6 for the JI3 one.
        assertEquals(4, app.page().split("class=\"inkCartridge\"").length - 1);
        assertTrue(app.bridgeMethods().contains("RemoteModeTransition/0"));
        assertTrue(app.text(), app.text().contains("Remote Panel"));

        // Back returns to the printer list, so a second printer can be added under another name.
        app.back();
        printer.close();
        printer = PrinterStandIn.start("JI3U400001");
        addPrinter("lab", "127.0.0.1");
        app.call("mainTransition", "JI3U400001");
        assertEquals(6, app.page().split("class=\"inkCartridge\"").length - 1);
        // JI3 printers have no remote panel: its block is hidden.
        assertFalse(app.text(), app.text().contains("Remote Panel"));
    }

    @Test
    public void theDemoPrinterRunsWithNoPrinter() throws Exception {
        printer.close(); // the demo runs with no printer on the network
        addPrinter("demo", "1.1.1.1");
        assertTrue(app.text(), app.text().contains("demo (XPJ1682SR)"));
        app.call("mainTransition", "JE6U100001");
        assertEquals(MainActivity.class, app.top().getClass());
        assertTrue(app.text(), app.text().contains("Media Width 300mm"));
    }
}
