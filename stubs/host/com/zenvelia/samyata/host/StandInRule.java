/*
 * Stands in for the app's backend inside a test JVM: a JUnit rule that starts the HTTPS server stand-in
 * (StandInServer) before each test and stops it after. With -Dstandin.external=true it does nothing,
 * for a server already started as its own process.
 */
package com.zenvelia.samyata.host;

import org.junit.rules.ExternalResource;

public class StandInRule extends ExternalResource {
    private StandInServer server;

    /** The running server, or null when it runs as its own process. */
    public StandInServer server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        if (!Boolean.getBoolean("standin.external")) {
            server = new StandInServer();
            server.start();
        }
    }

    @Override
    protected void after() {
        if (server != null) server.stop();
    }
}
