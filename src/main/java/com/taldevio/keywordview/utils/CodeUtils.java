package com.taldevio.keywordview.utils;

import com.taldevio.keywordview.gui.KeywordView;
import com.taldevio.keywordview.gui.objectpanel.ObjectDefaultAction;
import com.taldevio.keywordview.gui.objectpanel.ObjectItemNode;
import com.taldevio.keywordview.tree.node.AbsViewNode;
import com.taldevio.keywordview.tree.node.KVRoot;
import com.taldevio.keywordview.tree.node.code.CodeNode;
import com.taldevio.keywordview.tree.node.function.ARFunctionNode;
import com.taldevio.keywordview.tree.node.obj.AbsObjectNode;
import com.ixvavex.caforar.parser.exception.ParseSyntaxException;
import com.ixvavex.util.StringManager;

import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdesktop.swingx.treetable.TreeTableNode;

import bsh.KeywordViewBridge;
import bsh.ParseException;
import bsh.ParserConstants;
import bsh.Token;
import bsh.TokenMgrError;

/**
 * Turns script code into keyword-view nodes and back, and holds the rules of editing the tree.
 * <p>
 * Code to tree (BeanShell's own parser): <code>ar.window|menu|browser("P").f("L", ...);</code>
 * with P and L in the shown object repository becomes an object node,
 * <code>ar.f(...);</code> an ARFunctionNode, if/else, try/catch/finally, for, while, do and switch
 * become CodeNodes holding their statements (see CodeNode for the types), and every other
 * statement and every comment a code line (type 50) holding its text as it stands. A line comment
 * holding just an object or ar call becomes that node with its comment mark. Tree to code writes
 * one statement a line, indented with tabs; a shape that has no nodes (e.g. "if (a);") stays a
 * code line, so no code is lost.
 */
public class CodeUtils {

	/**
	 * The functions AbsObjectNode shows by their language text "func.&lt;name&gt;".
	 */
	private static final List<String> SHOWN_FUNCTIONS = Arrays.asList("checkProperty", "checkRectText",
			"clickControl", "collapse", "controlExist", "dragControl", "expand", "getProperty", "getRectText",
			"pressKey", "pressString", "select", "setState", "setValue");

	/**
	 * The tree of code: a root holding the statements. Null or empty code gives an empty root.
	 *
	 * @throws ParseSyntaxException
	 *             when BeanShell cannot parse the code, with the row and column where it stopped
	 */
	public static AbsViewNode parseCodeToViewNode(String code) throws ParseSyntaxException {
		KVRoot root = new KVRoot();
		if (code == null || code.length() == 0)
			return root;
		List<Object> statements = new ArrayList<Object>();
		Token head;
		try {
			head = KeywordViewBridge.parse(code, statements);
		} catch (ParseException e) {
			Token at = e.currentToken == null ? new Token() : e.currentToken.next;
			throw syntaxError(at.beginLine, at.beginColumn, e.getMessage());
		} catch (TokenMgrError e) {
			// A lexical error (e.g. an unclosed string) names its place only in its message.
			Matcher m = Pattern.compile("line (\\d+), column (\\d+)").matcher(e.getMessage());
			m.find();
			throw syntaxError(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), e.getMessage());
		}
		Converter converter = new Converter(code, head);
		converter.addStatements(statements, head, root);
		converter.placeComments(null, root);
		return root;
	}

	private static ParseSyntaxException syntaxError(int row, int col, String detail) {
		String message = String.format(StringManager.getSringById("keywordview.errorPanel.syntaxError"), row, col);
		return new ParseSyntaxException(message + "\n" + detail, row, col);
	}

	/**
	 * The code of node and its children; level is node's indentation.
	 */
	public static String inversionToCode(AbsViewNode node, int level) {
		node.setLevel(level);
		StringBuilder code = new StringBuilder(node.returnInversionCodeString());
		int childLevel = node.isNeedLevelAdd() ? level + 1 : level;
		for (int i = 0; i < node.getChildCount(); i++)
			code.append(inversionToCode((AbsViewNode) node.getChildAt(i), childLevel));
		return code.append(node.returnInversionEndString()).toString();
	}

	/**
	 * A part of an if/else or try/catch wrapper, which it belongs to.
	 */
	public static boolean isBranch(AbsViewNode node) {
		return node.getParent() != null && isWrapper((AbsViewNode) node.getParent());
	}

	private static boolean isWrapper(AbsViewNode node) {
		return node.getType() == 9 || node.getType() == 20;
	}

	/**
	 * Whether node may hold statements: the root and every block (a switch holds only cases).
	 */
	private static boolean isContainer(AbsViewNode node) {
		return node.getNodeType() == 0
				|| node.getNodeType() == 1 && !isWrapper(node) && node.getType() != 19 && node.getType() != 50;
	}

	/**
	 * Whether copies may be pasted after the node (or into the root when it is the root).
	 */
	public static boolean isPastable(AbsViewNode dropNode) {
		return dropNode.getParent() == null || isContainer((AbsViewNode) dropNode.getParent());
	}

	public static boolean isNodeCopyable(AbsViewNode node) {
		return node.getParent() != null && !isBranch(node) && node.getType() != 21;
	}

	/**
	 * Everything but the root, and the if, try, catch and finally of a wrapper.
	 */
	public static boolean isNodeDeleteable(AbsViewNode node) {
		if (node.getParent() == null)
			return false;
		return !isBranch(node) || node.getType() == 11 || node.getType() == 12;
	}

	/**
	 * Whether drag may be dropped on drop: a copy action puts it into drop, another action after
	 * drop (a drop on the root always into it). Never onto itself or its own descendant; a case only
	 * into a switch, anything else only where statements stand.
	 */
	public static boolean isKeyViewNodeDropable(AbsViewNode drag, AbsViewNode drop, int dndAction) {
		for (TreeTableNode node = drop; node != null; node = node.getParent()) {
			if (node == drag)
				return false;
		}
		AbsViewNode parent = dndAction == DnDConstants.ACTION_COPY || drop.getParent() == null ? drop
				: (AbsViewNode) drop.getParent();
		if (drag.getType() == 21)
			return parent.getType() == 19;
		return isContainer(parent);
	}

	/**
	 * The default function of a control by its MSAA role (hex): text 2a setValue, check box and
	 * radio button 2c/2d setState, list, combo box and drop list 21/2e/2f select, outline and
	 * outline item 23/24 expand, anything else clickControl. The value is the first argument.
	 */
	public static ObjectDefaultAction getWinControlDefatulAction(String role, String value) {
		int roleNumber;
		try {
			roleNumber = Integer.parseInt(role, 16);
		} catch (NumberFormatException e) {
			roleNumber = -1;
		}
		switch (roleNumber) {
		case 0x2a:
			return defaultAction("setValue", value);
		case 0x2c:
		case 0x2d:
			return defaultAction("setState", value);
		case 0x21:
		case 0x2e:
		case 0x2f:
			return defaultAction("select", value);
		case 0x23:
		case 0x24:
			return defaultAction("expand", value);
		default:
			return new ObjectDefaultAction(StringManager.getSringById("func.clickControl"), new String[0],
					new String[0]);
		}
	}

	/**
	 * As for a Windows control of that role, with an empty value.
	 */
	public static ObjectDefaultAction getIEControlDefaultAction(String role) {
		return getWinControlDefatulAction(role, "");
	}

	/**
	 * The default function of a Java control by its accessible role name, as for Windows controls;
	 * another role (e.g. a hexadecimal one) as for a Windows control.
	 */
	public static ObjectDefaultAction getJavaControlDefaultAction(String role, String value) {
		if ("text".equals(role) || "password text".equals(role))
			return defaultAction("setValue", value);
		if ("check box".equals(role) || "radio button".equals(role) || "toggle button".equals(role))
			return defaultAction("setState", value);
		if ("combo box".equals(role) || "list".equals(role))
			return defaultAction("select", value);
		if ("tree".equals(role))
			return defaultAction("expand", value);
		return getWinControlDefatulAction(role, value);
	}

	private static ObjectDefaultAction defaultAction(String function, String value) {
		return new ObjectDefaultAction(StringManager.getSringById("func." + function), new String[] { "String" },
				new String[] { value == null ? "" : value });
	}

	/**
	 * The values for an HTML cell: joined by ", ", with &amp;, &lt; and &gt; escaped.
	 */
	public static String parseArrayToString(String[] values) {
		return String.join(", ", values).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * The text as the inside of a Java string literal: backslash, quote, newline, carriage return
	 * and tab escaped.
	 */
	public static String reAddAllEscapeCharacter(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
				.replace("\t", "\\t");
	}

	/**
	 * The inside of a string literal as text, the inverse of reAddAllEscapeCharacter; null when it
	 * holds another escape.
	 */
	private static String removeEscapeCharacter(String literal) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < literal.length(); i++) {
			char ch = literal.charAt(i);
			if (ch == '\\') {
				int escape = "\\\"nrt".indexOf(literal.charAt(++i));
				if (escape < 0)
					return null;
				ch = "\\\"\n\r\t".charAt(escape);
			}
			text.append(ch);
		}
		return text.toString();
	}

	public static String getQuoteAddedString(String text) {
		return "\"" + text + "\"";
	}

	/**
	 * The arguments of a call: each value after a space, joined by commas, a value of parameter type
	 * String as a string literal, any other as it stands. E.g. {"5", "5", "left"} of types
	 * {"int", "int", "String"} gives <code> 5, 5, "left"</code>.
	 */
	public static String getInservionParameterValues(String[] values, String[] parameter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			sb.append(i == 0 ? " " : ", ");
			sb.append("String".equals(parameter[i]) ? getQuoteAddedString(reAddAllEscapeCharacter(values[i]))
					: values[i]);
		}
		return sb.toString();
	}

	/**
	 * A new node of the given type; value null for none.
	 */
	private static CodeNode codeNode(int type, String name, String value) {
		CodeNode node = new CodeNode();
		node.setTimeId(TimeIdUtils.getIdStr());
		node.setItemName(name);
		node.setControlName(name);
		node.setParameter(value == null ? new String[0] : new String[] { "code" });
		node.setValues(value == null ? new String[0] : new String[] { value });
		node.setType(type);
		switch (type) {
		case 50:
			// One empty parameter slot, as the TODO line of the flow panel has.
			node.setParameter(new String[1]);
			node.setIconPath("kv_flowpanel_default.gif");
			break;
		case 13:
		case 14:
		case 15:
			node.setIconPath("kv_flowpanel_loop.gif");
			break;
		case 19:
		case 21:
			node.setIconPath("kv_flowpanel_switch.gif");
			break;
		case 16:
		case 17:
		case 18:
		case 20:
			node.setIconPath("kv_flowpanel_try.gif");
			break;
		default:
			node.setIconPath("kv_flowpanel_if.gif");
		}
		return node;
	}

	/**
	 * One conversion of code: the code, its comments in order, and how many of them are placed.
	 */
	private static class Converter {

		private String code;
		private List<Integer> lineStarts = new ArrayList<Integer>();
		private List<Token> comments = new ArrayList<Token>();
		private int nextComment = 0;

		Converter(String code, Token head) {
			this.code = code;
			lineStarts.add(0);
			for (int i = 0; i < code.length(); i++) {
				char ch = code.charAt(i);
				if (ch == '\n' || ch == '\r' && (i + 1 == code.length() || code.charAt(i + 1) != '\n'))
					lineStarts.add(i + 1);
			}
			// Comments hang before the token that follows them, the last one first.
			for (Token t = head.next; t != null; t = t.next) {
				int at = comments.size();
				for (Token s = t.specialToken; s != null; s = s.specialToken)
					comments.add(at, s);
			}
		}

		/**
		 * The offset in code of the token's line and column, which count a tab to the next multiple of
		 * 8 as BeanShell does.
		 */
		private int offset(int line, int column) {
			int col = 0;
			for (int i = lineStarts.get(line - 1);; i++) {
				col = code.charAt(i) == '\t' ? col + 8 - col % 8 : col + 1;
				if (col >= column)
					return i;
			}
		}

		private int begin(Token t) {
			return offset(t.beginLine, t.beginColumn);
		}

		private int end(Token t) {
			return offset(t.endLine, t.endColumn) + 1;
		}

		/**
		 * The code from the start of first to the end of last.
		 */
		private String text(Token first, Token last) {
			return code.substring(begin(first), end(last));
		}

		/**
		 * The code between two tokens, trimmed.
		 */
		private String between(Token before, Token after) {
			return code.substring(end(before), begin(after)).trim();
		}

		/**
		 * Adds the unplaced comments before bound (all when null) to parent, in order.
		 */
		void placeComments(Token bound, AbsViewNode parent) {
			while (nextComment < comments.size() && (bound == null || commentBefore(bound)))
				parent.add(commentNode(comments.get(nextComment++)));
		}

		/**
		 * Marks the comments before bound as placed: they are inside text already taken.
		 */
		private void skipComments(Token bound) {
			while (nextComment < comments.size() && commentBefore(bound))
				nextComment++;
		}

		/**
		 * The comment as it stands in the code, without the line break that ends a line comment.
		 */
		private String commentText(Token comment) {
			return code.substring(begin(comment), end(comment)).replaceAll("[\r\n]+$", "");
		}

		private boolean commentBefore(Token bound) {
			return begin(comments.get(nextComment)) < begin(bound);
		}

		/**
		 * A comment: a line comment holding just an object or ar call is that node, marked; any other
		 * comment a code line.
		 */
		private AbsViewNode commentNode(Token comment) {
			String text = commentText(comment);
			if (comment.kind == ParserConstants.SINGLE_LINE_COMMENT) {
				try {
					AbsViewNode root = parseCodeToViewNode(text.substring(2));
					AbsViewNode node = root.getChildCount() == 1 ? (AbsViewNode) root.getChildAt(0) : null;
					if (node != null && node.getNodeType() >= 2 && !node.isComment()) {
						node.removeFromParent();
						node.setComment(true);
						return node;
					}
				} catch (ParseSyntaxException e) {
					// A comment of words, not code.
				}
			}
			return codeNode(50, "CODE", text);
		}

		/**
		 * Adds statements to parent, the first following the token before.
		 */
		Token addStatements(List<Object> statements, Token before, AbsViewNode parent) {
			for (Object statement : statements)
				before = addStatement(statement, skipEmpty(before.next), parent);
			return before;
		}

		/**
		 * The first token from t on that is not an empty statement (";"), which has no node.
		 */
		private Token skipEmpty(Token t) {
			while (";".equals(t.image))
				t = t.next;
			return t;
		}

		/**
		 * Adds one statement, beginning at start, to parent.
		 *
		 * @return its last token
		 */
		private Token addStatement(Object statement, Token start, AbsViewNode parent) {
			placeComments(start, parent);
			int placed = nextComment;
			try {
				switch (start.image) {
				case "if": {
					CodeNode wrapper = codeNode(9, "IF_ELSE", null);
					Token end = addIfBranches(statement, start, wrapper, 10);
					parent.add(wrapper.getChildCount() == 1 ? (CodeNode) wrapper.getChildAt(0) : wrapper);
					return end;
				}
				case "for":
				case "while": {
					Token close = closeParen(start.next, parent);
					CodeNode node = codeNode(start.image.equals("for") ? 13 : 14, start.image,
							between(start.next, close));
					Token end = addBody(child(statement, KeywordViewBridge.getChildCount(statement) - 1), close.next,
							node);
					parent.add(node);
					return end;
				}
				case "do": {
					CodeNode node = codeNode(15, "do", null);
					Token end = addBody(child(statement, 0), start.next, node);
					Token open = end.next.next;
					Token close = closeParen(open, node);
					node.setParameter(new String[] { "code" });
					node.setValues(new String[] { between(open, close) });
					parent.add(node);
					return expect(close.next, ";");
				}
				case "switch":
					return addSwitch(statement, start, parent);
				case "try":
					return addTry(statement, start, parent);
				default:
					return addCall(statement, start, parent);
				}
			} catch (RuntimeException e) {
				// A shape without nodes of its own (e.g. "if (a);", an object whose window has no
				// role): it stays one code line.
				nextComment = placed;
				return addLine(statement, start, parent);
			}
		}

		private Object child(Object statement, int i) {
			return KeywordViewBridge.getChild(statement, i);
		}

		private Token expect(Token t, String image) {
			if (!image.equals(t.image))
				throw new IllegalStateException(image + " expected");
			return t;
		}

		/**
		 * The ")" closing open; comments before open go to commentsTo, those inside belong to the
		 * text between.
		 */
		private Token closeParen(Token open, AbsViewNode commentsTo) {
			placeComments(expect(open, "("), commentsTo);
			Token t = open;
			for (int depth = 0;; t = t.next) {
				if ("(".equals(t.image))
					depth++;
				else if (")".equals(t.image) && --depth == 0)
					break;
			}
			skipComments(t);
			return t;
		}

		/**
		 * Adds the if (type 10) or else if (12) beginning at ifToken, with its else branches, to the
		 * wrapper.
		 */
		private Token addIfBranches(Object statement, Token ifToken, CodeNode wrapper, int type) {
			Token close = closeParen(ifToken.next, wrapper);
			CodeNode branch = codeNode(type, type == 10 ? "if" : "else if", between(ifToken.next, close));
			wrapper.add(branch);
			Token end = addBody(child(statement, 1), close.next, branch);
			if (KeywordViewBridge.getChildCount(statement) < 3)
				return end;
			Token elseToken = expect(end.next, "else");
			Object elsePart = child(statement, 2);
			if ("if".equals(elseToken.next.image) && "BSHIfStatement".equals(KeywordViewBridge.getKind(elsePart))) {
				placeComments(elseToken.next, wrapper);
				return addIfBranches(elsePart, elseToken.next, wrapper, 12);
			}
			CodeNode elseNode = codeNode(11, "else", null);
			wrapper.add(elseNode);
			return addBody(elsePart, elseToken.next, elseNode);
		}

		/**
		 * Adds the body beginning at start to node: the statements of a block, or the one statement.
		 *
		 * @return its last token
		 */
		private Token addBody(Object body, Token start, CodeNode node) {
			if (";".equals(start.image))
				throw new IllegalStateException("empty body");
			if (!"{".equals(start.image) || !"BSHBlock".equals(KeywordViewBridge.getKind(body)))
				return addStatement(body, start, node);
			List<Object> statements = new ArrayList<Object>();
			for (int i = 0; i < KeywordViewBridge.getChildCount(body); i++)
				statements.add(child(body, i));
			addStatements(statements, start, node);
			Token close = KeywordViewBridge.getLastToken(body);
			placeComments(close, node);
			return close;
		}

		private Token addSwitch(Object statement, Token start, AbsViewNode parent) {
			Token close = closeParen(start.next, parent);
			CodeNode node = codeNode(19, "switch", between(start.next, close));
			CodeNode label = null;
			Token before = expect(close.next, "{");
			for (int i = 1; i < KeywordViewBridge.getChildCount(statement); i++) {
				Object part = child(statement, i);
				if ("BSHSwitchLabel".equals(KeywordViewBridge.getKind(part))) {
					Token labelToken = skipEmpty(before.next);
					placeComments(labelToken, label == null ? node : label);
					before = KeywordViewBridge.getLastToken(part);
					label = "default".equals(labelToken.image) ? codeNode(21, "default", null)
							: codeNode(21, "case", between(labelToken, before));
					skipComments(before);
					node.add(label);
				} else {
					// Statements come only after a label.
					before = addStatements(Arrays.asList(part), before, label);
				}
			}
			Token end = KeywordViewBridge.getLastToken(statement);
			placeComments(end, label == null ? node : label);
			parent.add(node);
			return end;
		}

		private Token addTry(Object statement, Token start, AbsViewNode parent) {
			CodeNode wrapper = codeNode(20, "TRY_CATCH", null);
			CodeNode tryNode = codeNode(16, "try", null);
			wrapper.add(tryNode);
			Token end = addBody(child(statement, 0), start.next, tryNode);
			int i = 1;
			for (; i < KeywordViewBridge.getChildCount(statement)
					&& "BSHFormalParameter".equals(KeywordViewBridge.getKind(child(statement, i))); i += 2) {
				Token open = expect(end.next, "catch").next;
				Token close = closeParen(open, wrapper);
				CodeNode catchNode = codeNode(17, "catch", between(open, close));
				wrapper.add(catchNode);
				end = addBody(child(statement, i + 1), close.next, catchNode);
			}
			if (i < KeywordViewBridge.getChildCount(statement)) {
				CodeNode finallyNode = codeNode(18, "finally", null);
				wrapper.add(finallyNode);
				end = addBody(child(statement, i), expect(end.next, "finally").next, finallyNode);
			}
			parent.add(wrapper);
			return end;
		}

		/**
		 * The statement's last token, with the ";" that ends an expression statement (not an empty
		 * statement after a declaration's body).
		 */
		private Token lastToken(Object statement) {
			Token last = KeywordViewBridge.getLastToken(statement);
			String kind = KeywordViewBridge.getKind(statement);
			if (!";".equals(last.image) && ";".equals(last.next.image) && !kind.equals("BSHMethodDeclaration")
					&& !kind.equals("BSHClassDeclaration") && !kind.equals("BSHBlock"))
				return last.next;
			return last;
		}

		/**
		 * Adds the statement as an object node or ARFunctionNode when it is such a call without
		 * comments inside, else as a code line.
		 */
		private Token addCall(Object statement, Token start, AbsViewNode parent) {
			Token end = lastToken(statement);
			if (nextComment == comments.size() || !commentBefore(end)) {
				AbsViewNode node = callNode(start, end);
				if (node != null) {
					parent.add(node);
					return end;
				}
			}
			return addLine(statement, start, parent);
		}

		/**
		 * Adds the statement's text as a code line, with a comment that follows it on its last line.
		 */
		private Token addLine(Object statement, Token start, AbsViewNode parent) {
			Token end = lastToken(statement);
			String text = text(start, end);
			skipComments(end);
			if (nextComment < comments.size() && comments.get(nextComment).beginLine == end.endLine
					&& (end.next.kind == ParserConstants.EOF || commentBefore(end.next))) {
				Token comment = comments.get(nextComment++);
				text = code.substring(begin(start), begin(comment)) + commentText(comment);
			}
			parent.add(codeNode(50, "CODE", text));
			return end;
		}

		/**
		 * The node of a call ar.f(...); or ar.window|menu|browser("P").f("L", ...); from start to end,
		 * or null when the code is no such call (or names no object the view shows).
		 */
		private AbsViewNode callNode(Token start, Token end) {
			if (!"ar".equals(start.image) || !".".equals(start.next.image))
				return null;
			List<Token[]> arguments = new ArrayList<Token[]>();
			Token method = start.next.next;
			Token close = arguments(method, arguments);
			if (close == null)
				return null;
			if (close.next == end && ";".equals(end.image)) {
				ARFunctionNode node = new ARFunctionNode();
				node.setTimeId(TimeIdUtils.getIdStr());
				node.setItemName(method.image);
				node.setControlName(method.image);
				setArguments(node, arguments, 0);
				node.setIconPath("kv_innerfunction.gif");
				return node;
			}
			String window = arguments.size() == 1 ? stringValue(arguments.get(0)) : null;
			if (window == null || !Arrays.asList("window", "menu", "browser").contains(method.image)
					|| !".".equals(close.next.image))
				return null;
			Token function = close.next.next;
			arguments.clear();
			close = arguments(function, arguments);
			String control = close != null && close.next == end && ";".equals(end.image) && arguments.size() > 0
					? stringValue(arguments.get(0)) : null;
			ObjectItemNode object = findObject(findObject(KeywordView.getInstance().getObjectRoot(), window),
					control);
			if (object == null || object.getPropertyString("category") == null)
				return null;
			AbsObjectNode node = AbsObjectNode.getObjectInstance(object);
			// Written back, the call must name the same kind of window as it does now.
			if (node == null || !method.image.equals(node.getParentObjectInversionCodeString()))
				return null;
			node.setFunctionName(SHOWN_FUNCTIONS.contains(function.image)
					? StringManager.getSringById("func." + function.image) : function.image);
			setArguments(node, arguments, 1);
			return node;
		}

		private ObjectItemNode findObject(ObjectItemNode parent, String name) {
			for (int i = 0; parent != null && name != null && i < parent.getChildCount(); i++) {
				ObjectItemNode child = (ObjectItemNode) parent.getChildAt(i);
				if (child.getFullName().equals(name))
					return child;
			}
			return null;
		}

		/**
		 * Gives node the arguments from the from-th on: a string literal as a String value, any other
		 * argument as code.
		 */
		private void setArguments(AbsViewNode node, List<Token[]> arguments, int from) {
			String[] parameter = new String[arguments.size() - from];
			String[] values = new String[parameter.length];
			for (int i = 0; i < values.length; i++) {
				Token[] argument = arguments.get(from + i);
				values[i] = stringValue(argument);
				parameter[i] = values[i] == null ? "code" : "String";
				if (values[i] == null)
					values[i] = text(argument[0], argument[1]);
			}
			node.setParameter(parameter);
			node.setValues(values);
		}

		/**
		 * The text of an argument that is just a string literal written back the same, else null.
		 */
		private String stringValue(Token[] argument) {
			if (argument[0] != argument[1] || argument[0].kind != ParserConstants.STRING_LITERAL)
				return null;
			String literal = text(argument[0], argument[1]);
			literal = literal.substring(1, literal.length() - 1);
			String value = removeEscapeCharacter(literal);
			return value != null && reAddAllEscapeCharacter(value).equals(literal) ? value : null;
		}

		/**
		 * Adds the first and last token of each argument of the call name(...) to arguments.
		 *
		 * @return the closing ")", or null when name is not followed by "("
		 */
		private Token arguments(Token name, List<Token[]> arguments) {
			if (name.kind != ParserConstants.IDENTIFIER || !"(".equals(name.next.image))
				return null;
			Token first = name.next.next;
			if (")".equals(first.image))
				return first;
			int depth = 0;
			for (Token last = name.next, t = first;; last = t, t = t.next) {
				if (depth == 0 && (",".equals(t.image) || ")".equals(t.image))) {
					arguments.add(new Token[] { first, last });
					if (")".equals(t.image))
						return t;
					first = t.next;
				} else if ("(".equals(t.image) || "[".equals(t.image) || "{".equals(t.image)) {
					depth++;
				} else if (")".equals(t.image) || "]".equals(t.image) || "}".equals(t.image)) {
					depth--;
				}
			}
		}
	}
}
