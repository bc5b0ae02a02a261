// Stand-in for the Gemini API on 127.0.0.1: java stubs/gemini/GeminiServer.java <port> <key>
package gemini;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class GeminiServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
    }

    public static HttpServer start(int port, String key) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1beta/models/gemini-2.5-flash:generateContent", exchange -> {
            // Unlike Gemini, the reply comes from a keyword match on the symptoms rather than a
            // model, and the key counts only when it is the whole query string.
            String request = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            // The symptoms run from the prompt's last "Sintomas: " to the end of its text.
            String symptoms = request.substring(request.lastIndexOf("Sintomas: ") + 10, request.lastIndexOf('"'));
            // Chest pain, breathing, fainting, bleeding, unconsciousness: emergencies.
            String answer = symptoms.toLowerCase().matches(".*(peito|respirar|falta de ar|desmai|sangr|inconsciente).*")
                    ? "[GRAVE] Emergência (" + symptoms + "): ligue 112." : "Sintomas ligeiros: repouso, farmácia ou SNS 24.";
            boolean keyValid = ("key=" + key).equals(exchange.getRequestURI().getQuery());
            byte[] body = (keyValid ? "{\"candidates\":[{\"content\":{\"parts\":[{\"text\":\"" + answer + "\"}]}}]}"
                    : "{\"error\":{\"status\":\"API_KEY_INVALID\"}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(keyValid ? 200 : 400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
