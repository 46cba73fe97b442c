/*
 * Adds code completion to a script text pane: it listens to key releases in the pane, and when the
 * text before the caret ends in a recognised call chain it fills a PopupPrompt with the public
 * members of the matching TaldeVioScript class and shows it under the caret. While the popup is
 * visible, the pane's Up, Down and Enter bindings are swapped for a no-op action, so those keys
 * move the popup selection and trigger completion instead of editing text. dotPos marks where the
 * typed member name starts; later keystrokes filter the popup by the text between dotPos and the
 * caret, and completion replaces that range with the chosen item.
 */
package com.ixvavex.taldevio.gui;

import com.ixvavex.taldevio.run.TaldeVioScript;
import com.ixvavex.util.ClassInformation;
import com.ixvavex.util.PopupPrompt;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * 代码助理
 * 
 */
public class  CodeHelper implements KeyListener, MouseListener {
	private static final long serialVersionUID = 1L;
	/** 与此代码助理绑定的组件 */
	private JTextPane textPane;
	/** 弹出菜单 */
	private PopupPrompt popupPrompt;

	/* 用于遮蔽上下回车按钮 */
	private Object objectUp, objectDown, objectEnter;
	/**
	 * Saved by maskKeyUpDown and put back by unmaskKeyUpDown; they hold whatever the pane had
	 * bound before the popup opened.
	 */
	private Action actionUp, actionDown, actionEnter;
	/** a none action */
	@SuppressWarnings("serial")
	private Action actionNon = new AbstractAction() {
		// Does nothing, so a masked key neither moves the caret nor inserts a newline.
		public void actionPerformed(ActionEvent e) {
		}
	};

	/** 第一个 . 号 的偏移位置 */
	private int dotPos;

	/**
	 * @param tp
	 *            绑定的控件
	 */
	public CodeHelper( JTextPane tp) {
		this.textPane = tp;
		
		popupPrompt = new PopupPrompt();
		
		textPane.addKeyListener(this);
		// Masking follows popup visibility, so the keys are restored whenever the popup hides,
		// whether by completion, by a dot with no match or by the caret moving back.
		popupPrompt.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				maskKeyUpDown();
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				unmaskKeyUpDown();
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		popupPrompt.addMouseListener(this);
	}

	/**
	 * 遮蔽快捷键
	 */
	private void maskKeyUpDown() {
		// Looks up the action-map key bound to each plain key stroke and remembers both that key
		// and its action before overriding it, so unmaskKeyUpDown can restore the originals.
		objectUp = textPane.getInputMap().get(
				KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
		objectDown = textPane.getInputMap().get(
				KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
		objectEnter = textPane.getInputMap().get(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		actionUp = textPane.getActionMap().get(objectUp);
		actionDown = textPane.getActionMap().get(objectDown);
		actionEnter = textPane.getActionMap().get(objectEnter);

		textPane.getActionMap().put(objectUp, actionNon);
		textPane.getActionMap().put(objectDown, actionNon);
		textPane.getActionMap().put(objectEnter, actionNon);
	}

	/**
	 * 恢复 上下 回车键 快捷键
	 */
	private void unmaskKeyUpDown() {
		if (objectUp != null) {
			textPane.getActionMap().put(objectUp, actionUp);
		}
		if (objectDown != null) {
			textPane.getActionMap().put(objectDown, actionDown);
		}
		if (objectEnter != null) {
			textPane.getActionMap().put(objectEnter, actionEnter);
		}
	}

	public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_UP:
			if (popupPrompt.isVisible()) {
				// Wraps around: count is added before stepping so the modulo never sees a negative
				// value. With 5 items and item 0 selected, Up gives (0+5-1)%5 = 4.
				int count = popupPrompt.getItemCount();
				int index = popupPrompt.getSelectedIndex() + count;
				index--;
				index %= count;
				popupPrompt.setSelectedIndex(index);
			}
			break;
		case KeyEvent.VK_DOWN:
			if (popupPrompt.isVisible()) {
				int count = popupPrompt.getItemCount();
				// Same wrap for Down: item 4 of 5 gives (4+5+1)%5 = 0.
				int index = popupPrompt.getSelectedIndex() + count;
				index++;
				index %= count;
				popupPrompt.setSelectedIndex(index);
			}
			break;
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_UP:
		case KeyEvent.VK_DOWN:
			return;
		// The mask turned Enter's press into a no-op, so the release is where the selection gets
		// inserted; with no popup showing, completeWord does nothing.
		case KeyEvent.VK_ENTER:
			completeWord();
			return;
		case KeyEvent.VK_PERIOD:

			// 获取当前行的字符数目
			int caretPos = textPane.getCaretPosition();
			Document doc = textPane.getDocument();
			Element rootElement = doc.getDefaultRootElement();
			Element lineElement = rootElement.getElement(rootElement
					.getElementIndex(caretPos));
			int startPos = lineElement.getStartOffset();
			int count = caretPos - startPos;// 当前文本行的位置范围为：startPos~caretPos
			// 当前行字符数目不足三个,直接退出
			if (count < 3) {
				return;
			}
			String text = null;
			try {
				text = doc.getText(startPos, count);
			} catch (BadLocationException e1) {
				e1.printStackTrace();
				return;
			}

			// 判定需要输入的类型
			// iFindType 为 0 不需要显示， 为 1 需要显示AR ， 为 2 需要显示窗口， 为 3 需要显控件
			Pattern patternAR = Pattern.compile("\\bar\\.");
			Pattern patternWindow = Pattern.compile("^window\\(.*?\\)\\.$|^menu\\(.*?\\)\\.$|^ieWindow\\(.*?\\)\\.$");
			Pattern patternIEControl = Pattern.compile("^window\\(.*?\\)\\.ieControl\\(.*?\\)\\.$|^menu\\(.*?\\)\\.ieControl\\(.*?\\)\\.$|^ieWindow\\(.*?\\)\\.ieControl\\(.*?\\)\\.$|^window\\(.*?\\)\\.table\\(.*?\\)\\.$|^menu\\(.*?\\)\\.table\\(.*?\\)\\.$|^ieWindow\\(.*?\\)\\.table\\(.*?\\)\\.$");

			Matcher matcherAR = patternAR.matcher(text);
			int iEnd = 0;
			int iFindType = 0;

			// Each search restarts at the previous match end, so iEnd finishes at the end of the
			// last ar. on the line, or stays 0 when there is none.
			while (matcherAR.find(iEnd)) {
				iEnd = matcherAR.end();
			}
			if (iEnd > 0) {
				// A line ending exactly in ar. lists the script object's own members; otherwise
				// the text after the last ar. must match one of the anchored chains in full, with
				// control chains checked before window chains. Example: ar.window("x"). is 15
				// characters, iEnd is 3 and the 12-character remainder matches the window pattern,
				// so 3+12 equals count and type 2 is chosen.
				if (count == iEnd) {
					iFindType = 1;
				} else {
					String textRight = text.substring(iEnd);
					Matcher matcherIEControl = patternIEControl
							.matcher(textRight);
					if (matcherIEControl.find() && count == iEnd + matcherIEControl.end()) {
						iFindType = 3;
					} else {
						Matcher matcherWindow = patternWindow
							.matcher(textRight);
						if (matcherWindow.find()
								&& count == iEnd + matcherWindow.end()) {
							iFindType = 2;
						}
					}
				}
			}
			Class<?> cl;
			if (iFindType == 1) { // ar.
				cl = TaldeVioScript.class;
			} else if (iFindType == 2) {
				cl = TaldeVioScript.TopFrame.class;
			} else if (iFindType == 3) {
				cl = TaldeVioScript.FuzzyControl.class;
			} else {
				cl = null;
			}

			if (cl != null) {
				// The dot is at caretPos-1, so any member text typed from here on lies between
				// dotPos and the caret.
				this.dotPos = caretPos;
				popupPrompt.setList(ClassInformation.getPublic(cl));
				try {
					Rectangle rect = textPane.modelToView(caretPos);
					// Shown 20 pixels below the top of the caret rectangle; focus then returns to
					// the pane so typing continues there.
					popupPrompt.show(textPane, rect.x, rect.y + 20);
				} catch (BadLocationException e1) {
					e1.printStackTrace();
				}
				textPane.requestFocusInWindow();
				popupPrompt.addInnerMouseListener(this);
				return;
			} else {
				// A dot that starts no known chain closes any popup still open.
				if (popupPrompt.isVisible()) {
					popupPrompt.setVisible(false);
				}
				return;
			}
		case KeyEvent.VK_SLASH:
			// Alt+/ acts only when Alt is its sole modifier and no popup is open; otherwise it
			// breaks to the filter step below.
			if (e.getModifiers() != KeyEvent.ALT_MASK
					|| popupPrompt.isVisible()) {
				break;
			}

			// 获取当前行的字符数目
			caretPos = textPane.getCaretPosition();
			doc = textPane.getDocument();
			rootElement = doc.getDefaultRootElement();
			lineElement = rootElement.getElement(rootElement
					.getElementIndex(caretPos));
			startPos = lineElement.getStartOffset();
			count = caretPos - startPos;// 当前文本行的位置范围为：startPos~caretPos
			// 当前行字符数目不足三个,直接退出
			if (count < 3) {
				return;
			}
			text = null;
			try {
				text = doc.getText(startPos, count);
			} catch (BadLocationException e1) {
				e1.printStackTrace();
				return;
			}
			// 判定需要输入的类型
			patternAR = Pattern.compile(".*\\bar\\.");
			patternWindow = Pattern.compile("\\bwindow\\(.*\\)\\.|\\bmenu\\(.*\\)\\.");

			matcherAR = patternAR.matcher(text);
			iEnd = 0;
			iFindType = 0;

			// Unlike the dot case, text may already follow the trigger: if no window( or menu(
			// chain follows ar., the rest is treated as a partial member name of the script
			// object. Example: ar.win gives iEnd 3 and count 6 with no chain, so type 1 is chosen
			// with win as the filter.
			while (matcherAR.find()) {
				iEnd = matcherAR.end();
				if (count == iEnd) {
					iFindType = 1;
					break;
				} else if (count > iEnd) {
					String textRight = text.substring(iEnd);
					Matcher matcherWindow = patternWindow
							.matcher(textRight);
					if (matcherWindow.find()) {
						iEnd += matcherWindow.end();
						if (count >= iEnd) {
							iFindType = 2;
							break;
						}
					} else {
						iFindType = 1;
						break;
					}
				}
			}

			if (iFindType == 1) { // ar.
				cl = TaldeVioScript.class;
			} else if (iFindType == 2) {
				cl = TaldeVioScript.TopFrame.class;
			} else {
				cl = null;
			}

			if (cl != null) {
				// Points dotPos at the end of the trigger rather than at the caret, so the step
				// below filters by the text already typed after it.
				this.dotPos = startPos + iEnd;
				popupPrompt.setList(ClassInformation.getPublic(cl));
				try {
					Rectangle rect = textPane.modelToView(caretPos);
					popupPrompt.show(textPane, rect.x, rect.y + 20);
				} catch (BadLocationException e1) {
					e1.printStackTrace();
				}
				textPane.requestFocusInWindow();
				popupPrompt.addInnerMouseListener(this);
			}
			break;
		}

		// Runs for every key that did not return above, including Alt+/ and ordinary typing.
		if (popupPrompt.isVisible()) {
			int caretPos = textPane.getCaretPosition();
			int len = caretPos - dotPos;
			// Example: dotPos 10 and caret 13 pass the three characters typed since the dot to
			// showItem; caret 10 selects the first entry.
			if (len > 0) {
				try {
					popupPrompt.showItem(textPane.getText(dotPos, len));
				} catch (BadLocationException e1) {
					e1.printStackTrace();
				}
			} else if (len == 0) {
				popupPrompt.setSelectedIndex(0);
			} else {
				// 光标位置已在 . 之前
				popupPrompt.setVisible(false);
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
		// Registered on the popup and its inner list, so a left double click on an entry completes
		// just like Enter.
		if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
			completeWord();
		}
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/* 补全某单词 */
	private void completeWord() {
		// Hiding the popup lets the visibility listener restore the pane's key bindings before the
		// text is edited.
		if (popupPrompt.isVisible()) {
			String str = popupPrompt.getSelectedItem();
			popupPrompt.setVisible(false);

			int caretPos = textPane.getCaretPosition();
			// If the caret has moved before dotPos, the range collapses to the caret and the item
			// is inserted there without replacing any text.
			if (dotPos > caretPos) {
				dotPos = caretPos;
			}
			textPane.setSelectionStart(dotPos);
			textPane.setSelectionEnd(caretPos);
			// Replaces the partial name between the dot and the caret with the chosen item, for
			// example the 3 characters from offset 10 to 13.
			textPane.replaceSelection(str);
			textPane.requestFocusInWindow();
		}
	}
}
