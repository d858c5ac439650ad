/* Replacement of the Data API server that the payment library's DataSyncApi (DataSyncMethods) talks
   to: databases per account and context, kept in memory while it runs, with their snapshots and the
   deltas saved under revisions. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the Data API paths from memory, with one handler that all requests pass through under a
 * single lock. Each database is keyed by the account its OAuth token names, plus the context and
 * database id, so different tokens never share records. A PUT creates a database (201) or returns
 * an existing one (200), and every other call on an unknown database gets 404. Each posted delta
 * whose If-Match, when sent, equals the current revision is applied as exactly one new revision.
 */
final class DataSyncApi {

    /** Paths: /v1/data/{context}/databases/{database_id}[/snapshot|/deltas]. */
    static final String PATH = "/v1/data/";

    private static final class Base {
        final String id;
        final String created = Instant.ofEpochMilli(System.currentTimeMillis()).toString();
        String modified = created;
        int revision;
        /** By collection_id + "/" + record_id. */
        final Map<String, Record> records = new LinkedHashMap<>();

        Base(String id) {
            this.id = id;
        }
    }

    private static final class Record {
        String collection;
        String id;
        final Map<String, JsonElement> fields = new LinkedHashMap<>();
    }

    private final Map<String, Base> mBases = new HashMap<>();

    private DataSyncApi() {
    }

    static void mount(HttpServer server) {
        server.createContext(PATH, new DataSyncApi()::handle);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        if (token == null) {
            PayparkingApi.send(exchange, 401, PayparkingApi.error("UnauthorizedError"));
            return;
        }
        String key = ParkingApi.account(token.replaceFirst("^OAuth ", "")) + " " + path[0] + " " + (path.length > 2 ? path[2] : "");
        String call = exchange.getRequestMethod() + (path.length > 3 ? " " + path[3] : "");
        Base base = mBases.get(key);
        if (path.length < 3 || !path[1].equals("databases")) {
            PayparkingApi.send(exchange, 404, PayparkingApi.error("NotFoundError"));
        } else if (call.equals("PUT")) {
            int code = base == null ? 201 : 200;
            if (base == null) {
                base = new Base(path[2]);
                mBases.put(key, base);
            }
            PayparkingApi.send(exchange, code, info(base));
        } else if (base == null) {
            PayparkingApi.send(exchange, 404, PayparkingApi.error("NotFoundError"));
        } else if (call.equals("GET")) {
            PayparkingApi.send(exchange, 200, info(base));
        } else if (call.equals("DELETE")) {
            mBases.remove(key);
            PayparkingApi.send(exchange, 204, null);
        } else if (call.equals("GET snapshot")) {
            Map<String, Object> snapshot = info(base);
            snapshot.put("records", PayparkingApi.obj("items", records(base)));
            PayparkingApi.send(exchange, 200, snapshot);
        } else if (call.equals("POST deltas")) {
            String match = exchange.getRequestHeaders().getFirst("If-Match");
            if (match != null && !match.equals(String.valueOf(base.revision))) {
                PayparkingApi.send(exchange, 409, PayparkingApi.error("ConflictError"));
                return;
            }
            apply(base, PayparkingApi.json(exchange));
            exchange.getResponseHeaders().set("ETag", String.valueOf(base.revision));
            PayparkingApi.send(exchange, 201, PayparkingApi.obj("href", exchange.getRequestURI().getPath()
                    .replace("deltas", "deltas?base_revision=" + (base.revision - 1)), "method", "GET", "templated", false));
        } else {
            PayparkingApi.send(exchange, 405, PayparkingApi.error("MethodNotAllowedError"));
        }
    }

    /** Applies the record changes of a delta (set, insert, update, delete) as one new revision. */
    private static void apply(Base base, JsonObject delta) {
        for (JsonElement element : delta.getAsJsonArray("changes")) {
            JsonObject change = element.getAsJsonObject();
            String key = PayparkingApi.str(change, "collection_id") + "/" + PayparkingApi.str(change, "record_id");
            String type = PayparkingApi.str(change, "change_type");
            if ("delete".equals(type)) {
                base.records.remove(key);
                continue;
            }
            Record record = "update".equals(type) ? base.records.get(key) : null;
            if (record == null) {
                record = new Record();
                record.collection = PayparkingApi.str(change, "collection_id");
                record.id = PayparkingApi.str(change, "record_id");
                base.records.put(key, record);
            }
            if (change.has("changes")) {
                for (JsonElement field : change.getAsJsonArray("changes")) {
                    JsonObject value = field.getAsJsonObject();
                    if ("delete".equals(PayparkingApi.str(value, "change_type"))) {
                        record.fields.remove(PayparkingApi.str(value, "field_id"));
                    } else {
                        record.fields.put(PayparkingApi.str(value, "field_id"), value.get("value"));
                    }
                }
            }
        }
        base.revision++;
        base.modified = Instant.ofEpochMilli(System.currentTimeMillis()).toString();
    }

    private static List<Object> records(Base base) {
        List<Object> items = new ArrayList<>();
        for (Record record : base.records.values()) {
            List<Object> fields = new ArrayList<>();
            for (Map.Entry<String, JsonElement> field : record.fields.entrySet()) {
                fields.add(PayparkingApi.obj("field_id", field.getKey(), "value", field.getValue()));
            }
            items.add(PayparkingApi.obj("collection_id", record.collection, "record_id", record.id, "fields", fields));
        }
        return items;
    }

    /** In the shape of DataBaseInfo. */
    private static Map<String, Object> info(Base base) {
        return PayparkingApi.obj("handle", base.id, "database_id", base.id, "records_count", base.records.size(),
                "created", base.created, "modified", base.modified, "revision", base.revision,
                "size", PayparkingApi.GSON.toJson(records(base)).length());
    }
}
