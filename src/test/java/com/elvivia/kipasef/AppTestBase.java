/*
 * Base for Robolectric tests that run Application on a local ApiServer started on port 8080. start
 * builds the activity and stores it in controller and app. key and tap send input and then call
 * settle, which idles the main looper until Command's static pending list is empty. So each helper
 * returns only after the replies its action triggered have been handled. find and all search the
 * visible view tree, and parse runs a namespace-aware SAX parse into a given XMLTag type.
 */
package com.elvivia.kipasef;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivia.kipasef.apicom.Command;
import com.elvivia.util.parser.XMLTag;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apistub.ApiServer;

/**
 * Starts the stub API server once and the app as a user would; waits for the commands' replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ActivityController<Application> controller;

	protected Application app;

	@BeforeClass
	public static void startServer() throws IOException {
		try {
			// Only BindException is swallowed here; any other I/O error still fails the whole test
			// class.
			ApiServer.start(8080);
		} catch (BindException e) {
			// Started by an earlier test class.
		}
	}

	protected Application start() {
		// Calling start again, as a test can to simulate a restart, replaces controller and app
		// with a new activity; nothing here pauses or destroys the previous one.
		controller = Robolectric.buildActivity(Application.class).setup();
		app = controller.get();
		settle();
		return app;
	}

	/**
	 * Runs the main looper until no command waits for its reply.
	 */
	protected static void settle() {
		try {
			// pending is a static field, so it is read with get(null) and cast to List. If the
			// field is renamed this throws ReflectiveOperationException, and if its type changes
			// it throws ClassCastException.
			Field pending = Command.class.getDeclaredField("pending");
			pending.setAccessible(true);
			// At most 500 rounds of idle plus a 20 ms sleep, about 10 seconds. If the list never
			// empties the loop simply ends without failing, and a later assertion fails instead.
			for (int i = 0; i < 500; i++) {
				// Runs every task already queued on the main looper before pending is checked.
				shadowOf(Looper.getMainLooper()).idle();
				if (((List<?>) pending.get(null)).isEmpty()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	protected void key(int keyCode) {
		app.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		settle();
	}

	protected View page() {
		return app.findViewById(R.id.main);
	}

	/**
	 * Taps the view showing that text, then waits.
	 */
	protected void tap(String text) {
		// Starts from the window's root view, so it also reaches views outside R.id.main, such as
		// a menu. If no visible TextView holds the text, find returns null and this line throws
		// NullPointerException.
		find(page().getRootView(), text).performClick();
		settle();
	}

	/**
	 * Reads the XML as the app does, with a new root handler of the type.
	 */
	protected static <T extends XMLTag> T parse(Class<T> type, String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		// The type needs a public constructor taking a SAXParser. The new instance is also the
		// handler that receives the parse events, and it is returned holding what it read.
		T tag = type.getConstructor(SAXParser.class).newInstance(parser);
		// A SAXException thrown by the handler leaves here unwrapped; XmlObjectsTest.assertFails
		// depends on that.
		parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), tag);
		return tag;
	}

	protected static TextView find(View root, String text) {
		for (View view : all(root)) {
			// Matches on contains, not equality, and the first hit in breadth-first order wins. A
			// longer label higher in the tree can therefore be picked over an exact one.
			if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
				return (TextView) view;
			}
		}
		return null;
	}

	protected static ArrayList<View> all(View root) {
		// Breadth first: the list doubles as the queue, growing while i walks it. The root is
		// always included whatever its visibility, but children that are not VISIBLE are skipped
		// together with their whole subtrees.
		ArrayList<View> views = new ArrayList<View>();
		views.add(root);
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) views.get(i);
				for (int j = 0; j < group.getChildCount(); j++) {
					if (group.getChildAt(j).getVisibility() == View.VISIBLE) {
						views.add(group.getChildAt(j));
					}
				}
			}
		}
		return views;
	}
}
