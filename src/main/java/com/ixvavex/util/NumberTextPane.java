/*
 * Text pane that shows line numbers in a left gutter, tracks whether its text changed and keeps
 * undo/redo history. Two listeners attached to the current document feed this state: one sets the
 * changed flag, the other records edits in the undo manager. A "document" property listener moves
 * both of them onto any newly set document and resets the state. setFont sizes the empty left
 * border that paintComponent draws the numbers into. Change events reach only listeners on the
 * owner, so setOwner must be called before changes are to be reported.
 */
package com.ixvavex.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.undo.UndoManager;

/**
 * Text pane with line numbers in a gutter on its left, a changed flag and undo/redo. Every flip
 * of the changed flag is told to the owner as the property change "NumberTextPane.textChanged".
 * A new document (set, or installed by JEditorPane.read) starts unchanged, with no undo history.
 */
public class NumberTextPane extends JTextPane {

	private static final long serialVersionUID = 1L;

	/** Space between the line numbers and the text. */
	private static final int GAP = 6;

	/**
	 * Written only through setChanged, so every change is reported to the owner once.
	 */
	private boolean changed;

	private JComponent owner;

	private UndoManager undoManager;

	private DocumentListener documentListener = new DocumentListener() {
		public void insertUpdate(DocumentEvent e) {
			setChanged(true);
		}

		public void removeUpdate(DocumentEvent e) {
			setChanged(true);
		}

		// Attribute changes, such as restyling text, do not mark the text as changed.
		public void changedUpdate(DocumentEvent e) {
		}
	};

	private UndoableEditListener undoableEditListener = new UndoableEditListener() {
		public void undoableEditHappened(UndoableEditEvent e) {
			undoManager.addEdit(e.getEdit());
		}
	};

	public NumberTextPane() {
		undoManager = new UndoManager();
		getDocument().addDocumentListener(documentListener);
		getDocument().addUndoableEditListener(undoableEditListener);
		// Runs after a document is installed; the old document loses both listeners, so its edits
		// no longer affect this pane's flag or history.
		addPropertyChangeListener("document", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Document oldDoc = (Document) evt.getOldValue();
				if (oldDoc != null) {
					oldDoc.removeDocumentListener(documentListener);
					oldDoc.removeUndoableEditListener(undoableEditListener);
				}
				Document newDoc = (Document) evt.getNewValue();
				newDoc.addDocumentListener(documentListener);
				newDoc.addUndoableEditListener(undoableEditListener);
				// Old edits belong to the old document, so they are dropped before the new one can
				// be undone.
				undoManager.discardAllEdits();
				setChanged(false);
			}
		});
	}

	/**
	 * The gutter is wide enough for five digits of the font.
	 */
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		if (font != null) {
			// If "0" is 7 px wide, the gutter is 35 + 2 * 6 = 47 px.
			int width = getFontMetrics(font).stringWidth("00000") + 2 * GAP;
			setBorder(BorderFactory.createEmptyBorder(0, width, 0, 0));
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		Rectangle clip = g.getClipBounds();
		Element root = getDocument().getDefaultRootElement();
		// The clip's top and bottom are mapped to document offsets and then to line indexes, so
		// only visible lines are numbered.
		int first = root.getElementIndex(viewToModel2D(new Point(0, clip.y)));
		int last = root.getElementIndex(viewToModel2D(new Point(0, clip.y + clip.height)));
		FontMetrics fm = getFontMetrics(getFont());
		// Numbers end GAP pixels left of the text; with a 47 px inset, "12" 14 px wide is drawn
		// from x = 41 - 14 = 27.
		int right = getInsets().left - GAP;
		g.setFont(getFont());
		g.setColor(Color.GRAY);
		for (int i = first; i <= last; i++) {
			try {
				Rectangle2D r = modelToView2D(root.getElement(i).getStartOffset());
				if (r == null) {
					// No view position is available yet, so numbering stops for this paint.
					return;
				}
				String number = String.valueOf(i + 1);
				// The baseline sits one ascent below the line's top, which aligns the number with
				// the text.
				g.drawString(number, right - fm.stringWidth(number), (int) r.getY() + fm.getAscent());
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
	}

	private void setChanged(boolean b) {
		// Repeated edits fire only the first transition, not one event per keystroke.
		if (changed == b) {
			return;
		}
		changed = b;
		if (owner != null) {
			// Fired on the owner, so listeners must be registered there, not on this pane.
			owner.firePropertyChange("NumberTextPane.textChanged", !b, b);
		}
	}

	public boolean isChanged() {
		return changed;
	}

	public void clearChanged() {
		setChanged(false);
	}

	public void setOwner(JComponent owner) {
		this.owner = owner;
	}

	public void undo() {
		// The checks avoid the exception UndoManager throws when there is nothing to undo or redo.
		if (undoManager.canUndo()) {
			undoManager.undo();
		}
	}

	public void redo() {
		if (undoManager.canRedo()) {
			undoManager.redo();
		}
	}
}
