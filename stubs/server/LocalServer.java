/* Replacement of the app's servers: one in-process HTTP server on a free loopback port. The app's
   addresses keep their paths and are pointed at it (NetModule.SERVER_PROPERTY, the payparking base
   urls), so each API answers under the paths the app's requests use. */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import ru.adfox.AdfoxEndpoint;

public final class LocalServer {

    private final HttpServer mServer;
    public final Data data = Data.load();

    private LocalServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext(AdfoxEndpoint.PATH, new AdfoxEndpoint(data));
        ParkingApi.mount(mServer, data);
        PayparkingApi.mount(mServer, data);
        BannerApi.mount(mServer, data);
        mServer.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts the server; its address is url(). */
    public static LocalServer start() throws IOException {
        LocalServer server = new LocalServer();
        server.mServer.start();
        return server;
    }

    /** "http://127.0.0.1:port", no trailing slash. */
    public String url() {
        return "http://" + mServer.getAddress().getAddress().getHostAddress() + ":" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }
}
