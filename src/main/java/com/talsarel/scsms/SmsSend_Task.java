/*
 * Sends one text SMS as a timer task: run opens a message connection to the number, builds a text
 * message carrying the stored text, sends it, then closes the connection. Any failure is printed
 * instead of thrown, and a status string of each outcome is printed at the end.
 */
package com.talsarel.scsms;

import java.io.IOException;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

class SmsSend_Task extends TimerTask {

  String msisdn;
  String text;

  public SmsSend_Task (String msisdn, String text){
     this.msisdn = msisdn;
     this.text = text;
  }

    public void run() {

        // the message is sent to port 0 of the given number
        String address = "sms://" + msisdn + ":0";
        String returnValue =  "";

        MessageConnection smsconn = null;
        try {
            smsconn =
               (MessageConnection) Connector.open(address);
            TextMessage txtmessage =
               (TextMessage)smsconn.newMessage(
                  MessageConnection.TEXT_MESSAGE);
            txtmessage.setAddress(address);
            txtmessage.setPayloadText(text);

            smsconn.send(txtmessage);
            returnValue += "success\n";
        } catch (Throwable t) {
         System.out.println("Send caught: ");
         t.printStackTrace();
            returnValue += "t=" + t.toString() + "\n";
        }
        // smsconn stays null when Connector.open throws, so close runs only on a connection that
        // was opened.
        if (smsconn != null) {
         try {
            smsconn.close();
            returnValue += "Connection closed\n";
         } catch (IOException ioe) {
            System.out.println("Closing connection caught: ");
            ioe.printStackTrace();
            returnValue += "ioe=" + ioe.toString() + "\n";
         }
        }
        System.out.println(returnValue);
    }
}
