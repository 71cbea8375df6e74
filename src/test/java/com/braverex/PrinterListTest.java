/*
 * Exercises the printer list through the add and edit screen, the remove dialog and the refresh
 * call, reading the rendered text and page source after each step. A printer is added only when
 * something answers at its address and its serial is not on the list yet.
 */
package com.braverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import printer.PrinterStandIn;

/** Add, edit, remove and refresh printers on the printer list. */
public class PrinterListTest extends AppTestBase {

    @Test
    public void addEditAndRemoveAPrinter() throws Exception {
        addPrinter("office", "127.0.0.1");
        assertEquals(PrinterListActivity.class, app.top().getClass());
        // The entry shows the serial the printer reported, then the typed name and the model.
        assertTrue(app.text(), app.text().contains("[JE6U100001] office (XPJ1682SR)"));

        // Passing a serial opens the edit screen for that printer, whereas an empty serial opens a
        // blank add screen.
        app.call("editingTransition", "JE6U100001");
        // The edit screen splits the stored address into its four parts.
        assertTrue(app.text(), app.text().contains("[127] . [0] . [0] . [1]"));
        assertTrue(app.text(), app.text().contains("[office]"));
        // Saving under the same serial replaces the name rather than adding a second entry.
        app.call("clickAddBtn", "127.0.0.1", "lab");
        assertTrue(app.text(), app.text().contains("[JE6U100001] lab (XPJ1682SR)"));
        assertFalse(app.text(), app.text().contains("office"));

        app.call("printerRemove", "JE6U100001");
        // Removal happens only after the confirm dialog's positive button.
        app.pressDialog("positive");
        assertFalse(app.text(), app.text().contains("JE6U100001"));
    }

    @Test
    public void aPrinterThatDoesNotAnswerOrIsListedAlreadyIsNotAdded() throws Exception {
        addPrinter("far", "127.0.0.2");
        assertTrue(app.takeMessages().toString().contains(app.top().getString(R.string.PrinterConnError)));
        assertEquals(PrinterEditActivity.class, app.top().getClass());
        assertTrue(app.text(), app.text().contains("[127] . [0] . [0] . [2]"));
        app.call("clickBack");
        assertFalse(app.text(), app.text().contains("far"));

        addPrinter("office", "127.0.0.1");
        // A second add at the same address reports the same serial, which is refused.
        addPrinter("again", "127.0.0.1");
        assertTrue(app.takeMessages().toString().contains(app.top().getString(R.string.SamePrinterError)));
        app.call("clickBack");
        assertTrue(app.text(), app.text().contains("office (XPJ1682SR)"));
        assertFalse(app.text(), app.text().contains("again"));
    }

    @Test
    public void refreshProbesEveryPrinterAgain() throws Exception {
        addPrinter("office", "127.0.0.1");
        // The myPrntNm transNot class marks an entry whose printer did not answer on the last
        // probe: absent after a successful add, present after a refresh with the printer closed,
        // gone again once a printer with the same serial is back.
        assertFalse(app.page().contains("myPrntNm transNot"));
        printer.close();
        app.call("updClick");
        assertTrue(app.page(), app.page().contains("myPrntNm transNot"));
        printer = PrinterStandIn.start(serial());
        app.call("updClick");
        assertFalse(app.page().contains("myPrntNm transNot"));
    }
}
