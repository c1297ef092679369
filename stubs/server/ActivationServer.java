package server;

/*
 * STAND-IN for the driving schools' activation (licence) server, which can't be had here. A small
 * HTTP server on this machine's loopback that answers every activation request the way the real
 * web service wraps its answer (an XML <string> around a JSON body) and always refuses the code:
 * its "error" is never empty. Runs and tests start it on the port named in assets/services.xml.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivationServer implements HttpHandler {

    public static final int PORT = 18080;
    private static final Pattern LICENSE = Pattern.compile("\"license\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;

    private ActivationServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static ActivationServer start(int port) throws IOException {
        return new ActivationServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        System.out.println("ActivationServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        Matcher m = LICENSE.matcher(body);
        String license = m.find() ? m.group(1) : "";
        String json = "{\"licencia\":\"\",\"error\":\"El código " + license.replace("\"", "")
                + " no es válido o ya ha sido utilizado\"}";
        byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">"
                + json + "</string>").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }
}
