package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the two online translation services that MainActivity calls, Google's
 * translate_a/t and MyMemory's api/get: an HTTP server on 127.0.0.1 that answers each in the
 * JSON MainActivity parses. It translates word by word with the word list in stubs/words.txt
 * (english|first dict entry's terms|second entry's terms), in both directions; an unknown word
 * stays as it is. Google's answer for a single known word carries its dict entries too.
 */
public class TranslateServer
{
	// source language -> word -> dict entries; the first term of the first entry is the translation
	private final Map<String, Map<String, List<List<String>>>> dictionaries = new HashMap<>();
	private final HttpServer server;

	public TranslateServer() throws IOException {
		Map<String, List<List<String>>> english = new HashMap<>(), russian = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get("stubs/words.txt"))) {
			String[] parts = line.split("\\|");
			List<List<String>> entries = new ArrayList<>();
			for (int i = 1; i < parts.length; i++) {
				entries.add(Arrays.asList(parts[i].split(",")));
				for (String term : entries.get(i - 1))
					russian.computeIfAbsent(term, t -> List.of(new ArrayList<>())).get(0).add(parts[0]);
			}
			english.put(parts[0], entries);
		}
		dictionaries.put("en", english);
		dictionaries.put("ru", russian);

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/translate_a/t", exchange -> {
			Map<String, String> query = query(exchange);
			Map<String, List<List<String>>> words = dictionaries.get(query.get("sl"));
			String text = query.get("text");
			StringBuilder json = new StringBuilder("{\"sentences\":[{\"trans\":" + quote(translate(text, words))
					+ ",\"orig\":" + quote(text) + "}]");
			List<List<String>> entries = words.get(text.trim().toLowerCase());
			if (entries != null) {
				json.append(",\"dict\":[");
				for (int i = 0; i < entries.size(); i++) {
					List<String> terms = new ArrayList<>();
					for (String term : entries.get(i))
						terms.add(quote(term));
					json.append(i > 0 ? "," : "").append("{\"terms\":[").append(String.join(",", terms)).append("]}");
				}
				json.append("]");
			}
			answer(exchange, json.append("}").toString());
		});
		server.createContext("/api/get", exchange -> {
			Map<String, String> query = query(exchange);
			String source = query.get("langpair").split("\\|")[0];
			answer(exchange, "{\"responseData\":{\"translatedText\":"
					+ quote(translate(query.get("q"), dictionaries.get(source))) + "},\"responseStatus\":200}");
		});
		server.start();
	}

	/** The base address to put in AppState's service addresses. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private static String translate(String text, Map<String, List<List<String>>> words) {
		List<String> out = new ArrayList<>();
		// Word by word from stubs/words.txt, so "good morning" gives "хороший утро", unlike the
		// real services, which translate a phrase as a whole.
		for (String word : text.trim().split("\\s+")) {
			List<List<String>> entries = words.get(word.toLowerCase());
			out.add(entries == null ? word : entries.get(0).get(0));
		}
		return String.join(" ", out);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
