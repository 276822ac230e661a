package com.taltevan.ccbc;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import server.BookingServer;

/**
 * Starts the app as a user would: the booking server stand-in on this machine, then {@link LaunchApp}
 * (Application, then the manifest's launcher activity, under Robolectric), which prints the texts of the
 * screen that shows and writes target/launch/screen.png.
 * Run: mvn -q test-compile exec:exec
 */
public class AppLauncher {
    public static void main(String[] args) throws Exception {
        // real pixels need Robolectric's native graphics
        if (System.getProperty("robolectric.graphicsMode") == null) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        TestSupport.middayTimeZone();
        BookingServer server = BookingServer.start(Integer.getInteger("ccbc.server.port", 0));
        System.setProperty("ccbc.serverUrl", "http://127.0.0.1:" + server.port() + "/");
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
