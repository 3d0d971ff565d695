// Stand-in adapter for the ClickHouse of this machine (Debian's clickhouse-server 18.16.1 on port 18123), not part of
// the warehouse. It listens on ClickHouse's own port 8123 and forwards each request, with two changes: it drops
// compress=1 (that server answers it with an empty body) and compresses a 200 answer itself with the driver's own LZ4
// framing, and it drops the data-skipping index clauses of create table statements (ClickHouse before 19.x lacks them).
// Errors pass through as they are. Started by stubs/clickhouse/start.

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.StringJoiner;
import java.util.regex.Pattern;

import ru.yandex.clickhouse.util.ClickHouseLZ4OutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ClickHouseProxy {

    private static final Pattern CREATE_TABLE = Pattern.compile("create\\s+table", Pattern.CASE_INSENSITIVE);
    private static final Pattern INDEX = Pattern.compile(
            ",\\s*index\\s+\\w+\\s*\\([^)]*\\)\\s*type\\s+\\w+\\s+granularity\\s+\\d+", Pattern.CASE_INSENSITIVE);

    public static void main(String[] args) throws Exception {
        HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8123), 0);
        server.createContext("/", exchange -> {
            boolean compress = false;
            StringJoiner query = new StringJoiner("&");
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String param : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String sql = param.startsWith("query=") ? URLDecoder.decode(param.substring(6), UTF_8) : "";
                String adaptedSql = withoutIndexes(sql);
                if (param.equals("compress=1")) {
                    compress = true;
                } else if (!adaptedSql.equals(sql)) {
                    query.add("query=" + URLEncoder.encode(adaptedSql, UTF_8));
                } else {
                    query.add(param);
                }
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String text = new String(body, UTF_8);
            String adaptedText = withoutIndexes(text);
            if (!adaptedText.equals(text)) {
                body = adaptedText.getBytes(UTF_8);
            }

            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:18123" + exchange.getRequestURI().getRawPath() + '?' + query))
                    .method(exchange.getRequestMethod(), HttpRequest.BodyPublishers.ofByteArray(body));
            // Only Authorization is forwarded; any other request header the client sends never
            // reaches the server.
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization != null) {
                request.header("Authorization", authorization);
            }
            HttpResponse<byte[]> response;
            try {
                response = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }

            byte[] answer = response.body();
            if (compress && response.statusCode() == 200) {
                ByteArrayOutputStream compressed = new ByteArrayOutputStream();
                ClickHouseLZ4OutputStream lz4 = new ClickHouseLZ4OutputStream(compressed, 1 << 20);
                lz4.write(answer, 0, answer.length);
                lz4.flush();
                answer = compressed.toByteArray();
            }
            // Only Content-Type is copied back; any other response header the server sends is
            // dropped, where a direct connection would pass it on.
            response.headers().firstValue("Content-Type").ifPresent(type -> exchange.getResponseHeaders().add("Content-Type", type));
            exchange.sendResponseHeaders(response.statusCode(), answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    private static String withoutIndexes(String sql) {
        return CREATE_TABLE.matcher(sql).find() ? INDEX.matcher(sql).replaceAll("") : sql;
    }
}
