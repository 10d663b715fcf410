// Stand-in for a BNB Smart Chain JSON-RPC node (a billing stand-in): it answers
// eth_getTransactionReceipt as the network does for a hash it has no receipt for, so every
// payment checked against it stays unpaid. Other methods get JSON-RPC's "method not found".
// Run: java stubs/BscNodeStandIn.java [port]   (default 18545; listens on 127.0.0.1 only)

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BscNodeStandIn {
    private static final Pattern METHOD = Pattern.compile("\"method\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*(\"[^\"]*\"|-?\\d+|null)");

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18545;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher method = METHOD.matcher(body);
            Matcher id = ID.matcher(body);
            String idValue = id.find() ? id.group(1) : "null";
            String answer = method.find() && method.group(1).equals("eth_getTransactionReceipt")
                    ? "\"result\":null"
                    : "\"error\":{\"code\":-32601,\"message\":\"the method does not exist/is not available\"}";
            byte[] out = ("{\"jsonrpc\":\"2.0\",\"id\":" + idValue + "," + answer + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.out.println("BSC node stand-in on http://127.0.0.1:" + port);
    }
}
