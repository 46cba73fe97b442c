package com.ixvavex.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Editor kit of the script editor: the text is shown as plain lines, with Java/BeanShell
 * keywords, strings and comments in colour. The colours are painted, not stored in the
 * document, so colouring makes no edits and undo sees only the typing.
 */
public class ColoredStyledEditorKit extends StyledEditorKit {

	private static final long serialVersionUID = 1L;

	/** Colours of the groups of PATTERN: comment, string, keyword. */
	private static final Color[] COLORS = { new Color(63, 127, 95), new Color(42, 0, 255),
			new Color(127, 0, 85) };

	private static final Pattern PATTERN = Pattern.compile(
			"(//[^\\n]*|/\\*(?s:.*?)(?:\\*/|\\z))"
			+ "|(\"(?:\\\\.|[^\"\\\\\\n])*\"?|'(?:\\\\.|[^'\\\\\\n])*'?)"
			+ "|\\b(" + String.join("|", Keyword.javaArray) + ")\\b");

	@Override
	public ViewFactory getViewFactory() {
		return new ViewFactory() {
			public View create(Element elem) {
				return new ColoredView(elem);
			}
		};
	}

	/**
	 * One view for the whole document, each paragraph a line. The coloured runs are found
	 * again after each change, and the whole pane is repainted, as a change may colour lines
	 * below it (an opened comment).
	 */
	private static class ColoredView extends PlainView {

		/** Each run: start, end, index into COLORS. Null until found. */
		private ArrayList<int[]> runs;

		ColoredView(Element elem) {
			super(elem);
		}

		private void findRuns() throws BadLocationException {
			Document doc = getDocument();
			Matcher matcher = PATTERN.matcher(doc.getText(0, doc.getLength()));
			runs = new ArrayList<int[]>();
			while (matcher.find()) {
				for (int i = 1; i <= COLORS.length; i++) {
					if (matcher.group(i) != null) {
						runs.add(new int[] { matcher.start(), matcher.end(), i - 1 });
						break;
					}
				}
			}
		}

		@Override
		protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1)
				throws BadLocationException {
			if (runs == null) {
				findRuns();
			}
			Color plain = getContainer().getForeground();
			int pos = p0;
			for (int[] run : runs) {
				if (run[1] <= pos) {
					continue;
				}
				if (run[0] >= p1) {
					break;
				}
				if (run[0] > pos) {
					x = drawRun(g, plain, x, y, pos, run[0]);
					pos = run[0];
				}
				int end = Math.min(run[1], p1);
				x = drawRun(g, COLORS[run[2]], x, y, pos, end);
				pos = end;
			}
			if (pos < p1) {
				x = drawRun(g, plain, x, y, pos, p1);
			}
			return x;
		}

		private float drawRun(Graphics2D g, Color color, float x, float y, int p0, int p1)
				throws BadLocationException {
			Segment s = new Segment();
			getDocument().getText(p0, p1 - p0, s);
			g.setColor(color);
			return Utilities.drawTabbedText(s, x, y, g, this, p0);
		}

		@Override
		public void insertUpdate(DocumentEvent changes, Shape a, ViewFactory f) {
			runs = null;
			super.insertUpdate(changes, a, f);
			getContainer().repaint();
		}

		@Override
		public void removeUpdate(DocumentEvent changes, Shape a, ViewFactory f) {
			runs = null;
			super.removeUpdate(changes, a, f);
			getContainer().repaint();
		}
	}
}
