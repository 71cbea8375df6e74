package com.braverex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import upload.UploadStandIn;

/** Log in, and upload the printer data to the upload server. */
public class LoginUploadTest extends AppTestBase {

    private UploadStandIn upload;

    @Before
    public void startUploadServer() throws Exception {
        upload = UploadStandIn.start(Files.createTempDirectory("uploads").toFile());
        System.setProperty("com.braverex.uploadUrl", upload.url());
    }

    @After
    public void stopUploadServer() {
        upload.close();
        System.clearProperty("com.braverex.uploadUrl");
    }

    private void logIn(String id, String password) throws Exception {
        app.call("LoginTransition");
        app.call("AccountAdd", id, password);
    }

    @Test
    public void theLoginShowsInTheSideMenuAndTheFormAlsoAfterARestart() throws Exception {
        logIn("user1", "secret");
        assertEquals(PrinterListActivity.class, app.top().getClass());
        assertTrue(app.page().contains("<dd>user1</dd>"));

        app.restart();
        assertTrue(app.page().contains("<dd>user1</dd>"));
        app.call("LoginTransition");
        assertTrue(app.text(), app.text().contains("[user1]"));
        assertTrue(app.text(), app.text().contains("[secret]"));
    }

    @Test
    public void uploadSendsTheHeaderAndTheEventFile() throws Exception {
        logIn("user1", "secret");
        app.restart();
        connect();
        app.call("clickUpload");
        app.pressDialog("positive");

        assertTrue(app.takeMessages().toString().contains(app.top().getString(R.string.upload_msg_1)));
        assertEquals(1, upload.received().size());
        byte[] sent = Files.readAllBytes(upload.received().get(0).toPath());
        String header = new String(sent, 0, 96, StandardCharsets.ISO_8859_1);
        assertTrue(header, header.contains("JE6U100001\u0000\u0000\u0005user1"));
        byte[] event = Files.readAllBytes(new File(AppDriver.filesDir(), "event.iq").toPath());
        assertEquals(272, event.length);
        assertArrayEquals(event, Arrays.copyOfRange(sent, 96, sent.length));

        upload.close();
        app.call("clickUpload");
        app.pressDialog("positive");
        String messages = app.takeMessages().toString();
        assertTrue(messages, messages.endsWith("toast: " + app.top().getString(R.string.upload_msg_0) + "]"));
    }

    @Test
    public void uploadWithoutALoginAsksToLogIn() throws Exception {
        connect();
        app.call("clickUpload");
        assertTrue(app.takeMessages().toString().contains(app.top().getString(R.string.msg_40)));
        assertEquals(0, upload.received().size());
    }
}
