package com.talsarel.scsms;

import java.util.Timer;

public class SmsSender {
    // One timer thread serves every send, so sending again starts no new thread.
    private static final Timer timer = new Timer();
    public SmsSender(){}
    public static void send(String msisdn, String text) {
        // Zero delay runs the send on the timer's thread as soon as it is free, so commandAction
        // returns without waiting for the network.
        timer.schedule(new SmsSend_Task(msisdn, text), 0L);
      // the message text carries the pin code and is not logged
      System.out.println(msisdn + ": ");
    }
}
