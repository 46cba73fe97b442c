/*
 * Turns a parsed script's grammar tree (IGrammarItem) into a smaller tree of KeyDrivenItem nodes,
 * then writes that tree out as a dom4j XML document. traversalLDR walks the grammar tree
 * recursively. Grammar nodes for which KeyDrivenItem.newInstence returns an item become key-driven
 * nodes. The other nodes are passed through, so their descendants' items rise to the nearest
 * key-driven ancestor. findChildForSpecialGrammarItem decides which grammar children fill each
 * key-driven node, using parseTable for some rule names and dedicated branches for if-else and try
 * statements. createXML needs a head holding exactly one root item and builds elements through
 * createElement and setAttribute; main runs this whole path on one script file.
 */
package com.ixvavex.parser.util;

import com.ixvavex.caforar.parser.BeanShellParser;
import com.ixvavex.caforar.parser.data.Builder;
import com.ixvavex.caforar.parser.data.CatchItem;
import com.ixvavex.caforar.parser.data.CodeBlockItem;
import com.ixvavex.caforar.parser.data.DoStmtItem;
import com.ixvavex.caforar.parser.data.ElseIfItem;
import com.ixvavex.caforar.parser.data.ElseItem;
import com.ixvavex.caforar.parser.data.ForStmtItem;
import com.ixvavex.caforar.parser.data.ForStmtNoShortIFItem;
import com.ixvavex.caforar.parser.data.IGrammarItem;
import com.ixvavex.caforar.parser.data.IfThenElseStmtItem;
import com.ixvavex.caforar.parser.data.IfThenElseStmtNoShortIfItem;
import com.ixvavex.caforar.parser.data.IfThenStmtItem;
import com.ixvavex.caforar.parser.data.KeyDrivenItem;
import com.ixvavex.caforar.parser.data.MethodInvocationItem;
import com.ixvavex.caforar.parser.data.RootItem;
import com.ixvavex.caforar.parser.data.SwitchStmtItem;
import com.ixvavex.caforar.parser.data.TryStmtItem;
import com.ixvavex.caforar.parser.data.WhileStmtItem;
import com.ixvavex.caforar.parser.data.WhileStmtNoShortIfItem;
import com.ixvavex.caforar.parser.exception.ParseSyntaxException;
import com.ixvavex.log.Log4jInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class ParserUtil {

	private static Logger log = Logger.getLogger(ParserUtil.class);
	/**
	 * Maps a grammar rule name to one row per production ID (row = ID minus one), and each row
	 * lists the child indices to descend into; all other children of that node are skipped. For
	 * example, "_method_invocation" with production 1 or 2 has an empty row, so no children are
	 * collected for it.
	 */
	private static Map<String, Integer[][]> parseTable = null;

	static {
		// Filled once when the class loads; being private, the map is only read after this block.
		parseTable = new HashMap<String, Integer[][]>();
		parseTable.put("_method_invocation", new Integer[][] { {}, {}, { 0 },
				{ 0 }, { 1 }, { 1 }, { 0 }, { 0 } });
		parseTable.put("_for_statement", new Integer[][] { { 8 }, { 7 }, { 6 } });
		parseTable.put("_for_statement_no_short_if", new Integer[][] { { 8 },
				{ 7 }, { 6 } });
		parseTable.put("_if_then_statement", new Integer[][] { { 4 } });
		parseTable.put("", new Integer[][] { { 4, 6 } });
		parseTable.put("", new Integer[][] { { 4, 6 } });
		parseTable.put("_switch_statement", new Integer[][] { { 4 } });
		parseTable.put("_while_statement", new Integer[][] { { 4 } });
		parseTable.put("_while_statement_no_short_if", new Integer[][] { { 4 } });
		parseTable.put("_do_statement", new Integer[][] { { 1 } });
	}

	/**
	 * Parses one script file, prints the tree's semantic string, builds the key-driven tree and
	 * writes it as XML; a syntax error prints its row and column and nothing is written.
	 */
	public static void main(String[] args) {

		// 配置日志
		Log4jInstance.configure();

		BeanShellParser parser = null;

		try {
			// doParse reports bad syntax by throwing ParseSyntaxException, which is handled by the
			// catch below.
			parser = BeanShellParser
					.doParse("E:\\static_analyzer_testcase\\test.bsh");

			// 得到语法树根节点
			IGrammarItem root = parser.getRoot();

			// A null root skips printing and XML output entirely.
			if (root != null) {
				System.out.println("************************************************");
				System.out.println(Builder.getSemanticString(root));
				System.out.println("************************************************");
				log.info("\u95ac\u5d85\u5dfb\u947e\u5cf0\u5f47\u93b8\u56e7\u757e\u7f01\u64b6\u5063");

				// The head is built from null and only gathers the top-level items; createXML
				// below writes a file only when the head then holds exactly one child.
				KeyDrivenItem kdHead = KeyDrivenItem.newInstence(null);

				// 得到抽象语法树根节点
				List<KeyDrivenItem> lstKDItem = traversalLDR(root);
				for (KeyDrivenItem kdItem : lstKDItem) {
					kdHead.collect(kdItem);
				}

				log.info("\u93b5\u0446\ue511\u7f01\u64b4\u6f6b");

				// 将抽象语法树输出到一个XML文档中
				createXML(kdHead, "E:\\static_analyzer_testcase\\abc.xml");
			}

		} catch (ParseSyntaxException e) {
			// Row and column come from the exception; output stops here, before any XML is
			// written.
			System.out.println("row:" + e.getRow() + ", col:" + e.getCol());
			e.printStackTrace();
		}
	}

	/**
	 * Fills itemFound with key-driven items taken from the grammar children of item. Four checks
	 * run in order: rule names in parseTable, "_if_then_else_statement",
	 * "_if_then_else_statement_no_short_if" and "_try_statement". Any other rule collects all
	 * children in order. Each special branch returns, so only one strategy is applied to a node.
	 */
	private static void findChildForSpecialGrammarItem(
			KeyDrivenItem itemFound, IGrammarItem item) {

		if (parseTable.containsKey(item.getName())) {
			Integer[][] parseMetrix = parseTable.get(item.getName());

			// The row is picked by production ID minus one, so an ID of 0 or one past the row
			// count throws ArrayIndexOutOfBoundsException. Example: a "_for_statement" node with
			// production ID 3 uses row {6}, so only child 6 is traversed.
			Integer[] itemtoparse = parseMetrix[item.getProductID() - 1];

			// Each selected child is traversed and its items are attached with collect, with the
			// parent set back to itemFound, so the links go both ways.
			for (int j = 0; j < itemtoparse.length; j++) {
				List<KeyDrivenItem> lstChildItem = traversalLDR((IGrammarItem) item
						.getChildren().get(itemtoparse[j]));
				for (KeyDrivenItem kdItem : lstChildItem) {
					itemFound.collect(kdItem);
					kdItem.setParent(itemFound);
				}
			}
			return;
		}

		// Child 4 holds the if body and child 6 the else part, and the else part is unwound as a
		// chain. In the if, else-if and else parts, items are added through the IfThenElseStmtItem
		// part collectors rather than collect.
		if (item.getName().equals("_if_then_else_statement")) {
			((IfThenElseStmtItem) itemFound).setHasIfPart();
			List<KeyDrivenItem> lstChildItem = traversalLDR((IGrammarItem) item
					.getChildren().get(4));
			for (KeyDrivenItem kdItem : lstChildItem) {
				((IfThenElseStmtItem) itemFound).collectIfPart(kdItem);
			}

			IGrammarItem elsePartItem = (IGrammarItem) item.getChildren().get(6);
			// Production 4 means another else-if: its child 0 is the else-if node, whose child 4
			// is the body and whose child 6 is the next else part. Each pass appends one
			// ElseIfItem in chain order. Example: a production-4 else part whose nested else part
			// has production 3 gives one loop pass, then the branch below, for two ElseIfItems and
			// no else part.
			while (elsePartItem.getProductID() == 4) {
				((IfThenElseStmtItem) itemFound).setHasElseIfPart();
				IGrammarItem elseIfItem = (IGrammarItem) elsePartItem
						.getChildren().get(0);
				ElseIfItem kdElseIfItem = KeyDrivenItem
						.newElseIfItemInstance(elseIfItem);
				List<KeyDrivenItem> lstNextChildItem = traversalLDR((IGrammarItem) elseIfItem
						.getChildren().get(4));
				for (KeyDrivenItem kdItem : lstNextChildItem) {
					kdElseIfItem.collect(kdItem);
				}
				((IfThenElseStmtItem) itemFound).collectElseIfPart(kdElseIfItem);
				elsePartItem = (IGrammarItem) elseIfItem.getChildren().get(6);
			}
			// Production 3 ends the chain with one last else-if, so no plain else part is
			// recorded.
			if (elsePartItem.getProductID() == 3) {
				((IfThenElseStmtItem) itemFound).setHasElseIfPart();
				IGrammarItem elseIfItem = (IGrammarItem) elsePartItem
						.getChildren().get(0);
				ElseIfItem kdElseIfItem = KeyDrivenItem
						.newElseIfItemInstance(elseIfItem);
				List<KeyDrivenItem> lstNextChildItem = traversalLDR((IGrammarItem) elseIfItem
						.getChildren().get(4));
				for (KeyDrivenItem kdItem : lstNextChildItem) {
					kdElseIfItem.collect(kdItem);
				}
				((IfThenElseStmtItem) itemFound).collectElseIfPart(kdElseIfItem);
			} else {
				((IfThenElseStmtItem) itemFound).setHasElsePart();
				// Any other production is a plain else: the whole else-part node is traversed, not
				// one of its children.
				List<KeyDrivenItem> lstNextChildItem = traversalLDR(elsePartItem);
				for (KeyDrivenItem kdItem : lstNextChildItem) {
					((IfThenElseStmtItem) itemFound).collectElsePart(kdItem);
				}
			}
			return;
		}

		// Items from child 4 go straight into itemFound, and items from child 6 go into the item's
		// separate else holder. Parent links are set to whichever of the two received each item.
		if (item.getName().equals("_if_then_else_statement_no_short_if")) {
			List<KeyDrivenItem> lstChildItem = traversalLDR((IGrammarItem) item
					.getChildren().get(4));
			for (KeyDrivenItem kdItem : lstChildItem) {
				itemFound.collect(kdItem);
				kdItem.setParent(itemFound);
			}

			List<KeyDrivenItem> lstElseChildItem = traversalLDR((IGrammarItem) item
					.getChildren().get(6));
			for (KeyDrivenItem kdItem : lstElseChildItem) {
				((IfThenElseStmtNoShortIfItem) itemFound).getElseItem()
						.collect(kdItem);
				kdItem.setParent(((IfThenElseStmtNoShortIfItem) itemFound)
						.getElseItem());
			}
			return;
		}

		// Child 1 is the try body for every production. Production 1 adds catch clauses only, 2
		// adds catch clauses and then finally from child 3, and 3 adds only finally from child 2.
		if (item.getName().equals("_try_statement")) {
			List<KeyDrivenItem> lstChildItem = traversalLDR((IGrammarItem) item
					.getChildren().get(1));
			for (KeyDrivenItem kdItem : lstChildItem) {
				((TryStmtItem) itemFound).collectTryPart(kdItem);
			}

			if (item.getProductID() == 1) {
				// The catch list is a left-recursive chain. A production-2 node holds the rest of
				// the chain at child 0 and one clause at child 1. The loop collects clauses from
				// the outermost node inward, and the base node's own clause at child 0 is added
				// last.
				ArrayList<CatchItem> lstCatchItem = new ArrayList<CatchItem>();
				IGrammarItem catchsItem = (IGrammarItem) item.getChildren()
						.get(2);
				while (catchsItem.getProductID() == 2) {
					IGrammarItem catchClauseItem = (IGrammarItem) catchsItem
							.getChildren().get(1);
					CatchItem kdCatchClauseItem = KeyDrivenItem
							.newCatchItemInstance(catchClauseItem);
					// The whole catch-clause node is traversed, so every item newInstence
					// recognises inside it lands in the CatchItem.
					List<KeyDrivenItem> lstNextChildItem = traversalLDR(catchClauseItem);
					for (KeyDrivenItem kdItem : lstNextChildItem) {
						kdCatchClauseItem.collect(kdItem);
					}
					lstCatchItem.add(kdCatchClauseItem);
					catchsItem = (IGrammarItem) catchsItem.getChildren().get(0);
				}

				IGrammarItem catchClauseItem = (IGrammarItem) catchsItem
						.getChildren().get(0);
				CatchItem kdCatchClauseItem = KeyDrivenItem
						.newCatchItemInstance(catchClauseItem);
				List<KeyDrivenItem> lstNextChildItem = traversalLDR(catchClauseItem);
				for (KeyDrivenItem kdItem : lstNextChildItem) {
					kdCatchClauseItem.collect(kdItem);
				}
				lstCatchItem.add(kdCatchClauseItem);

				// Reversed so the base clause is handed over first. Example: two production-2
				// nodes give the list [outer, middle, base], which is collected as base, middle,
				// outer.
				for (int i = lstCatchItem.size() - 1; i >= 0; i--) {
					((TryStmtItem) itemFound).collectCatchPart(lstCatchItem.get(i));
				}
			}

			// Same catch unwinding as production 1, followed by a finally part at child 3.
			if (item.getProductID() == 2) {
				ArrayList<CatchItem> lstCatchItem = new ArrayList<CatchItem>();
				IGrammarItem catchsItem = (IGrammarItem) item.getChildren()
						.get(2);
				while (catchsItem.getProductID() == 2) {
					IGrammarItem catchClauseItem = (IGrammarItem) catchsItem
							.getChildren().get(1);
					CatchItem kdCatchClauseItem = KeyDrivenItem
							.newCatchItemInstance(catchClauseItem);
					List<KeyDrivenItem> lstNextChildItem = traversalLDR(catchClauseItem);
					for (KeyDrivenItem kdItem : lstNextChildItem) {
						kdCatchClauseItem.collect(kdItem);
					}
					lstCatchItem.add(kdCatchClauseItem);
					catchsItem = (IGrammarItem) catchsItem.getChildren().get(0);
				}

				IGrammarItem catchClauseItem = (IGrammarItem) catchsItem
						.getChildren().get(0);
				CatchItem kdCatchClauseItem = KeyDrivenItem.newCatchItemInstance(catchClauseItem);
				List<KeyDrivenItem> lstNextChildItem = traversalLDR(catchClauseItem);
				for (KeyDrivenItem kdItem : lstNextChildItem) {
					kdCatchClauseItem.collect(kdItem);
				}
				lstCatchItem.add(kdCatchClauseItem);

				for (int i = lstCatchItem.size() - 1; i >= 0; i--) {
					((TryStmtItem) itemFound).collectCatchPart(lstCatchItem
							.get(i));
				}

				// Runs after the catches, so the catch part is filled before the finally part.
				List<KeyDrivenItem> lstFinallyPart = traversalLDR((IGrammarItem) item
						.getChildren().get(3));
				for (KeyDrivenItem kdItem : lstFinallyPart) {
					((TryStmtItem) itemFound).collectFinallyPart(kdItem);
				}
			}

			// No catch clauses here; the finally body sits at child 2 instead.
			if (item.getProductID() == 3) {
				List<KeyDrivenItem> lstFinallyPart = traversalLDR((IGrammarItem) item
						.getChildren().get(2));
				for (KeyDrivenItem kdItem : lstFinallyPart) {
					((TryStmtItem) itemFound).collectFinallyPart(kdItem);
				}
			}

			return;
		}

		// Default for unlisted rules: every child in order, each item attached and given itemFound
		// as its parent.
		for (int i = 0; i < item.getChildrenCount(); i++) {
			List<KeyDrivenItem> lstChildItem = traversalLDR((IGrammarItem) item
					.getChildren().get(i));
			for (KeyDrivenItem kdItem : lstChildItem) {
				itemFound.collect(kdItem);
				kdItem.setParent(itemFound);
			}
		}
	}

	/**
	 * Returns the key-driven items for one subtree. If newInstence gives an item, the list holds
	 * just that item. A CodeBlockItem is returned without collecting children, and any other item
	 * is filled by findChildForSpecialGrammarItem. If newInstence gives null, the node is
	 * transparent and its children's lists are joined in order; a childless node then yields an
	 * empty list.
	 */
	public static List<KeyDrivenItem> traversalLDR(IGrammarItem item) {
		KeyDrivenItem nodeNew = KeyDrivenItem.newInstence(item);
		List<KeyDrivenItem> lstKDItem = new ArrayList<KeyDrivenItem>();
		if (nodeNew != null) {

			if (nodeNew instanceof CodeBlockItem) {
				lstKDItem.add(nodeNew);
			} else if (nodeNew instanceof RootItem) {
				findChildForSpecialGrammarItem(nodeNew, item);
				lstKDItem.add(nodeNew);
			} else {
				findChildForSpecialGrammarItem(nodeNew, item);
				lstKDItem.add(nodeNew);
			}
		} else if (item.getChildrenCount() > 0) {
			// Example: a transparent node whose three children yield [a], [] and [b, c] returns
			// [a, b, c].
			for (int i = 0; i < item.getChildrenCount(); i++) {
				List<KeyDrivenItem> lstChildItem = traversalLDR((IGrammarItem) item
						.getChildren().get(i));
				for (KeyDrivenItem kdItem : lstChildItem) {
					lstKDItem.add(kdItem);
				}
			}
		}
		return lstKDItem;
	}

	/**
	 * Builds the same document as the one-argument createXML and pretty-prints it to
	 * outputFilePath. It returns without writing when head is null or does not hold exactly one
	 * child. An IOException is printed, not thrown.
	 */
	public static void createXML(KeyDrivenItem head, String outputFilePath) {

		if (head == null || head.getChildren().size() != 1) {
			return;
		}

		// The single child is treated as the root; the head never appears in the XML, and the
		// root's children become direct children of keydriven.
		KeyDrivenItem kdRoot = (KeyDrivenItem) head.getChildren().get(0);
		Document doc = DocumentHelper.createDocument();

		Element keyDrivenEle = doc.addElement("keydriven");

		if (kdRoot.getChildren().size() > 0) {
			for (KeyDrivenItem child : kdRoot.getChildren()) {
				createElement(keyDrivenEle, child);
			}
		}

		// The root's notations are joined into one notation element placed after all child
		// elements.
		Element notationEle = keyDrivenEle.addElement("notation");
		StringBuffer notationValue = new StringBuffer();

		List<KeyDrivenItem.Notation> notations = kdRoot.getNotations();
		for (KeyDrivenItem.Notation notation : notations) {
			notationValue.append(notation.getContentWithNoNewLine());
		}

		//加入到CDATA中(去掉所有的换行符)
		notationEle.addCDATA(notationValue.toString());

		try {
			OutputFormat format = OutputFormat.createPrettyPrint();
			// Bytes in the format's encoding (UTF-8), which the XML header declares.
			XMLWriter xmlWriter = new XMLWriter(new FileOutputStream(new File(
					outputFilePath)), format);
			xmlWriter.write(doc);
			// Closing the writer flushes the document to the file.
			xmlWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Builds the document in memory and returns it, or returns null when head is null or does not
	 * hold exactly one child.
	 */
	public static Document createXML(KeyDrivenItem head) {

		if (head == null || head.getChildren().size() != 1) {
			return null;
		}

		// As in the file-writing overload, only the head's single child is used as the root.
		KeyDrivenItem kdRoot = (KeyDrivenItem) head.getChildren().get(0);
		Document doc = DocumentHelper.createDocument();

		Element keyDrivenEle = doc.addElement("keydriven");

		if (kdRoot.getChildren().size() > 0) {
			for (KeyDrivenItem child : kdRoot.getChildren()) {
				createElement(keyDrivenEle, child);
			}
		}

		Element notationEle = keyDrivenEle.addElement("notation");
		StringBuffer notationValue = new StringBuffer();

		List<KeyDrivenItem.Notation> notations = kdRoot.getNotations();
		for (KeyDrivenItem.Notation notation : notations) {
			notationValue.append(notation.getContentWithNoNewLine());
		}

		//加入到CDATA中(去掉所有的换行符)
		notationEle.addCDATA(notationValue.toString());

		return doc;
	}

	/**
	 * Appends one element for keyDrivenItem under parent, then recurses into its children.
	 * Branches are tested in order and the first instanceof match wins. An item matching no branch
	 * adds nothing, its children are dropped, and childElement stays null, so it gets no notation
	 * either.
	 */
	private static void createElement(Element parent, KeyDrivenItem keyDrivenItem) {
		Element childElement = null;

		if (keyDrivenItem instanceof DoStmtItem) {
			DoStmtItem stmt = (DoStmtItem) keyDrivenItem;
			childElement = parent.addElement("do-while");
			setAttribute(stmt, childElement);

			if (keyDrivenItem.getChildren().size() > 0) {
				for (KeyDrivenItem child : keyDrivenItem.getChildren()) {
					createElement(childElement, child);
				}
			}
		} else if (keyDrivenItem instanceof ForStmtItem) {
			ForStmtItem stmt = (ForStmtItem) keyDrivenItem;
			childElement = parent.addElement("for");
			setAttribute(stmt, childElement);

			if (keyDrivenItem.getChildren().size() > 0) {
				for (KeyDrivenItem child : keyDrivenItem.getChildren()) {
					createElement(childElement, child);
				}
			}
		} else if (keyDrivenItem instanceof ForStmtNoShortIFItem) {
			ForStmtNoShortIFItem stmt = (ForStmtNoShortIFItem) keyDrivenItem;
			childElement = parent.addElement("for");
			setAttribute(stmt, childElement);

			if (keyDrivenItem.getChildren().size() > 0) {
				for (KeyDrivenItem child : keyDrivenItem.getChildren()) {
					createElement(childElement, child);
				}
			}
		} else if (keyDrivenItem instanceof IfThenStmtItem) {
			IfThenStmtItem stmt = (IfThenStmtItem) keyDrivenItem;
			// The if-then item is wrapped in an if-else-block holding one if element. Attributes
			// and children go inside the if element, while the item's notation is added to the
			// block.
			childElement = parent.addElement("if-else-block");
			Element ifElement = childElement.addElement("if");
			setAttribute(stmt, ifElement);

			if (keyDrivenItem.getChildren().size() > 0) {
				for (KeyDrivenItem child : keyDrivenItem.getChildren()) {
					createElement(ifElement, child);
				}
			}
		} else if (keyDrivenItem instanceof IfThenElseStmtItem) {
			IfThenElseStmtItem stmt = (IfThenElseStmtItem) keyDrivenItem;
			childElement = parent.addElement("if-else-block");

			// Each part is emitted only when its list is non-null. An else element is added even
			// for an empty, non-null else list.
			List<KeyDrivenItem> lstIfPart = stmt.getLstIfPart();
			if (lstIfPart != null) {
				Element ifElement = childElement.addElement("if");
				setAttribute(keyDrivenItem, ifElement);
				for (KeyDrivenItem kdItem : lstIfPart) {
					createElement(ifElement, kdItem);
				}
			}

			List<ElseIfItem> lstElseIfPart = stmt.getLstElseIfPart();
			if (lstElseIfPart != null) {
				for (ElseIfItem elseIfItem : lstElseIfPart) {
					Element elseIfEle = childElement.addElement("else-if");
					// Else-if bodies come from getChildren because findChildForSpecialGrammarItem
					// filled each ElseIfItem through collect.
					setAttribute(elseIfItem, elseIfEle);

					if (elseIfItem.getChildren().size() > 0) {
						for (Iterator<?> childIterator = elseIfItem
								.getChildren().iterator(); childIterator
								.hasNext();) {
							KeyDrivenItem child = (KeyDrivenItem) childIterator
									.next();
							createElement(elseIfEle, child);
						}
					}
				}
			}

			List<KeyDrivenItem> lstElsePart = stmt.getLstElsePart();
			if (lstElsePart != null) {
				Element elseElement = childElement.addElement("else");
				if (lstElsePart.size() > 0) {
					for (Iterator<KeyDrivenItem> elsePartIterator = lstElsePart.iterator(); elsePartIterator
							.hasNext();) {
						KeyDrivenItem kdItem = elsePartIterator.next();
						createElement(elseElement, kdItem);
					}
				}
			}
		} else if (keyDrivenItem instanceof IfThenElseStmtNoShortIfItem) {
			IfThenElseStmtNoShortIfItem stmt = (IfThenElseStmtNoShortIfItem) keyDrivenItem;
			childElement = parent.addElement("if-else-block");
			setAttribute(stmt, childElement);

			if (keyDrivenItem.getChildren().size() > 0) {
				for (Iterator<?> childIterator = keyDrivenItem.getChildren()
						.iterator(); childIterator.hasNext();) {
					KeyDrivenItem child = (KeyDrivenItem) childIterator.next();
					createElement(childElement, child);
				}
			}
		} else if (keyDrivenItem instanceof TryStmtItem) {
			TryStmtItem stmt = (TryStmtItem) keyDrivenItem;
			childElement = parent.addElement("try-catch-block");
			Element tryElement = childElement.addElement("try");

			// Try, catch and finally elements are added in that order inside one try-catch-block
			// element.
			List<?> lstTryPart = stmt.getLstTryPart();
			for (Iterator<?> tryIterator = lstTryPart.iterator(); tryIterator
					.hasNext();) {
				KeyDrivenItem kdItem = (KeyDrivenItem) tryIterator.next();
				createElement(tryElement, kdItem);
			}

			List<CatchItem> lstCatchItem = stmt.getLstCatchPart();
			// One catch element per CatchItem, in the order getLstCatchPart returns them, each
			// with its parameters and body.
			for (CatchItem catchItem : lstCatchItem) {
				Element catchElement = childElement.addElement("catch");
				setAttribute(catchItem, catchElement);

				if (catchItem.getChildren().size() > 0) {
					for (Iterator<?> catchChildIterator = catchItem
							.getChildren().iterator(); catchChildIterator
							.hasNext();) {
						KeyDrivenItem child = (KeyDrivenItem) catchChildIterator
								.next();
						createElement(catchElement, child);
					}
				}
			}

			List<?> lstFinallyPart = stmt.getLstFinallyPart();
			// The finally element appears only when the finally list has items.
			if (lstFinallyPart.size() > 0) {
				Element finallyElement = childElement.addElement("finally");
				for (Iterator<?> finallyIterator = lstFinallyPart.iterator(); finallyIterator
						.hasNext();) {
					KeyDrivenItem kdItem = (KeyDrivenItem) finallyIterator
							.next();
					createElement(finallyElement, kdItem);
				}
			}
		} else if (keyDrivenItem instanceof MethodInvocationItem) {
			MethodInvocationItem stmt = (MethodInvocationItem) keyDrivenItem;
			// The method element holds the identifier, the "sterotypeEle" value and an arglist
			// with one arg element per argument string, each as CDATA.
			childElement = parent.addElement("method");

			Element identifierEle = childElement.addElement("identifier");
			identifierEle.addCDATA(stmt.getIdentifier());

			Element sterotypeEle = childElement.addElement("sterotypeEle");
			sterotypeEle.addCDATA(stmt.getSterotype());

			Element argListEle = childElement.addElement("arglist");
			ArrayList<String> argList = stmt.getArgList();
			for (String argStr : argList) {
				Element argEle = argListEle.addElement("arg");
				argEle.addCDATA(argStr);
			}

			if (keyDrivenItem.getChildren().size() > 0) {
				for (KeyDrivenItem child : keyDrivenItem.getChildren()) {
					createElement(childElement, child);
				}
			}
		} else if (keyDrivenItem instanceof ElseItem) {
			ElseItem stmt = (ElseItem) keyDrivenItem;
			childElement = parent.addElement("else");
			setAttribute(stmt, childElement);

			if (keyDrivenItem.getChildren().size() > 0) {
				for (Iterator<?> childIterator = keyDrivenItem.getChildren()
						.iterator(); childIterator.hasNext();) {
					KeyDrivenItem child = (KeyDrivenItem) childIterator.next();
					createElement(childElement, child);
				}
			}
		} else if (keyDrivenItem instanceof SwitchStmtItem) {
			SwitchStmtItem stmt = (SwitchStmtItem) keyDrivenItem;
			childElement = parent.addElement("switch");
			setAttribute(stmt, childElement);

			if (keyDrivenItem.getChildren().size() > 0) {
				for (Iterator<?> childIterator = keyDrivenItem.getChildren()
						.iterator(); childIterator.hasNext();) {
					KeyDrivenItem child = (KeyDrivenItem) childIterator.next();
					createElement(childElement, child);
				}
			}
		} else if (keyDrivenItem instanceof WhileStmtItem) {
			WhileStmtItem stmt = (WhileStmtItem) keyDrivenItem;
			childElement = parent.addElement("while");
			setAttribute(stmt, childElement);

			if (keyDrivenItem.getChildren().size() > 0) {
				for (Iterator<?> childIterator = keyDrivenItem.getChildren()
						.iterator(); childIterator.hasNext();) {
					KeyDrivenItem child = (KeyDrivenItem) childIterator.next();
					createElement(childElement, child);
				}
			}
		} else if (keyDrivenItem instanceof WhileStmtNoShortIfItem) {
			WhileStmtNoShortIfItem stmt = (WhileStmtNoShortIfItem) keyDrivenItem;
			childElement = parent.addElement("while");
			setAttribute(stmt, childElement);

			if (keyDrivenItem.getChildren().size() > 0) {
				for (Iterator<?> childIterator = keyDrivenItem.getChildren()
						.iterator(); childIterator.hasNext();) {
					KeyDrivenItem child = (KeyDrivenItem) childIterator.next();
					createElement(childElement, child);
				}
			}
		} else if (keyDrivenItem instanceof CodeBlockItem) {
			// A code-block element is added only when the block has code or at least one notation.
			// Otherwise nothing is emitted, not even a notation element.
			CodeBlockItem codeBlockItem = (CodeBlockItem) keyDrivenItem;

			// 拼接code-block
			if (codeBlockItem.getSCode() != null
					|| codeBlockItem.getNotations().size() > 0) {
				childElement = parent.addElement("code-block");

				if (codeBlockItem.getSCode() != null) {
					childElement.addCDATA(codeBlockItem.getSCode());
				}

				if (keyDrivenItem.getChildren().size() > 0) {
					for (Iterator<?> childIterator = keyDrivenItem
							.getChildren().iterator(); childIterator.hasNext();) {
						KeyDrivenItem child = (KeyDrivenItem) childIterator
								.next();
						createElement(childElement, child);
					}
				}
			}
		}

		// Every element emitted here ends with a notation element, with the item's notations
		// joined without newlines; the CDATA is empty when there are none.
		if (childElement != null) {
			Element notationEle = childElement.addElement("notation");
			StringBuffer notationValue = new StringBuffer();

			List<?> notations = keyDrivenItem.getNotations();
			for (Iterator<?> notationIterator = notations.iterator(); notationIterator
					.hasNext();) {
				KeyDrivenItem.Notation notation = (KeyDrivenItem.Notation) notationIterator
						.next();
				notationValue.append(notation.getContentWithNoNewLine());
			}

			//加入到CDATA中(去掉所有的换行符)
			notationEle.addCDATA(notationValue.toString());
		}
	}

	/**
	 * Adds one child element per parameter rather than XML attributes. Each element is named by
	 * the map key and holds the parameter value as CDATA, in the map's iteration order.
	 */
	private static void setAttribute(KeyDrivenItem keyDrivenItem, Element ele) {
		Map<?, ?> parameters = keyDrivenItem.getParamenters();
		for (Iterator<?> itrParamEntry = parameters.entrySet().iterator(); itrParamEntry
				.hasNext();) {
			Map.Entry entry = (Map.Entry) itrParamEntry.next();
			String key = (String) entry.getKey();
			KeyDrivenItem.Parameter param = (KeyDrivenItem.Parameter) entry.getValue();
			Element attrEle = ele.addElement(key);
			attrEle.addCDATA(param.getValue());
		}
	}

}
