/* Stand-in for the adfox banner endpoint the app asks for banners (GET /237146/getCode?...), for
   the loopback server the app's addresses are pointed at (see NetModule.server): mount it with
   server.createContext(AdfoxEndpoint.PATH, new AdfoxEndpoint()). It answers every request with the
   banner list it was built with, an empty <banners/> by default, so no banner shows unless the data
   given says so. A banner there reads
   <banner><banerId>..</banerId><text>..</text><image>..</image><button1>..</button1><url1>..</url1>
   <button2>..</button2><url2>..</url2></banner>, as AdfoxParser reads it. */
package ru.adfox;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class AdfoxEndpoint implements HttpHandler {
    public static final String PATH = "/237146/getCode";

    private final byte[] mBanners;

    public AdfoxEndpoint() {
        this("<banners/>");
    }

    public AdfoxEndpoint(String bannersXml) {
        mBanners = bannersXml.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, mBanners.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(mBanners);
        } finally {
            out.close();
        }
    }
}
