package com.talsarel.scsms;

import java.util.Timer;

public class SmsSender {
    public SmsSender(){}
    public static void send(String msisdn, String text) {
        Timer t = new Timer();
        // Zero delay runs the send at once on the timer's own thread, so commandAction returns
        // without waiting for the network.
        t.schedule(new SmsSend_Task(msisdn, text), 0L);
      // the message text carries the pin code and is not logged
      System.out.println(msisdn + ": ");
    }
}
