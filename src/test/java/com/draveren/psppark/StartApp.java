package com.draveren.psppark;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Run by ./start (through JUnitCore, not by surefire): the app with commands from standard input. */
public class StartApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        AppDriver.launch(System.out).run(System.in);
    }

    public static void main(String[] args) {
        Result r = new JUnitCore().run(StartApp.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
