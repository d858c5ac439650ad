/* Replacement of the banner library's server: the campaigns, banner, report and image requests of
   com.yandex.promolib.tasks, answered from the banners of data.json (none unless the data names
   one), in the formats the stand-in's XmlUtils reads. Campaigns name this server as their banner
   and report host. */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yandex.promolib.Preprocess;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class BannerApi {

    /** The campaigns, banners and reports paths YPLConfiguration starts with, and the banner images. */
    private static final String CAMPAIGNS = "/" + Preprocess.DEFAULT_CAMPAIGNS_URL_PATH;
    private static final String BANNER = "/" + Preprocess.DEFAULT_BANNERS_URL_PATH;
    private static final String REPORT = "/" + Preprocess.DEFAULT_REPORTS_URL_PATH;
    public static final String IMAGES = "/images/";

    private final Data mData;

    private BannerApi(Data data) {
        mData = data;
    }

    public static void mount(HttpServer server, Data data) {
        BannerApi api = new BannerApi(data);
        server.createContext(CAMPAIGNS, api::campaigns);
        server.createContext(BANNER, api::banner);
        server.createContext(REPORT, api::report);
        server.createContext(IMAGES, api::image);
    }

    /** One campaign a banner, whose banner and report host is this server. */
    private void campaigns(HttpExchange exchange) throws IOException {
        String base = base(exchange);
        StringBuilder xml = new StringBuilder("<campaigns>");
        for (Data.Banner b : mData.banners) {
            xml.append("<campaign id=\"").append(xml(b.id)).append("\" banner_host=\"").append(base)
                    .append("\" report_host=\"").append(base).append("\"/>");
        }
        send(exchange, 200, "text/xml; charset=utf-8", xml.append("</campaigns>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The banner of campaign_id: its title, text, first button's address and image; 404 for none. */
    private void banner(HttpExchange exchange) throws IOException {
        Data.Banner b = banner(PayparkingApi.params(exchange.getRequestURI().getRawQuery()).get("campaign_id"));
        if (b == null) {
            send(exchange, 404, null, new byte[0]);
            return;
        }
        String xml = "<banner title=\"" + xml(b.title) + "\" text=\"" + xml(b.text) + "\" url=\"" + xml(b.url1)
                + "\" image=\"" + xml(image(exchange, b)) + "\"/>";
        send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Takes a reaction to a campaign's banner and prints it, as the banner server would count it. */
    private void report(HttpExchange exchange) throws IOException {
        Map<String, String> report = PayparkingApi.params(exchange.getRequestURI().getRawQuery());
        boolean known = banner(report.get("campaign_id")) != null;
        if (known) {
            System.out.println("BannerApi: campaign " + report.get("campaign_id") + " reaction " + report.get("reaction"));
        }
        send(exchange, known ? 200 : 404, null, new byte[0]);
    }

    /** A banner's image: only the files the banners name. */
    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(IMAGES.length());
        for (Data.Banner b : mData.banners) {
            if (name.equals(b.image)) {
                try (InputStream in = Data.class.getResourceAsStream(name)) {
                    if (in != null) {
                        send(exchange, 200, "image/png", in.readAllBytes());
                        return;
                    }
                }
            }
        }
        send(exchange, 404, null, new byte[0]);
    }

    private Data.Banner banner(String id) {
        for (Data.Banner b : mData.banners) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    /** "http://host:port" as the request reached this server. */
    static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    /** The address of the banner's image on this server, or "" for none. */
    public static String image(HttpExchange exchange, Data.Banner b) {
        return b.image == null || b.image.isEmpty() ? "" : base(exchange) + IMAGES + b.image;
    }

    public static String xml(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
