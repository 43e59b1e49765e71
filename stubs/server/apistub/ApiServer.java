// Stand-in for the recipe API server, which can't be had here: a small working server of the
// app's API, its answers computed from the data files in stubs/server/data. Start it by hand from
// the project's folder with `java stubs/server/apistub/ApiServer.java [port]` (8080 by default).
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

	public static final File DATA = new File("stubs/server/data");

	private static final Pattern RECIPE = Pattern.compile("<recipe>.*?</recipe>", Pattern.DOTALL);

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}

	/**
	 * Starts the server on localhost with the recipes read once; posted photos are kept in a new
	 * temporary folder.
	 */
	public static HttpServer start(int port) throws IOException {
		final Path photos = Files.createTempDirectory("photos");
		final String recipes = Files.readString(new File(DATA, "recipes.xml").toPath());
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange, photos, recipes);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, Path photos, String recipes) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		String query = exchange.getRequestURI().getQuery();
		String value = query == null ? "" : query.substring(query.indexOf('=') + 1);
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		if (path.equals("recipes")) {
			StringBuilder out = new StringBuilder("<recipes>");
			Matcher recipe = RECIPE.matcher(recipes);
			while (recipe.find()) {
				if (matches(recipe.group(), query.startsWith("tags="), value)) {
					out.append(recipe.group());
				}
			}
			send(exchange, out.append("</recipes>").toString());
		} else if (path.equals("help")) {
			send(exchange, "<help><help>" + base + "help.html</help></help>");
		} else if (path.equals("photo_post_url")) {
			send(exchange, "<photo_post_url><photo_post_url>" + base + "photo?id=" + value
					+ "</photo_post_url></photo_post_url>");
		} else if (path.equals("photo")) {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String error = null;
			if (!recipes.contains("<id>" + value + "</id>")) {
				error = "Ismeretlen recept.";
			} else if (body.length < 2 || !(body[0] == (byte) 0xFF && body[1] == (byte) 0xD8
					|| body[0] == (byte) 0x89 && body[1] == 'P')) {
				error = "A kép üres, vagy nem JPEG vagy PNG.";
			} else {
				Files.write(Files.createTempFile(photos, value + "-", ""), body);
			}
			send(exchange, "<response><error>" + (error == null ? 0 : 1) + "</error><message>"
					+ (error == null ? "Köszönjük a fotót!" : error) + "</message></response>");
		} else {
			File file = new File(DATA, path.equals("banners") || path.equals("coords") ? path + ".xml" : path);
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] bytes = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
		}
	}

	/**
	 * By tags, a recipe matches when it carries each of them, tag 1 (any time) matching all; by
	 * words, when its name holds each of them.
	 */
	private static boolean matches(String recipe, boolean byTags, String value) {
		String name = recipe.substring(recipe.indexOf("<name>") + 6, recipe.indexOf("</name>")).toLowerCase();
		for (String word : value.toLowerCase().split(byTags ? "," : "\\s+")) {
			if (byTags ? !word.equals("1") && !recipe.contains("<tag>" + word + "</tag>") : !name.contains(word)) {
				return false;
			}
		}
		return true;
	}

	private static void send(HttpExchange exchange, String xml) throws IOException {
		byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
	}
}
