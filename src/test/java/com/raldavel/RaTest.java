/*
 * Tests Ra against a local HTTP echo server, started once for the class, that answers each request
 * with its verb, raw query, body and Content-Type joined by spaces. An "echo" API with three
 * services is loaded before the tests run. One test also calls the app's activation service after
 * AppTest starts its server. Processors that a test registers stay in Ra's static lists for every
 * later call.
 */
package com.raldavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldavel.engine.Response;
import com.raldavel.exception.ConfigFileException;
import com.raldavel.exception.VerbNotAllowedException;
import com.raldavel.processor.Postprocessor;
import com.raldavel.util.MimeTypes;
import com.sun.net.httpserver.HttpServer;
import com.teldanor.orange.autoescuelas.AppTest;
import com.teldanor.orange.autoescuelas.config.Constants;
import com.teldanor.orange.autoescuelas.connection.TestNetServices;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RaTest {

    private static HttpServer echo;
    /** Every request the echo server got: verb, query, body and content type. */
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @BeforeClass
    public static void startEcho() throws Exception {
        // Port 0 makes the system pick a free port, which is read back to build the service URLs.
        echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", exchange -> {
            // A missing query or Content-Type prints as "null", which is why the expected strings
            // contain it.
            String got = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), "UTF-8") + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type");
            requests.add(got);
            byte[] answer = got.getBytes("UTF-8");
            // The server answers 500 only to the first request since the list was cleared, and
            // only when that request mentions "fail"; a retry is the second request, so it gets
            // 200.
            exchange.sendResponseHeaders(requests.size() == 1 && got.contains("fail") ? 500 : 200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        echo.start();
        String base = "http://localhost:" + echo.getAddress().getPort();
        // The lower-case "get" checks that verbs are upper-cased, and the XML mime type on the PUT
        // service makes Ra send a form body instead of JSON.
        Ra.loadApi("echo", definition("<api>"
                + "<service name=\"find\" url=\"" + base + "/find\" verb=\"get\" mime=\"" + MimeTypes.JSON + "\"/>"
                + "<service name=\"save\" url=\"" + base + "/save\" verb=\"POST\" mime=\"" + MimeTypes.JSON + "\"/>"
                + "<service name=\"form\" url=\"" + base + "/form\" verb=\"PUT\" mime=\"" + MimeTypes.XML + "\"/>"
                + "</api>"));
    }

    @AfterClass
    public static void stopEcho() {
        echo.stop(0);
    }

    @Test
    public void theAppsActivationServiceAnswersThroughRa() throws Exception {
        AppTest.startActivationServer();
        Response r = Ra.call(Constants.API_NAME, TestNetServices.ACTIVATION, Map.of("type", "1", "license", "AAAAA-BBBBB-CCCCC-DDDDD"));
        assertEquals(200, r.getStatus());
        assertTrue(r.getBody().contains("El código AAAAA-BBBBB-CCCCC-DDDDD no es válido"));
    }

    @Test
    public void parametersGoInTheQueryOrTheBodyByVerbAndMimeType() {
        requests.clear();
        // ñ is sent as its UTF-8 bytes %C3%B1 and the space as +; the empty body leaves two spaces
        // before the null Content-Type.
        assertEquals("GET q=se%C3%B1al+stop  null", Ra.call("echo", "find", Map.of("q", "señal stop")).getBody());
        assertEquals("POST null {\"n\":\"1\"} application/json; charset=utf-8", Ra.call("echo", "save", Map.of("n", "1")).getBody());
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("n", "1");
        form.put("m", "x y");
        // A LinkedHashMap fixes the order n then m, which the form string follows; Map.of gives no
        // fixed order.
        assertEquals("PUT null n=1&m=x+y application/x-www-form-urlencoded; charset=utf-8", Ra.call("echo", "form", form).getBody());
    }

    @Test
    public void processorsRunAroundTheCallAndRetryCallsAgain() {
        requests.clear();
        List<String> seen = new ArrayList<String>();
        // Returning false for "save" stops the preprocessor loop, so "pre2" must never appear in
        // seen.
        Ra.addPreprocessor(service -> {
            if (service.getName().equals("save")) {
                service.getParams().put("token", "abc");
                seen.add("pre1");
                return false;
            }
            return true;
        });
        Ra.addPreprocessor(service -> {
            seen.add("pre2 " + service.getName());
            return true;
        });
        Ra.addPostprocessor((service, response, session) -> {
            if (!service.getName().equals("save")) {
                return Postprocessor.POST_CONTINUE;
            }
            seen.add("post " + session + " " + response.getStatus());
            return response.getStatus() == 500 ? Postprocessor.POST_RETRY : Postprocessor.POST_CONTINUE;
        });
        Ra.addPostprocessor((service, response, session) -> {
            seen.add("stop " + session);
            return Postprocessor.POST_STOP;
        });
        Ra.addPostprocessor((service, response, session) -> {
            seen.add("after a stop");
            return Postprocessor.POST_CONTINUE;
        });
        Response r = Ra.call("echo", "save", Map.of("fail", "once"));
        assertEquals(200, r.getStatus());
        assertEquals(2, requests.size());
        assertTrue(requests.get(0).contains("\"token\":\"abc\""));
        // Session 0 gets 500 and asks for a retry before the stop processor runs; in session 1 the
        // 200 continues, the stop processor ends the loop, and the last processor is never
        // reached.
        assertEquals(List.of("pre1", "post 0 500", "post 1 200", "stop 1"), seen);
    }

    @Test(expected = ConfigFileException.class)
    public void anUnreadableDefinitionThrows() {
        Ra.loadApi("broken", definition("<api><service name="));
    }

    @Test(expected = ConfigFileException.class)
    public void aServiceThatIsNotLoadedThrows() {
        Ra.call("echo", "missing", Map.of());
    }

    @Test(expected = VerbNotAllowedException.class)
    public void aVerbRaDoesNotAllowThrows() {
        // PATCH is rejected because VERBS holds only GET, POST, PUT and DELETE.
        Ra.loadApi("patch", definition("<api><service name=\"p\" url=\"http://localhost/p\" verb=\"PATCH\"/></api>"));
    }

    private static ByteArrayInputStream definition(String xml) {
        return new ByteArrayInputStream(xml.getBytes());
    }
}
