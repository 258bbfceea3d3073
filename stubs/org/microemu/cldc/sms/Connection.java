/*
 * Stand-in for the phone network, not a part of SMS Banking. MicroEmulator opens every "sms:"
 * address through this class, and the one in microemu-jsr-120 sends nothing. Here send appends one
 * line, the message's address and its text, to the outbox file that the system property sms.outbox
 * names (sms-outbox.txt in the working folder when it is not set).
 */
package org.microemu.cldc.sms;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    public javax.microedition.io.Connection open(String name) throws IOException {
        return this;
    }

    /**
     * The type is ignored, so a binary request also gets a text message, whereas JSR 120 returns a
     * BinaryMessage for that type.
     */
    public Message newMessage(String type) {
        return new Text();
    }

    public Message newMessage(String type, String address) {
        Message message = newMessage(type);
        message.setAddress(address);
        return message;
    }

    public void send(Message message) throws IOException {
        FileWriter outbox = new FileWriter(System.getProperty("sms.outbox", "sms-outbox.txt"), true);
        try {
            outbox.write(message.getAddress() + " " + ((TextMessage) message).getPayloadText() + "\n");
        } finally {
            outbox.close();
        }
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() {
        return null;
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }

    /**
     * A text message that holds its address and text.
     */
    static class Text implements TextMessage {

        String address;
        String text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }

        public Date getTimestamp() {
            return null;
        }
    }
}
