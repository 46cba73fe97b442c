package com.ixvavex.autoDetect.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the detection jobs rest on: records read by position, the white list, duplicate
 * removal. Under Xvfb (the tool's frame is built, a desktop scan takes a screenshot).
 */
public class SetObjectPropertyTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File repo;
	private SetObjectProperty s;

	@Before
	public void setUp() throws Exception {
		repo = new File(tmp.getRoot(), "repo.xml");
		DetectFrame.setObjectRepositoryFile(repo.getPath());
		s = new SetObjectProperty();
		s.clearRepository();
	}

	private static String properties(String... keyValues) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2)
			sb.append("<Property key=\"" + keyValues[i] + "\" weight=\"100\">" + keyValues[i + 1] + "</Property>");
		return sb.toString();
	}

	/** A scan entry of the JniService stand-in: window, then a control with its 16 properties in order. */
	private static String desktop(String clz, String name) {
		return "<ObjectRepository><Element>" + properties("winClass", "JFrame", "name", "Order") + "</Element><Element>"
				+ properties("category", "JAVACONTROL", "class", clz, "controlId", "0", "value", "", "role", "0000002b",
						"description", "", "enabled", "true", "name", name, "editable", "", "parentClass", "JPanel",
						"parentName", "", "itemCount", "", "location", "5,5", "clientLocation", "5,5", "width", "20", "height", "10")
				+ "</Element></ObjectRepository>";
	}

	/** A scan entry of the recorder replacement: page, then an element with its 17 properties in order. */
	private static String web(String tag, String text, String location) {
		return "<ObjectRepository><Element>" + properties("winClass", "Shop") + "</Element><Element>"
				+ properties("category", "CHROMECONTROL", "id", "", "name", "", "class", "", "type", "", "xPath", "/x",
						"homepath", "/x", "innerText", text, "tagName", tag, "linkText", "", "href", "h", "location", location,
						"width", "0", "height", "0", "readOnly", "", "blank", "", "description", text)
				+ "</Element></ObjectRepository>";
	}

	private String repoText() throws Exception {
		return new String(Files.readAllBytes(repo.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void desktopEntryIsReadByPositionAndCropped() throws Exception {
		// a control without height gets no image, and the others still get theirs
		String flat = desktop("JButton", "Flat").replace(">10<", ">0<").replaceFirst(">5,5<", ">5,40<");
		s.readFromFileAndAddToProperty(new String[] { flat, desktop("JButton", "OK"), desktop("JSlider", "volume") }, 0);
		Matcher ok = Pattern.compile("name=\"OK\" imageName=\"([^\"]+)\"").matcher(repoText());
		assertTrue(ok.find());
		assertNotNull(ImageIO.read(new File(tmp.getRoot(), "repo.img/" + ok.group(1) + ".jpg")));
		// a class the white list lacks waits for Add
		assertFalse(repoText().contains("volume"));
		assertTrue(SetObjectProperty.clzAndName.contains("JSlider:volume"));
	}

	@Test
	public void webEntryIsReadByPositionAndTheWhiteListFilters() throws Exception {
		new SetObjectProperty();
		assertEquals(new HashSet<String>(ObjWhiteList.whiteListClassName).size(), ObjWhiteList.whiteListClassName.size());
		// an unseen element (no box) is dropped only when its name is found again
		s.readFromFileAndAddToProperty(new String[] { web("A", "Home", "5,5"), web("DIV", "News", "5,30"),
				web("A", "Help", "0,0"), web("BUTTON", "Help", "5,60") }, 1);
		String xml = repoText();
		assertTrue(xml.contains("name=\"Home\""));
		assertTrue(xml.contains(">5,60<"));
		assertFalse(xml.contains(">0,0<"));
		assertFalse(xml.contains("News"));
		assertTrue(SetObjectProperty.undefClass.contains("DIV"));
		// the Chrome scan leaves nulls after the kept entries: they take no element's position
		s = new SetObjectProperty();
		s.clearRepository();
		s.readFromFileAndAddToProperty(new String[] { web("BUTTON", "Only", "5,5"), null }, 1);
		assertTrue(repoText().contains("name=\"Only\""));
	}

	@Test
	public void duplicatesAreRemovedFromEveryList() {
		List<String> names = new ArrayList<String>(Arrays.asList("a", "b", "c"));
		List<String> objs = new ArrayList<String>(Arrays.asList("x", "y", "x"));
		List<Integer> visual = new ArrayList<Integer>(Arrays.asList(1, 0, 1));
		s.removeDuplicateWeb(names, objs, visual);
		assertEquals(Arrays.asList("a", "b"), names);
		assertEquals(Arrays.asList(1, 0), visual);

		List<Point> points = new ArrayList<Point>(Arrays.asList(new Point(1, 1), new Point(2, 2), new Point(1, 1)));
		objs = new ArrayList<String>(Arrays.asList("x", "y", "z"));
		names = new ArrayList<String>(Arrays.asList("a", "b", "c"));
		s.removeDuplicateWin32(names, objs, points);
		assertEquals(Arrays.asList("x", "y"), objs);
		assertEquals(Arrays.asList(new Point(1, 1), new Point(2, 2)), points);
	}
}
