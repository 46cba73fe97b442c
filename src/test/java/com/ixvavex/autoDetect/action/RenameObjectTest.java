/*
 * Writes window W with the given controls and a script file, renames one control through the tree
 * model, saves the repository and then runs renameObject.enableChange on the script. The tests
 * expect a quoted argument to change only when it equals the old name exactly and names a control.
 * Names that only contain the old name, unknown names such as "Ghost", and the value argument of
 * setValue are expected to stay as they are.
 */
package com.ixvavex.autoDetect.action;

import static org.junit.Assert.assertEquals;

import com.ixvavex.taldevio.objectrepository.ObjectRepository;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Renames in the tree reach the script when the dialog closes (enableChange).
 */
public class RenameObjectTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Renames control "from" of window W (controls as given) in the tree, saves as the dialog's
	 * close does and returns the script's lines.
	 */
	List<String> renameInScript(String from, String to, List<String> controls, String... script) throws Exception {
		String repositoryXml = "<ObjectRepository><Element name=\"W\">";
		for (String control : controls)
			repositoryXml += "<Element name=\"" + control + "\"><Property key=\"name\" weight=\"100\">" + control
					+ "</Property></Element>";
		File xml = new File(dir.getRoot(), "s.xml");
		Files.write(xml.toPath(), (repositoryXml + "</Element></ObjectRepository>").getBytes(StandardCharsets.UTF_8));
		File bsh = new File(dir.getRoot(), "s.bsh");
		// Each script argument becomes one line of the file.
		Files.write(bsh.toPath(), Arrays.asList(script), StandardCharsets.UTF_8);

		ObjectRepository repository = new ObjectRepository();
		repository.readFromFile(xml.getPath());
		ObjectTree objectTree = new ObjectTree(repository.getElementSet(), new ObjectTable(), new ObjectView(""), "");
		JTree tree = objectTree.getTree();
		Object root = tree.getModel().getRoot();
		Object window = tree.getModel().getChild(root, 0);
		// The list index is used as the tree's child index, so callers pass controls in the order
		// the tree lists them.
		Object control = tree.getModel().getChild(window, controls.indexOf(from));
		tree.getModel().valueForPathChanged(new TreePath(new Object[] { root, window, control }), to);

		// The repository is saved before enableChange, in the same order as when the dialog
		// closes.
		repository.writeToFile(xml.getPath());
		objectTree.renameObject.enableChange(bsh.getPath());
		return Files.readAllLines(bsh.toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void renamesControlInScript() throws Exception {
		// Old appears as clickControl's argument, as setValue's first argument and in both
		// message-box calls, and each of these is expected to become New.
		List<String> lines = renameInScript("Old", "New", Arrays.asList("Old", "Other"),
				"ar.window(\"W\").clickControl(\"Ghost\");",
				"ar.clickScreen(1, 2, \"left\");",
				"ar.window(\"W\").clickControl(\"Old\");",
				"ar.window(\"W\").setValue(\"Old\", \"x\");",
				"ar.window(\"W\").clickControl(\"Other\");",
				"ar.checkMessageBox(\"Old\", \"x\");",
				"ar.getMessageBox(\"Old\");");
		assertEquals(Arrays.asList("ar.window(\"W\").clickControl(\"Ghost\");",
				"ar.clickScreen(1, 2, \"left\");",
				"ar.window(\"W\").clickControl(\"New\");",
				"ar.window(\"W\").setValue(\"New\", \"x\");",
				"ar.window(\"W\").clickControl(\"Other\");",
				"ar.checkMessageBox(\"New\", \"x\");",
				"ar.getMessageBox(\"New\");"), lines);
	}

	@Test
	public void nameInsideAnotherNameStays() throws Exception {
		// The parentheses must match literally, and "(OK)" as setValue's value must stay even
		// though it equals the old name.
		List<String> lines = renameInScript("(OK)", "Yes", Arrays.asList("(OK)", "(OK) all", "Not (OK)"),
				"ar.window(\"W\").clickControl(\"(OK) all\");",
				"ar.window(\"W\").setValue(\"Not (OK)\", \"(OK)\");",
				"ar.window(\"W\").clickControl(\"(OK)\");");
		assertEquals(Arrays.asList("ar.window(\"W\").clickControl(\"(OK) all\");",
				"ar.window(\"W\").setValue(\"Not (OK)\", \"(OK)\");",
				"ar.window(\"W\").clickControl(\"Yes\");"), lines);
	}
}
