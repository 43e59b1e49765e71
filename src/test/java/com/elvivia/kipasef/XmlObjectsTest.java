/*
 * Parses hand-written XML replies through AppTestBase.parse and checks which element feeds which
 * getter. It also checks what a missing element leaves behind: null for strings, NaN for floats. A
 * non-numeric value where a number is read must fail the whole parse with a SAXException.
 */
package com.elvivia.kipasef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elvivia.kipasef.apicom.object.GpsCoord;
import com.elvivia.kipasef.apicom.object.GpsCoords;
import com.elvivia.kipasef.apicom.object.HelpUrl;
import com.elvivia.kipasef.apicom.object.PostPhotoResponse;
import com.elvivia.kipasef.apicom.object.Recipe;
import com.elvivia.util.parser.XMLTag;

import java.util.Arrays;

import org.junit.Test;
import org.xml.sax.SAXException;

public class XmlObjectsTest extends AppTestBase {

	@Test
	public void recipeReadsAmountsWineAndAd() throws Exception {
		// The outer ad element holds an inner one, whose url attribute and text are read. Each
		// amounts block is one ingredient, and toString puts size, type and name together. A block
		// without size or type prints only the name, as for "só".
		Recipe recipe = parse(Recipe.class, "<recipe><id>4</id><hard_value>2.5</hard_value><name>Pite</name>"
				+ "<owner>Anna</owner><pic_name>p.png</pic_name><ad><ad url=\"http://ad\">ad.png</ad></ad>"
				+ "<amounts><amount id=\"9\">liszt</amount><size>20</size><type>dkg</type></amounts>"
				+ "<amounts><amount id=\"8\">só</amount></amounts><wine id=\"3\"/><tag>5</tag></recipe>");
		assertEquals(4, recipe.getId());
		assertEquals(2.5f, recipe.getHardValue(), 0);
		assertEquals("Anna", recipe.getBlogger());
		assertEquals("p.png", recipe.getDishImage());
		assertEquals("http://ad", recipe.getAdUrl());
		assertEquals("ad.png", recipe.getAdImage());
		assertEquals("[20 dkg liszt, só]", recipe.getAmounts().toString());
		assertEquals(9, recipe.getAmounts().get(0).getId());
		// A wine is read from its id attribute alone; the element has no text.
		assertEquals(Arrays.asList(3), recipe.getWines());
	}

	@Test
	public void gpsCoordsReadsEachElement() throws Exception {
		GpsCoords coords = parse(GpsCoords.class, "<coords><element><id>1</id><x_coord>19.5</x_coord>"
				+ "<y_coord>47.25</y_coord><name>Pest</name></element><element><id>2</id><address>Buda</address>"
				+ "</element></coords>");
		assertEquals(2, coords.getCoords().size());
		GpsCoord first = coords.getCoords().get(0);
		GpsCoord second = coords.getCoords().get(1);
		assertEquals(47.25f, first.getY(), 0);
		assertEquals("Pest", first.getName());
		assertEquals("Buda", second.getAddress());
		// A missing x_coord leaves X as NaN rather than 0, so callers must test for NaN to detect
		// an absent coordinate.
		assertTrue(Float.isNaN(second.getX()));
		assertNull(second.getName());
	}

	@Test
	public void numberThatIsNoNumberFailsTheParse() {
		// Each case puts a non-number where an int or float is read: the text x, a wine or amount
		// without its id attribute, a word as a coordinate, and an empty error element.
		assertFails(Recipe.class, "<recipe><id>x</id></recipe>");
		assertFails(Recipe.class, "<recipe><wine/></recipe>");
		assertFails(Recipe.class, "<recipe><amounts><amount>liszt</amount></amounts></recipe>");
		assertFails(GpsCoords.class, "<coords><element><y_coord>észak</y_coord></element></coords>");
		assertFails(PostPhotoResponse.class, "<response><error/></response>");
	}

	@Test
	public void singleValuesAreReadFromTheirElements() throws Exception {
		// Only the nested help element is read; a URL placed directly under the root yields null.
		assertEquals("http://h", parse(HelpUrl.class, "<help><help>http://h</help></help>").getUrl());
		assertNull(parse(HelpUrl.class, "<help>http://h</help>").getUrl());
		PostPhotoResponse response = parse(PostPhotoResponse.class,
				"<response><error>1</error><message>Nem jó</message></response>");
		assertEquals(1, response.getError());
		assertEquals("Nem jó", response.getMessage());
	}

	private static void assertFails(Class<? extends XMLTag> type, String xml) {
		try {
			parse(type, xml);
			// fail throws AssertionError, which is not an Exception. A parse that wrongly succeeds
			// is therefore not caught below, and the test fails with the XML as its message.
			fail(xml);
		} catch (Exception e) {
			assertTrue(xml, e instanceof SAXException);
		}
	}
}
