package com.elriza.showchat;

import org.junit.rules.ExternalResource;

import backend.BackendServer;

/**
 * Makes sure the backend stand-in runs (started once per JVM; the proxy and trust settings point the
 * app's fixed hosts at it) and forgets each test's data after the test.
 */
public class BackendRule extends ExternalResource {
    @Override
    protected void before() {
        BackendServer.start();
    }

    @Override
    protected void after() {
        // Runs after every test, even a failing one, so one test's data never reaches the next.
        BackendServer.reset();
    }
}
