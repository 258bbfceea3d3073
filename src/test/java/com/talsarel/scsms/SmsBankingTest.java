package com.talsarel.scsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs SmsBanking in MicroEmulator's headless mode and drives it with commandAction as its screens
 * do; what it sends is read back from the outbox of the stand-in phone network.
 */
public class SmsBankingTest {

    File outbox;
    SmsBanking midlet;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    PrintStream stdout = System.out;

    @Before
    public void start() throws Exception {
        outbox = File.createTempFile("sms-outbox", ".txt");
        outbox.delete();
        System.setProperty("sms.outbox", outbox.getPath());
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", SmsBanking.class.getName()});
        midlet = (SmsBanking) MIDletBridge.getCurrentMIDlet();
        System.setOut(new PrintStream(log, true));
    }

    @After
    public void restore() {
        System.setOut(stdout);
        outbox.delete();
    }

    /** Waits a bounded time for the screen to show d. */
    void waitFor(Displayable d) throws InterruptedException {
        for (int i = 0; i < 100 && midlet.getDisplay().getCurrent() != d; i++) {
            Thread.sleep(50);
        }
        assertEquals(d.getTitle(), d, midlet.getDisplay().getCurrent());
    }

    /** Waits a bounded time for count lines in the outbox and returns them. */
    java.util.List<String> sent(int count) throws Exception {
        for (int i = 0; i < 100 && (!outbox.exists() || Files.readAllLines(outbox.toPath()).size() < count); i++) {
            Thread.sleep(50);
        }
        return outbox.exists() ? Files.readAllLines(outbox.toPath()) : Collections.<String>emptyList();
    }

    void login(String pin) throws InterruptedException {
        midlet.get_textPincode().setString(pin);
        midlet.commandAction(midlet.get_showMenuCommand(), midlet.get_formPincode());
        waitFor(midlet.get_formMenu());
    }

    void select(List list, int index) {
        list.setSelectedIndex(index, true);
        midlet.commandAction(List.SELECT_COMMAND, list);
    }

    @Test
    public void startsOnPinScreenAndOkOpensServices() throws Exception {
        waitFor(midlet.get_formPincode());
        assertEquals("SMS Banking", midlet.get_formPincode().getTitle());
        assertEquals("Enter 4 digit SMS pin code", midlet.get_textPincode().getLabel());
        assertNotNull(midlet.get_imageItem2().getImage());
        login("1234");
        assertEquals("Services", midlet.get_formMenu().getTitle());
    }

    @Test
    public void aboutOpensAndBackReturnsToServices() throws Exception {
        login("1234");
        select(midlet.get_formMenu(), 3);
        waitFor(midlet.get_formAbout());
        assertEquals("SMS Banking", midlet.get_stringItem1().getText());
        midlet.commandAction(midlet.get_okCommandAboutForm(), midlet.get_formAbout());
        waitFor(midlet.get_formMenu());
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        login("1234");
        select(midlet.get_formMenu(), 4);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

}
