package com.jalvario.payparking.controller;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jalvario.payparking.controller.util.ApiPayparking;
import com.jalvario.payparking.controller.util.ServicePayparking;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import server.LocalServer;

/** Test helper: the replacement servers on loopback with the library pointed at them. */
public final class Loopback {

    private Loopback() {
    }

    /** Starts the servers, points the parking API at them and signs in a new user. */
    public static LocalServer start(Context app) throws Exception {
        LocalServer server = LocalServer.start();
        ServicePayparking.baseUrl = server.url() + URI.create(ApiPayparking.BASE_URL).getPath();
        // The client is built once a process: drop one that an earlier test built for its server.
        Field api = ServicePayparking.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(null, null);
        PayparkingLib.init(app);
        ControllerStorage.getInstance().setContext(app);
        PayparkingLib.Token(UUID.randomUUID().toString());
        return server;
    }

    /** Runs the main looper, where the answers are handed over, until done or 10 s passed. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Sends a request and waits for the first result that a listener adds to results after it. */
    public static <T> T answer(List<T> results, Runnable request) throws InterruptedException {
        int n = results.size();
        request.run();
        await(() -> results.size() > n);
        return results.get(n);
    }
}
