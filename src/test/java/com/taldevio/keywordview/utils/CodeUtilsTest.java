/*
 * Tests CodeUtils, which parses script text into a tree of AbsViewNode and writes the tree back
 * with inversionToCode. It also covers the parse errors with their positions and the editing rules
 * for drag and drop, delete, copy and paste. Each test parses a snippet, steps down the tree by
 * child index and checks node type codes, the rebuilt text or the rule's answer. The tests share
 * no state.
 */
package com.taldevio.keywordview.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvavex.caforar.parser.exception.ParseSyntaxException;
import com.taldevio.keywordview.tree.node.AbsViewNode;

import java.awt.dnd.DnDConstants;

import org.junit.Test;

/**
 * The conversion rules of the keyword view: code to tree and back, and the rules of editing the
 * tree.
 */
public class CodeUtilsTest {

	/**
	 * Saves the cast on every step down the tree.
	 */
	private static AbsViewNode child(AbsViewNode node, int i) {
		return (AbsViewNode) node.getChildAt(i);
	}

	/**
	 * Each statement kind becomes its node type and is written back as it was.
	 */
	@Test
	public void eachStatementKindRoundTrips() throws Exception {
		// Each row pairs a snippet with the type code expected for the root's first child. The
		// snippets are already written in the output layout (tabs, braces on their own lines, a
		// closing newline), so parsing and writing back must give them unchanged.
		Object[][] kinds = {
				{ "ar.openURL(\"http://127.0.0.1/a\\\"b\", 5);\n", 30 },
				{ "// ar.sleep(5);\n", 30 },
				{ "x = 1; // note\n", 50 },
				{ "/* two\n   lines */\n", 50 },
				{ "void m(int a) {\n\treturn;\n}\n", 50 },
				{ "if (a);\n", 50 },
				{ "if (a > 1) {\n\tx();\n}\n", 10 },
				{ "if (a) {\n\tx();\n}\nelse if (b) {\n}\nelse {\n\t// c\n}\n", 9 },
				{ "try {\n\tx();\n}\ncatch (Exception e) {\n\tprint(e);\n}\nfinally {\n\tw();\n}\n", 20 },
				{ "for (int i = 0; i < 3; i++) {\n\tfor (s : list) {\n\t\tprint(s);\n\t}\n}\n", 13 },
				{ "while (c) {\n\td();\n}\n", 14 },
				{ "do {\n\te();\n} while (f);\n", 15 },
				{ "switch (k) {\n\tcase 1:\n\t\tg();\n\t\tbreak;\n\tdefault:\n\t\th();\n}\n", 19 } };
		for (Object[] kind : kinds) {
			String code = (String) kind[0];
			AbsViewNode root = CodeUtils.parseCodeToViewNode(code);
			// The snippet serves as the assertion message, so a failure names its row.
			assertEquals(code, kind[1], child(root, 0).getType());
			assertEquals(code, CodeUtils.inversionToCode(root, 0));
		}
	}

	/**
	 * Branches sit in their wrapper, statements in their branch; a lone statement body gets braces
	 * and every comment stays.
	 */
	@Test
	public void statementsNestAndCommentsStay() throws Exception {
		// The input is left unformatted on purpose: the lone x++ gains braces, and the comment
		// before else moves into the else block ahead of y().
		AbsViewNode root = CodeUtils.parseCodeToViewNode("if(a)x++;\n/*c*/else{y();}");
		AbsViewNode wrapper = child(root, 0);
		assertEquals(2, wrapper.getChildCount());
		assertEquals(10, child(wrapper, 0).getType());
		assertEquals(11, child(wrapper, 1).getType());
		assertEquals("x++;", child(child(wrapper, 0), 0).getValues()[0]);
		assertEquals("if (a) {\n\tx++;\n}\nelse {\n\t/*c*/\n\ty();\n}\n", CodeUtils.inversionToCode(root, 0));
	}

	@Test
	public void noCodeGivesEmptyRoot() throws Exception {
		// Null and empty input both give a root without children, and an empty root writes back as
		// "".
		assertEquals(0, CodeUtils.parseCodeToViewNode(null).getChildCount());
		assertEquals("", CodeUtils.inversionToCode(CodeUtils.parseCodeToViewNode(""), 0));
	}

	@Test
	public void syntaxErrorGivesRowAndColumn() {
		try {
			// Rows and columns count from 1, and the error points at the closing brace on row 3,
			// not at the line that lacks the parenthesis.
			CodeUtils.parseCodeToViewNode("x = 1;\nif (a {\n}");
			fail();
		} catch (ParseSyntaxException e) {
			assertEquals(3, e.getRow());
			assertEquals(1, e.getCol());
		}
	}

	@Test
	public void lexicalErrorGivesRow() {
		try {
			// The string opened on row 2 never closes, and the row reported is the row where it
			// starts.
			CodeUtils.parseCodeToViewNode("x = 1;\ny = \"abc;\nz = 2;");
			fail();
		} catch (ParseSyntaxException e) {
			assertEquals(2, e.getRow());
		}
	}

	@Test
	public void dropOntoItselfOrDescendantRefused() throws Exception {
		AbsViewNode root = CodeUtils.parseCodeToViewNode("while (c) {\n\td();\n}\nx();\n");
		AbsViewNode loop = child(root, 0);
		AbsViewNode inner = child(loop, 0);
		// The first argument is the dragged node and the second the target; both move and copy are
		// refused when the target is the node itself or lies inside it.
		assertFalse(CodeUtils.isKeyViewNodeDropable(loop, inner, DnDConstants.ACTION_MOVE));
		assertFalse(CodeUtils.isKeyViewNodeDropable(loop, loop, DnDConstants.ACTION_COPY));
		assertTrue(CodeUtils.isKeyViewNodeDropable(child(root, 1), loop, DnDConstants.ACTION_COPY));
		assertTrue(CodeUtils.isKeyViewNodeDropable(inner, root, DnDConstants.ACTION_MOVE));
	}

	@Test
	public void caseDropsOnlyIntoSwitch() throws Exception {
		AbsViewNode root = CodeUtils.parseCodeToViewNode("switch (k) {\n\tcase 1:\n}\nx();\n");
		AbsViewNode label = child(child(root, 0), 0);
		// A case label goes only into a switch, though a statement may be dropped onto a label.
		assertFalse(CodeUtils.isKeyViewNodeDropable(label, child(root, 1), DnDConstants.ACTION_MOVE));
		assertTrue(CodeUtils.isKeyViewNodeDropable(child(root, 1), label, DnDConstants.ACTION_COPY));
	}

	@Test
	public void rootAndWrapperHeadsNotDeletable() throws Exception {
		AbsViewNode root = CodeUtils.parseCodeToViewNode("if (a) {\n}\nelse {\n}\n");
		AbsViewNode wrapper = child(root, 0);
		assertFalse(CodeUtils.isNodeDeleteable(root));
		// The first branch cannot be deleted, while the else branch and the whole wrapper can; the
		// else branch can neither be copied nor take a paste.
		assertFalse(CodeUtils.isNodeDeleteable(child(wrapper, 0)));
		assertTrue(CodeUtils.isNodeDeleteable(child(wrapper, 1)));
		assertTrue(CodeUtils.isNodeDeleteable(wrapper));
		assertFalse(CodeUtils.isNodeCopyable(child(wrapper, 1)));
		assertFalse(CodeUtils.isPastable(child(wrapper, 1)));
	}
}
