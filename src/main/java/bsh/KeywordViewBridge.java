package bsh;

import java.io.StringReader;
import java.util.List;

/**
 * Bridge for the keyword view (com.taldevio.keywordview.utils.CodeUtils): BeanShell's parse tree
 * nodes are package-private, so they are handed out from here as Objects, with their children
 * and their first and last tokens. A node's last token is always right; its first token is not
 * for nodes BeanShell creates after their operands (e.g. x++), so callers take a statement's
 * first token from the token chain instead.
 */
public class KeywordViewBridge {

	/**
	 * Parses code and adds its top-level statements to statements, in order.
	 *
	 * @return the token before the first token of code; the whole token chain follows it
	 */
	public static Token parse(String code, List<Object> statements) throws ParseException {
		Parser parser = new Parser(new StringReader(code));
		// Keeps /** */ comments as statements (FormalComment) instead of dropping them.
		parser.setRetainComments(true);
		Token head = parser.token;
		while (!parser.Line()) {
			// An empty statement (";") leaves no node.
			if (parser.jjtree.nodeArity() > 0)
				statements.add(parser.popNode());
		}
		return head;
	}

	/**
	 * The node's class name, e.g. "BSHBlock".
	 */
	public static String getKind(Object node) {
		return node.getClass().getSimpleName();
	}

	public static int getChildCount(Object node) {
		return ((SimpleNode) node).jjtGetNumChildren();
	}

	public static Object getChild(Object node, int i) {
		return ((SimpleNode) node).jjtGetChild(i);
	}

	public static Token getLastToken(Object node) {
		return ((SimpleNode) node).lastToken;
	}
}
