/*
 * Stands in for the device that starts the app: starts the server stand-in, then runs StartScreen under
 * Robolectric, which opens the manifest's launcher activity, writes a PNG of its window under -Dstart.out
 * and prints the text on screen.
 */
package com.zenvelia.samyata.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class Start {
    public static void main(String[] args) throws Exception {
        StandInServer server = Boolean.getBoolean("standin.external") ? null : new StandInServer();
        if (server != null) server.start();
        Result result = JUnitCore.runClasses(StartScreen.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        if (server != null) server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
