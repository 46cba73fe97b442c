/*
 * Checks the object repository in two ways. First, it reads its XML file, writes it and reads it
 * back. Second, it merges recorded actions, given as XML records, into a tree of windows and
 * controls that yields one script line. Helpers build the record and property XML, and dump
 * flattens the element tree into a single string that can be compared.
 */
package com.ixvavex.taldevio.objectrepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixvavex.taldevio.objectrepository.ObjectElement.ElementProperty;

public class ObjectRepositoryTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * A record carries the command and its value as attributes, then two Element blocks: the
	 * window first, the control second. Quotes in value must be given as &quot; because it sits
	 * inside an attribute.
	 */
	private static String record(String command, String value, String window, String control) {
		return "<ObjectRepository command=\"" + command + "\" value=\"" + value + "\">" + "<Element>" + window
				+ "</Element><Element>" + control + "</Element></ObjectRepository>";
	}

	private static String property(String key, int weight, String value) {
		return "<Property key=\"" + key + "\" weight=\"" + weight + "\">" + value + "</Property>";
	}

	/** Names, image names and properties of every element, nested. */
	private static String dump(TreeSet<ObjectElement> set) {
		// Each element becomes [fullName|imageName|key=weight:value...children], and an empty
		// image name leaves two bars, as in [Login||...]. The output follows the order the sets
		// give: Nom Ä before OK, and location before name.
		StringBuilder sb = new StringBuilder();
		for (ObjectElement ele : set) {
			sb.append('[').append(ele.getFullName()).append('|').append(ele.getImageName());
			for (ElementProperty prop : ele.getPropertySet())
				sb.append('|').append(prop.key).append('=').append(prop.weight).append(':').append(prop.value);
			sb.append(dump(ele.getSubElementSet())).append(']');
		}
		return sb.toString();
	}

	@Test
	public void readWriteReadKeepsElementsWeightsAndImageNames() throws Exception {
		File first = dir.newFile("case1.xml");
		Files.write(first.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ObjectRepository>"
				+ "<Element name=\"Login\">" + property("name", 100, "Login") + property("windowId", 0, "42")
				+ "<Element name=\"OK\" imageName=\"img-1\">" + property("name", 100, "OK")
				+ property("location", 0, "5,5") + "</Element>"
				+ "<Element imageName=\"img-2\">" + property("name", 100, "Nom Ä") + "</Element>"
				+ "</Element></ObjectRepository>").getBytes(StandardCharsets.UTF_8));
		ObjectRepository repository = new ObjectRepository();
		repository.readFromFile(first.getPath());
		String read = dump(repository.getElementSet());
		// The second child has no name attribute, yet it is listed as "Nom Ä", the value of its
		// name property; the non-ASCII text checks that UTF-8 survives reading.
		assertEquals("[Login||name=100:Login|windowId=0:42[Nom Ä|img-2|name=100:Nom Ä][OK|img-1|location=0:5,5|name=100:OK]]",
				read);

		File second = new File(dir.getRoot(), "case2.xml");
		repository.writeToFile(second.getPath());
		ObjectRepository again = new ObjectRepository();
		again.readFromFile(second.getPath());
		// The same dump after writing and reading again means names, weights, image names and
		// nesting all survive the file.
		assertEquals(read, dump(again.getElementSet()));
	}

	@Test
	public void theSameControlTwiceGivesOneElementAndTwoLines() {
		String window = property("name", 100, "Login") + property("windowId", 100, "1");
		String ok = property("name", 100, "OK") + property("location", 0, "5,5");
		ObjectRepository repository = new ObjectRepository();

		String image = repository.add(record("clickControl", "5, 5, &quot;left&quot;", window, ok));
		// Only the length of the new image name is checked, not its content.
		assertEquals(36, image.length());
		assertEquals(image, repository.getControlElement().getImageName());
		assertEquals("clickControl", repository.getControlCommandName());
		assertEquals("ar.window(\"Login\").clickControl(\"OK\", 5, 5, \"left\");", repository.getTotalCommandContent());
		ObjectElement control = repository.getControlElement();

		// windowId counts for nothing (windowWeightSet gives it 0), location has weight 0
		window = property("name", 100, "Login") + property("windowId", 100, "2");
		ok = property("name", 100, "OK") + property("location", 0, "9,9");
		// An empty result means no new element and no new image name, yet the command text still
		// takes the new value, doubleLeft.
		assertEquals("", repository.add(record("clickControl", "5, 5, &quot;doubleLeft&quot;", window, ok)));
		assertSame(control, repository.getControlElement());
		assertEquals("ar.window(\"Login\").clickControl(\"OK\", 5, 5, \"doubleLeft\");",
				repository.getTotalCommandContent());
		// One window holding one control shows that the repeated control was not stored twice.
		assertEquals(1, repository.getElementSet().size());
		assertEquals(1, repository.getElementSet().first().getSubElementSet().size());
	}

	@Test
	public void aNewControlOnTheSameWindowReusesTheWindow() {
		String window = property("name", 100, "Login");
		ObjectRepository repository = new ObjectRepository();
		repository.add(record("clickControl", "5, 5, &quot;left&quot;", window, property("name", 100, "OK")));
		ObjectElement login = repository.getWindowElement();

		String image = repository.add(record("setValue", "&quot;bob&quot;", window,
				property("name", 100, "user") + property("class", 100, "JTextField")));
		assertNotEquals("", image);
		assertSame(login, repository.getWindowElement());
		assertEquals("ar.window(\"Login\").setValue(\"user\", \"bob\");", repository.getTotalCommandContent());
		assertEquals(1, repository.getElementSet().size());
		// The window matched by its name property is reused, so the new control joins it: two
		// controls under one window.
		assertEquals(2, login.getSubElementSet().size());
	}

	@Test
	public void aBrowserControlWithATakenNameGetsANumberedName() {
		String page = property("winClass", 100, "Page");
		ObjectRepository repository = new ObjectRepository();
		repository.add(record("clickControl", "1, 1, &quot;left&quot;", page, property("category", 100, "CHROMECONTROL")
				+ property("tagName", 100, "A") + property("innerText", 100, "Next") + property("href", 100, "/a")));
		repository.add(record("clickControl", "1, 1, &quot;left&quot;", page, property("category", 100, "CHROMECONTROL")
				+ property("tagName", 100, "A") + property("innerText", 100, "Next") + property("href", 100, "/b")));

		// Both links share their tag and text but differ in href, so the second becomes a new
		// element; its name Next is taken, so it is given the suffix _1. With this control
		// category the window part is written as ar.browser.
		assertEquals("ar.browser(\"Page\").clickControl(\"Next_1\", 1, 1, \"left\");", repository.getTotalCommandContent());
	}
}
