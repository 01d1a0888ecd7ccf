package ru.garvefen.mobilebank.android;

import org.junit.rules.ExternalResource;

import ru.garvefen.stubs.server.BankServer;

/**
 * Starts the bank server stand-in before each test, points the app at it, and stops it after.
 */
final class BankServerRule extends ExternalResource {

    private BankServer server;

    @Override
    protected void before() {
        server = BankServer.start(0);
        AppDriver.useServer(server);
    }

    @Override
    protected void after() {
        server.stop();
    }

    BankServer server() {
        return server;
    }
}
