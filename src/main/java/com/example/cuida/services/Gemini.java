/*
 * Sends one prompt to the Gemini generateContent endpoint on a new thread and passes the first
 * candidate's first text part, or any exception, to the callback. The base URL and the API key are
 * read from system properties on every call, so a change between calls takes effect at once. The
 * callback runs on that worker thread, so UI work in it has to be posted back to the main thread.
 */
package com.example.cuida.services;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Cliente da API generateContent da Google Gemini (definições gemini.url e gemini.key).
 */
public class Gemini {

    private static final String MODEL = "gemini-2.5-flash";

    public interface GeminiCallback {
        void onSuccess(String result);
        void onError(Throwable t);
    }

    /**
     * Pergunta ao modelo numa thread própria e entrega ao callback o texto da resposta.
     */
    public void fazerPergunta(String prompt, GeminiCallback callback) {
        new Thread(() -> {
            try {
                String base = System.getProperty("gemini.url", "https://generativelanguage.googleapis.com");
                HttpURLConnection connection = (HttpURLConnection) new URL(base + "/v1beta/models/" + MODEL
                        + ":generateContent?key=" + System.getProperty("gemini.key")).openConnection();
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                // JSONObject.quote escapes quotes, backslashes and newlines in the prompt, keeping
                // the hand-built body valid JSON.
                String request = "{\"contents\":[{\"parts\":[{\"text\":" + JSONObject.quote(prompt) + "}]}]}";
                connection.getOutputStream().write(request.getBytes("UTF-8"));
                int status = connection.getResponseCode();
                // For status 400 or above getInputStream throws, so the error stream is read
                // instead; the \A delimiter makes next() return the whole stream as one token.
                String body = new Scanner(status >= 400 ? connection.getErrorStream() : connection.getInputStream(), "UTF-8")
                        .useDelimiter("\\A").next();
                // An error status reaches onError as, for example, "HTTP 400: " followed by the
                // body the server sent.
                if (status >= 400) throw new IOException("HTTP " + status + ": " + body);
                // A missing candidates array or empty parts throws a JSONException, which the
                // catch below also passes to onError.
                callback.onSuccess(new JSONObject(body).getJSONArray("candidates").getJSONObject(0)
                        .getJSONObject("content").getJSONArray("parts").getJSONObject(0).getString("text"));
            } catch (Exception e) {
                callback.onError(e);
            }
        }).start();
    }
}
