// Stand-in for the maker's device cloud: registers Wi-Fi scales per appId over HTTP (POST /device/register) on loopback.
package com.qingniu.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceCloud {
    private final Map<String, Set<String>> devices = new ConcurrentHashMap<>();
    private final HttpServer server;

    private DeviceCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/device/register", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange.getRequestBody());
                String code = "20000";
                // A request lacking a field is refused with 40001.
                for (String field : new String[]{"appId", "mac", "modelId"}) {
                    if (form.get(field) == null || form.get(field).isEmpty()) {
                        code = "40001";
                    }
                }
                if (code.equals("20000")) {
                    devices.computeIfAbsent(form.get("appId"), k -> ConcurrentHashMap.newKeySet()).add(form.get("mac"));
                }
                byte[] answer = ("{\"code\":\"" + code + "\"}").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        });
        server.start();
    }

    /** Starts a cloud on a free loopback port. */
    public static DeviceCloud start() throws IOException {
        return new DeviceCloud();
    }

    /** The address to put in the qn.server.url system property. */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public boolean holds(String appId, String mac) {
        Set<String> macs = devices.get(appId);
        return macs != null && macs.contains(mac);
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(in.readAllBytes(), "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
