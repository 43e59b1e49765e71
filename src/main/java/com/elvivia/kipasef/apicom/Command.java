/*
 * Sends one HTTP request per Command on the Dispatcher's thread and hands the reply to onResult on
 * the main thread through Application.handler. The reply is parsed into an XMLTag made by
 * reflection, into an ArrayList of them gathered by XMLList, or into a Bitmap when type is null.
 * init must run before any Command is built or sent. cancelAll marks every pending command so that
 * its reply is dropped.
 */
package com.elvivia.kipasef.apicom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvivia.kipasef.Application;
import com.elvivia.kipasef.R;
import com.elvivia.util.LogLevel;
import com.elvivia.util.Memory;
import com.elvivia.util.parser.XMLTag;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * One request to the recipe API server. The reply is read off the main thread, by a new handler
 * of the given type, by one for each given list element, or as a picture when the type is null;
 * onResult gets it on the main thread.
 */
public abstract class Command implements Runnable {

	private static Application app;

	private static Dispatcher dispatcher;

	private static final ArrayList<Command> pending = new ArrayList<Command>();

	private final String url;

	private final Class<? extends XMLTag> type;

	private final String element;

	private byte[] body;

	/**
	 * Set by cancelAll and read on the worker thread, hence volatile.
	 */
	private volatile boolean cancelled;

	public static void init(Application application, Dispatcher commandDispatcher) {
		app = application;
		dispatcher = commandDispatcher;
	}

	public static void cancelAll() {
		synchronized (pending) {
			for (Command command : pending) {
				command.cancelled = true;
			}
			pending.clear();
		}
	}

	/**
	 * @param path a full URL, or a path under the server address
	 * @param element the list element, each read into a new type; null for a single type
	 */
	public Command(String path, Class<? extends XMLTag> type, String element) {
		// Any path starting with http is used as is; pics/a.png becomes the server_url string
		// followed by pics/a.png.
		this.url = path.startsWith("http") ? path : app.getString(R.string.server_url) + path;
		this.type = type;
		this.element = element;
	}

	/**
	 * Makes this a POST of the body.
	 */
	public Command post(byte[] body) {
		this.body = body;
		return this;
	}

	public void send() {
		// Offline, nothing is queued and onResult never runs.
		if (!app.getNetwork().isConnected()) {
			Toast.makeText(app, R.string.offline, Toast.LENGTH_SHORT).show();
			return;
		}
		synchronized (pending) {
			pending.add(this);
		}
		dispatcher.dispatch(this);
	}

	/**
	 * Shows the picture of that name from the server, or from Memory once it is downloaded.
	 */
	public static void showPicture(final String name, final ImageView view) {
		if (name == null) {
			return;
		}
		// A cached picture is set without a request; otherwise the null type makes run decode the
		// reply as a Bitmap.
		Bitmap cached = Memory.get(name);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		new Command("pics/" + name, null, null) {
			@Override
			protected void onResult(Object result) {
				Memory.put(name, (Bitmap) result);
				view.setImageBitmap((Bitmap) result);
			}
		}.send();
	}

	@Override
	public void run() {
		Object result = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// setDoOutput turns the request into a POST of the body; without a body it stays a
			// GET.
			if (body != null) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			InputStream in = connection.getInputStream();
			try {
				result = type == null ? BitmapFactory.decodeStream(in) : read(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			if (LogLevel.isLoggable(Log.WARN)) {
				Log.w(Application.DEBUG_TAG, "Command - " + url + " failed: " + e);
			}
		}
		final Object reply = result;
		Handler handler = Application.handler;
		// Checked again on the main thread, because cancelAll may run after the post.
		if (handler != null && !cancelled) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (pending) {
						pending.remove(Command.this);
					}
					if (cancelled) {
						return;
					}
					if (reply == null) {
						Toast.makeText(app, R.string.network_error, Toast.LENGTH_SHORT).show();
					} else {
						onResult(reply);
					}
				}
			});
		}
	}

	private Object read(InputStream in) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Needed for SAX to fill localName, which the handlers compare and push.
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		// The type needs a public constructor taking a SAXParser, or for list items one taking a
		// SAXParser and the parent XMLTag.
		XMLTag root = element == null ? type.getConstructor(SAXParser.class).newInstance(parser)
				: new XMLList(parser);
		parser.parse(in, root);
		return element == null ? root : ((XMLList) root).items;
	}

	/**
	 * The reply to the request: an XMLTag of the type, an ArrayList of them, or a Bitmap.
	 */
	protected abstract void onResult(Object result);

	/**
	 * Hands each list element to a new handler of the type, the way GpsCoords reads its elements.
	 */
	private class XMLList extends XMLTag {

		private static final long serialVersionUID = 1L;

		private final ArrayList<XMLTag> items = new ArrayList<XMLTag>();

		XMLList(SAXParser parser) {
			super(parser);
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			// Each match gets a new item, and this start is passed to it so its own tag stack
			// begins with the element; when that element closes, the item hands the parser back.
			// Other elements only go on the list's own stack, so a reply with no match gives an
			// empty list.
			if (localName.equals(element)) {
				XMLTag item;
				try {
					item = type.getConstructor(SAXParser.class, XMLTag.class).newInstance(parser, this);
				} catch (ReflectiveOperationException e) {
					throw new SAXException(e);
				}
				setHandler(item);
				item.startElement(uri, localName, qName, attributes);
				items.add(item);
			} else {
				super.startElement(uri, localName, qName, attributes);
			}
		}
	}
}
