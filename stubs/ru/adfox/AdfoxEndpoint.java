/* Stand-in for the adfox banner endpoint the app asks for banners (GET /237146/getCode?...), for
   the loopback server the app's addresses are pointed at (see NetModule.server). It answers the
   banners of data.json that the request's placement shows (p1 bsmyi: "always", bsmyq: "daily",
   none: "once"), an empty <banners/> when the data names none, as AdfoxParser reads them:
   <banner><banerId>..</banerId><text>..</text><image>..</image><button1>..</button1><url1>..</url1>
   <button2>..</button2><url2>..</url2></banner>. */
package ru.adfox;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import server.BannerApi;
import server.Data;

public class AdfoxEndpoint implements HttpHandler {
    public static final String PATH = "/237146/getCode";

    private final Data mData;

    public AdfoxEndpoint(Data data) {
        mData = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getRawQuery());
        String shown = query.contains("p1=bsmyi") ? "always" : query.contains("p1=bsmyq") ? "daily" : "once";
        StringBuilder xml = new StringBuilder("<banners>");
        for (Data.Banner b : mData.banners) {
            if (shown.equals(b.shown == null ? "once" : b.shown)) {
                xml.append("<banner><banerId>").append(BannerApi.xml(b.id)).append("</banerId><text>").append(BannerApi.xml(b.text))
                        .append("</text><image>").append(BannerApi.xml(BannerApi.image(exchange, b))).append("</image><button1>")
                        .append(BannerApi.xml(b.button1)).append("</button1><url1>").append(BannerApi.xml(b.url1))
                        .append("</url1><button2>").append(BannerApi.xml(b.button2)).append("</button2><url2>")
                        .append(BannerApi.xml(b.url2)).append("</url2></banner>");
            }
        }
        BannerApi.send(exchange, 200, "text/xml; charset=utf-8", xml.append("</banners>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
