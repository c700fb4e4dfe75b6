/*
 * Checks how Params wraps JSON text, whether object or array, and what it returns by default. Also
 * checks how Answer turns its stored text into a JSON array and into the &sqm;-wrapped form.
 */
package com.elberio.mtsclient.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModeTest {

	@Test
	public void paramsHoldsAnObjectOrAnArray() {
		Params object = new Params("{\"a\":1,\"b\":\"x\"}");
		assertTrue(object.isNotNull());
		assertEquals(1, object.getInt("a"));
		assertEquals("x", object.getString("b"));
		// A missing key gives an empty string, a non-numeric value gives 0 from getInt, and get
		// gives null.
		assertEquals("", object.getString("none"));
		assertEquals(0, object.getInt("b"));
		assertNull(object.get("none"));

		Params array = new Params("[1,2]");
		assertTrue(array.isNotNull());
		assertEquals("[1,2]", array.toText());
		assertNull(array.getString("a"));

		// Text that is neither an object nor an array leaves Params empty, printed as null, until
		// setParams is given valid JSON.
		Params bad = new Params("not json");
		assertFalse(bad.isNotNull());
		assertEquals("null", bad.toText());
		bad.setParams("[3]");
		assertEquals("[3]", bad.toText());
		bad.setParams("{\"c\":2}");
		assertEquals("{\"c\":2}", bad.toText());

		Params put = new Params("k", 5);
		put.put("s", "v");
		assertEquals("{\"k\":5,\"s\":\"v\"}", put.toText());
	}

	@Test
	public void answerGivesItsJsonArrayAndSqmForms() {
		Answer answer = new Answer();
		assertEquals(0, answer.getAnswerJSONArray().length());
		assertEquals("&sqm;&sqm;", answer.getSQMAnswer());
		answer.setAnswer("[\"A\",\"C\"]");
		assertEquals("C", answer.getAnswerJSONArray().optString(1));
		assertEquals("&sqm;[\"A\",\"C\"]&sqm;", answer.getSQMAnswer());
		answer.setAnswer("B");
		// A text that is not a JSON array yields an empty array instead of an error.
		assertEquals(0, answer.getAnswerJSONArray().length());
	}
}
