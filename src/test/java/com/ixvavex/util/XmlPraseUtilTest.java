/*
 * Reads a record with a window and a control element through the XML helper. A key found in both
 * gives the control's value and weight, and a missing key gives empty strings for both.
 */
package com.ixvavex.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XmlPraseUtilTest {

	private static final String RECORD = "<ObjectRepository command=\"clickControl\" value=\"5, 5, &quot;left&quot;\">"
			+ "<Element><Property key=\"name\" weight=\"100\">Login</Property>"
			+ "<Property key=\"class\" weight=\"100\">JFrame</Property></Element>"
			+ "<Element><Property key=\"name\" weight=\"0\">OK</Property>"
			+ "<Property key=\"role\" weight=\"100\">push button</Property></Element>"
			+ "</ObjectRepository>";

	@Test
	public void readsTheWindowAndControlPropertiesTheLastKeyWinning() throws Exception {
		XmlPraseUtil xml = new XmlPraseUtil(RECORD);
		assertEquals("OK", xml.getKeyValue("name"));
		// The weight comes back as text, "0" here.
		assertEquals("0", xml.getKeyWeight("name"));
		assertEquals("JFrame", xml.getKeyValue("class"));
		assertEquals("push button", xml.getKeyValue("role"));
		assertEquals("", xml.getKeyValue("missing"));
		assertEquals("", xml.getKeyWeight("missing"));
	}
}
