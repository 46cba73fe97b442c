/*
 * Checks the changed flag of the numbered text pane and the property event it fires on its owner.
 * Loading text through read leaves the flag clear, an insert sets it and fires true once, and
 * clearChanged resets it and fires false.
 */
package com.ixvavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

public class NumberTextPaneTest {

	@Test
	public void editSetsChangedAndTellsOwnerLoadAndClearDoNot() throws Exception {
		final List<Object> told = new ArrayList<Object>();
		JPanel owner = new JPanel();
		// The listener records each new value in order, so told.get(0) and told.get(1) are the
		// first and second events.
		owner.addPropertyChangeListener("NumberTextPane.textChanged", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				told.add(evt.getNewValue());
			}
		});
		NumberTextPane pane = new NumberTextPane();
		pane.setEditorKit(new ColoredStyledEditorKit());
		pane.setOwner(owner);

		pane.read(new ByteArrayInputStream("ar.sleep(1);\n".getBytes()), pane.getEditorKit());
		assertFalse(pane.isChanged());
		assertTrue(told.isEmpty());

		pane.getDocument().insertString(0, "// x\n", null);
		assertTrue(pane.isChanged());
		assertEquals(1, told.size());
		assertEquals(Boolean.TRUE, told.get(0));

		pane.clearChanged();
		assertFalse(pane.isChanged());
		assertEquals(Boolean.FALSE, told.get(1));
		// The insert at offset 0 puts the comment line before the loaded text.
		assertEquals("// x\nar.sleep(1);\n", pane.getText());
	}
}
