/*
 * Each test starts SmsBanking afresh in MicroEmulator's headless mode. It points the sms.outbox
 * property at a fresh temporary path and captures System.out in log. Tests press keys by calling
 * commandAction with a command and its screen. Because the MIDlet changes screens and sends on its
 * own threads, waitFor, sent and printed then poll the display, the outbox file or the captured
 * output for up to about five seconds. restore puts the real System.out back and removes the
 * outbox, so no test sees another's messages.
 */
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
        // Deleting the new temp file keeps its unique name but leaves no file, so outbox.exists()
        // turns true only with the first appended message, and the failure test can make a folder
        // at that path.
        outbox = File.createTempFile("sms-outbox", ".txt");
        outbox.delete();
        // Set before the MIDlet starts, because the network reads this property on every send.
        System.setProperty("sms.outbox", outbox.getPath());
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", SmsBanking.class.getName()});
        midlet = (SmsBanking) MIDletBridge.getCurrentMIDlet();
        // Redirected only after startup, so log holds what the MIDlet prints later; autoflush
        // makes each println visible to the polling helpers at once.
        System.setOut(new PrintStream(log, true));
    }

    @After
    public void restore() {
        System.setOut(stdout);
        outbox.delete();
    }

    /** Waits a bounded time for the screen to show d. */
    void waitFor(Displayable d) throws InterruptedException {
        // At most 100 polls of 50 ms, about five seconds; the assert then fails with the expected
        // screen's title as its message.
        for (int i = 0; i < 100 && midlet.getDisplay().getCurrent() != d; i++) {
            Thread.sleep(50);
        }
        assertEquals(d.getTitle(), d, midlet.getDisplay().getCurrent());
    }

    /** Waits a bounded time for count lines in the outbox and returns them. */
    java.util.List<String> sent(int count) throws Exception {
        // Keeps polling while the file is absent or has fewer than count lines; after the timeout
        // it returns whatever is there, so the caller's assertEquals shows the actual lines.
        for (int i = 0; i < 100 && (!outbox.exists() || Files.readAllLines(outbox.toPath()).size() < count); i++) {
            Thread.sleep(50);
        }
        // If nothing was ever sent, the result is empty rather than an exception from reading a
        // missing file.
        return outbox.exists() ? Files.readAllLines(outbox.toPath()) : Collections.<String>emptyList();
    }

    /** Waits a bounded time for the send task to print its last line and returns what was printed. */
    String printed() throws InterruptedException {
        // Stops early once "Connection closed" appears; otherwise it returns the partial output
        // after about five seconds.
        for (int i = 0; i < 100 && !log.toString().contains("Connection closed"); i++) {
            Thread.sleep(50);
        }
        return log.toString();
    }

    /**
     * The PIN entered here is what later messages carry, e.g. "CL 1234".
     */
    void login(String pin) throws InterruptedException {
        midlet.get_textPincode().setString(pin);
        midlet.commandAction(midlet.get_showMenuCommand(), midlet.get_formPincode());
        waitFor(midlet.get_formMenu());
    }

    void select(List list, int index) {
        // Highlighting the item and then sending SELECT_COMMAND mimics the select key. Nothing is
        // awaited here, so callers wait where the next screen matters.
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
    public void creditCardSendsCodeAndPinAndLogsOnlyTheCode() throws Exception {
        login("1234");
        select(midlet.get_formMenu(), 0);
        waitFor(midlet.get_listMenuCreditCard());
        // Item 5 leads back to the services menu, as the next wait checks.
        select(midlet.get_listMenuCreditCard(), 5);
        waitFor(midlet.get_formMenu());
        select(midlet.get_formMenu(), 0);
        select(midlet.get_listMenuCreditCard(), 0);
        // The address is the port-0 sms URL for number 722, and the text is the service code
        // followed by the PIN.
        assertEquals(Arrays.asList("sms://722:0 CL 1234"), sent(1));
        assertTrue(log.toString().contains("SMS_722: CL"));
        // The printed log may name the service code but never the PIN.
        assertFalse(log.toString().contains("1234"));
    }

    @Test
    public void branchBankingSendsCodeAndPin() throws Exception {
        login("1234");
        select(midlet.get_formMenu(), 1);
        select(midlet.get_listMenuBranch(), 1);
        assertEquals(Arrays.asList("sms://722:0 MS 1234"), sent(1));
        select(midlet.get_listMenuBranch(), 3);
        waitFor(midlet.get_formMenu());
    }

    @Test
    public void otherSendsActivateWithPinAndHelpWithout() throws Exception {
        login("1234");
        select(midlet.get_formMenu(), 2);
        select(midlet.get_listMenuOther(), 0);
        // Waiting for the first line before the second send keeps the two outbox lines in a fixed
        // order.
        sent(1);
        select(midlet.get_listMenuOther(), 2);
        assertEquals(Arrays.asList("sms://722:0 RG 1234", "sms://722:0 HL"), sent(2));
        select(midlet.get_listMenuOther(), 3);
        waitFor(midlet.get_formMenu());
    }

    @Test
    public void pinChangeSendsBothPinsThenAlertLeadsToPinScreen() throws Exception {
        login("1234");
        select(midlet.get_formMenu(), 2);
        select(midlet.get_listMenuOther(), 1);
        waitFor(midlet.get_textNewPincodeForm());
        midlet.commandAction(midlet.get_cancelChangePincodeCommand(), midlet.get_textNewPincodeForm());
        waitFor(midlet.get_listMenuOther());
        select(midlet.get_listMenuOther(), 1);
        waitFor(midlet.get_textNewPincodeForm());
        midlet.get_textNewPincodeForm().setString("5678");
        midlet.commandAction(midlet.get_changePincodeOkCommand(), midlet.get_textNewPincodeForm());
        assertEquals(Arrays.asList("sms://722:0 PC 1234 5678"), sent(1));
        Alert alert = midlet.get_alert1();
        waitFor(alert);
        assertTrue(alert.getString().startsWith("Pincode changed"));
        // the Dismiss key of the phone reaches the alert's own listener
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        // The method is not public, so it must be made accessible before invoke.
        listener.setAccessible(true);
        ((CommandListener) listener.invoke(alert)).commandAction(Alert.DISMISS_COMMAND, alert);
        waitFor(midlet.get_formPincode());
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
        // Once the MIDlet has exited, the bridge no longer reports it as current.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void sendPrintsSuccessAndClosesConnection() throws Exception {
        SmsSender.send("5551234", "HL");
        assertEquals(Arrays.asList("sms://5551234:0 HL"), sent(1));
        assertTrue(printed().contains("success\nConnection closed\n"));
        // a second send runs on the same timer thread and starts no new one
        int threads = Thread.activeCount();
        SmsSender.send("5551234", "HL");
        assertEquals(2, sent(2).size());
        // At most the earlier count, since threads that end in the meantime can lower it.
        assertTrue(Thread.activeCount() <= threads);
    }

    @Test
    public void failedSendPrintsWhatItCaughtAndStillCloses() throws Exception {
        // a folder as the outbox makes the network refuse the message
        outbox.mkdir();
        SmsSender.send("722", "HL");
        // FileWriter cannot open a folder for appending, so the send prints the caught exception's
        // class after "t=".
        assertTrue(printed().contains("t=java.io.FileNotFoundException"));
        assertFalse(log.toString().contains("success"));
    }
}
