package com.braverex;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import printer.PrinterStandIn;

/**
 * Starts the printer stand-in on 127.0.0.1:69 and the app from its splash, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected PrinterStandIn printer;

    protected AppDriver app;

    /** The serial the printer stand-in reports. */
    protected String serial() {
        return "JE6U100001";
    }

    @Before
    public void startApp() throws Exception {
        printer = PrinterStandIn.start(serial());
        app = new AppDriver();
        app.launch();
    }

    @After
    public void stopPrinter() {
        printer.close();
    }

    /** Adds a printer from the list's add screen, as a user types it. */
    protected void addPrinter(String name, String ip) throws Exception {
        app.call("editingTransition", "");
        app.call("clickAddBtn", ip, name);
    }

    /** Adds the printer stand-in and connects to it: the main screen opens. */
    protected void connect() throws Exception {
        addPrinter("office", "127.0.0.1");
        app.call("mainTransition", printer.serial());
    }
}
