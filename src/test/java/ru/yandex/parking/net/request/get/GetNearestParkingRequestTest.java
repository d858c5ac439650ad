/*
 * Starts a loopback HTTP server that answers any path with a protobuf Response holding one geo
 * object named P1, and points NetModule at it. GetNearestParkingRequest then runs on the app's
 * rest template, and the test checks the parsed reply, the method and path of the request line,
 * and its decoded query parameters. After each test the server is stopped and NetModule's address
 * is cleared.
 */
package ru.yandex.parking.net.request.get;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

import ru.yandex.parking.R;
import ru.yandex.parking.net.NetModule;
import ru.yandex.parking.proto.ConfigProtos;
import ru.yandex.parking.proto.GeoObjectProtos;
import ru.yandex.parking.proto.ResponseProtos;
import ru.yandex.parking.service.ParkingSpiceService;
import ru.yandex.parking.storage.Storage;

/** The nearest-parking search as sent: the config's address on NetModule's server, and its query. */
@RunWith(RobolectricTestRunner.class)
public class GetNearestParkingRequestTest {

    /**
     * Created anew for each test by startServer and stopped in stopServer.
     */
    private HttpServer mServer;
    /**
     * Volatile because the server's handler thread writes it and the test thread reads it after
     * the request returns.
     */
    private volatile String mRequestLine;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back when NetModule's
        // address is built.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            // The URI is kept in its raw, escaped ASCII form, so query() below decodes each value
            // exactly once.
            mRequestLine = exchange.getRequestMethod() + " " + exchange.getRequestURI().toASCIIString();
            // The reply is fixed: a Response whose reply geo object holds one child named P1,
            // whatever was asked.
            byte[] body = ResponseProtos.Response.newBuilder()
                    .setReply(GeoObjectProtos.GeoObject.newBuilder().addGeoObject(
                            GeoObjectProtos.GeoObject.newBuilder().setName("P1")))
                    .build().toByteArray();
            // The protobuf content type lets the client read the body as a Response.
            exchange.getResponseHeaders().add("Content-Type", "application/x-protobuf");
            // The length is given up front from the encoded body, so the body is written in a
            // single piece.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        // Only scheme, host and port come from here; the expected path comes from the config's
        // search URL, so its host never reaches this server.
        NetModule.sServer = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Cleared so no later test sends requests to this stopped server.
        NetModule.sServer = null;
        mServer.stop(0);
    }

    @Test
    public void searchGoesToTheConfigPathWithItsParams() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The search URL's host differs from the local server's; the test expects only its path
        // "/1.x/" on the request line.
        RoboGuice.getInjector(app).getInstance(Storage.class).setConfig(
                ConfigProtos.Config.newBuilder().setSearchUrl("https://search.example/1.x/").build());
        // as RootActivity builds it: no language, longitude before latitude
        GetNearestParkingRequest request = new GetNearestParkingRequest(app, null, 37.62, 55.75,
                app.getString(R.string.parking));
        // A fresh rest template built as the app's spice service builds it, so the same message
        // handling applies.
        request.setRestTemplate(new ParkingSpiceService().createRestTemplate());

        ResponseProtos.Response response = request.loadDataFromNetwork();

        // Proves the protobuf body was read back into a Response with its first child intact.
        assertEquals("P1", response.getReply().getGeoObject(0).getName());
        // Skipping 4 characters drops "GET " and leaves the URI, with its raw query, to parse.
        URI sent = URI.create(mRequestLine.substring(4));
        // For example, "GET " plus the path "/1.x/"; any other method or path fails here.
        assertEquals("GET /1.x/", mRequestLine.substring(0, 4) + sent.getPath());
        // The parameters are compared as a map, so their order in the query does not matter, but
        // any extra or missing parameter fails.
        Map<String, String> expected = new HashMap<>();
        expected.put("type", "biz,geo");
        expected.put("snippets", "parking/1.x");
        expected.put("sort", "distance");
        // sort_origin is "longitude,latitude", the order in which the two coordinates were passed
        // to the request.
        expected.put("sort_origin", "37.62,55.75");
        // "парковка" is the value of R.string.parking passed as the search text, sent
        // percent-encoded and decoded here.
        expected.put("text", "парковка");
        expected.put("results", "20");
        // lang is ru_RU even though the request was built with a null language.
        expected.put("lang", "ru_RU");
        assertEquals(expected, query(sent.getRawQuery()));
    }

    /** Each parameter decoded once, as a server reads it. */
    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw.split("&")) {
            // The split limit of 2 keeps any '=' inside a value as part of that value.
            String[] kv = pair.split("=", 2);
            // Decoding once with UTF-8 turns, for example, "%D0%BF..." back into Cyrillic; a value
            // encoded twice would still show "%" here and fail the comparison.
            params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        // A repeated name keeps only its last value.
        return params;
    }
}
