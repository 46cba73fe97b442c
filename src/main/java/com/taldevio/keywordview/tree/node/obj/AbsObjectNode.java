/*
 * Builds the tree node for a recorded object from an ObjectItemNode and renders it both as HTML
 * labels for the view and as one line of script code. getObjectInstance picks a subclass and a
 * default action from the item's "category" property, and fills leafName, functionName, parameter,
 * values and objectItemNode. Every rendering method reads those fields, and the parent lookups
 * cast objectItemNode.getParent(), so objectItemNode must be set before any label, tooltip or code
 * is asked for. returnInversionCodeString maps the shown function name to a method name through
 * setFunc, writes the call, and then restores the shown name.
 */
package com.taldevio.keywordview.tree.node.obj;

import com.taldevio.keywordview.gui.objectpanel.ObjectDefaultAction;
import com.taldevio.keywordview.gui.objectpanel.ObjectItemNode;
import com.taldevio.keywordview.tree.node.AbsViewNode;
import com.taldevio.keywordview.utils.CodeUtils;
import com.taldevio.keywordview.utils.ImageUtils;
import com.ixvavex.util.StringManager;

/**
 * 大对象节点的父类
 * 大对象包含以下几种，分别如下
 * BigObject_Window_Node——windows窗口大对象
 * BigObject_IE_Node——ie大对象
 * BigObject_JAVA_Node——java大对象
 * BigObject_FLEX_Node——Flex应用大对象
 * BigObject_WPF_Node——WPF应用大对象
 * BigObject_SILVERLIGTH_Node——Silverlight应用大对象
 * BigObject_QT_Node——QT应用大对象
 * BigObject_CHROME_Node——Chrome及Swing应用大对象
 *
 */
public abstract class AbsObjectNode extends AbsViewNode {

	/**
	 * 节点中叶子用例的名称，默认情况下是子对象的完整名称
	 */
	private String leafName;

	// 叶子用例执行的方法名称
	private String functionName;

	/**
	 * Parameter names that match values by position; both arrays go together to
	 * CodeUtils.getInservionParameterValues when code is generated.
	 */
	private String[] parameter;

	/**
	 * Argument values for the call. returnValue and returnInversionCodeString read its length or
	 * contents, so it must be non-null once the node is built; an empty array means the call takes
	 * only the name arguments.
	 */
	private String[] values;

	/**
	 * Source item whose "role" and "category" properties and whose parent supply the icon, the
	 * parent name and the receiver word used in generated code.
	 */
	protected ObjectItemNode objectItemNode;

	/**
	 * The first seven categories match case-insensitively, but CHROMECONTROL and SWINGCONTROL must
	 * match exactly. An unrecognised category is printed and null is returned, so callers must
	 * handle null.
	 */
	public static AbsObjectNode getObjectInstance(final ObjectItemNode on) {

		AbsObjectNode node = null;
		final String category = on.getPropertyString("category");

		if (category.equalsIgnoreCase("WINCONTROL")) {// windows窗口对象

			node = new BigObject_Window_Node();

			final String role = on.getPropertyString("role");

			final String value = on.getPropertyString("value");

			// The FLEX, WPF, SILVERLIGTH and QT branches below use this same role-and-value
			// lookup. IE takes only the role, and Java has its own lookup.
			final ObjectDefaultAction da = CodeUtils.getWinControlDefatulAction(role, value);

			node.setFunctionName(da.getFunctionName());

			node.setParameter(da.getParameterArray());

			node.setValues(da.getValueArray());

			node.setLeafName(on.getFullName());

			node.setObjectItemNode(on);

		} else if (category.equalsIgnoreCase("IECONTROL")) {// ie大对象

			node = new BigObject_IE_Node();

			final String role = on.getPropertyString("role");

			final ObjectDefaultAction da = CodeUtils.getIEControlDefaultAction(role);

			node.setFunctionName(da.getFunctionName());

			node.setParameter(da.getParameterArray());

			node.setValues(da.getValueArray());

			node.setLeafName(on.getFullName());

			node.setObjectItemNode(on);

		} else if (category.equalsIgnoreCase("JAVACONTROL")) {// java应用程序窗口大对象

			node = new BigObject_JAVA_Node();

			final String role = on.getPropertyString("role");

			final String value = on.getPropertyString("value");

			final ObjectDefaultAction da = CodeUtils.getJavaControlDefaultAction(role, value);

			node.setFunctionName(da.getFunctionName());

			node.setParameter(da.getParameterArray());

			node.setValues(da.getValueArray());

			node.setLeafName(on.getFullName());

			node.setObjectItemNode(on);

		} else if (category.equalsIgnoreCase("FLEXCONTROL")) {// flex窗口大对象

			node = new BigObject_FLEX_Node();

			final String role = on.getPropertyString("role");

			final String value = on.getPropertyString("value");

			final ObjectDefaultAction da = CodeUtils.getWinControlDefatulAction(role, value);

			node.setFunctionName(da.getFunctionName());

			node.setParameter(da.getParameterArray());

			node.setValues(da.getValueArray());

			node.setLeafName(on.getFullName());

			node.setObjectItemNode(on);

		} else if (category.equalsIgnoreCase("WPFCONTROL")) {// WPF应用程序窗口大对象

			node = new BigObject_WPF_Node();

			final String role = on.getPropertyString("role");

			final String value = on.getPropertyString("value");

			final ObjectDefaultAction da = CodeUtils.getWinControlDefatulAction(role, value);

			node.setFunctionName(da.getFunctionName());

			node.setParameter(da.getParameterArray());

			node.setValues(da.getValueArray());

			node.setLeafName(on.getFullName());

			node.setObjectItemNode(on);

		} else if (category.equalsIgnoreCase("SILVERLIGTH")) {// Silverlight应用程序窗口大对象

			node = new BigObject_SILVERLIGTH_Node();

			final String role = on.getPropertyString("role");

			final String value = on.getPropertyString("value");

			final ObjectDefaultAction da = CodeUtils.getWinControlDefatulAction(role, value);

			node.setFunctionName(da.getFunctionName());

			node.setParameter(da.getParameterArray());

			node.setValues(da.getValueArray());

			node.setLeafName(on.getFullName());

			node.setObjectItemNode(on);

		} else if (category.equalsIgnoreCase("QTCONTROL")) {// QT应用程序窗口大对象

			node = new BigObject_QT_Node();

			final String role = on.getPropertyString("role");

			final String value = on.getPropertyString("value");

			final ObjectDefaultAction da = CodeUtils.getWinControlDefatulAction(role, value);

			node.setFunctionName(da.getFunctionName());

			node.setParameter(da.getParameterArray());

			node.setValues(da.getValueArray());

			node.setLeafName(on.getFullName());

			node.setObjectItemNode(on);

		}

		else if (category.equals("CHROMECONTROL")) {// Chrome应用程序窗口大对象

			// Chrome asks the IE default-action lookup with an empty role, so the item's own role
			// does not affect its default action.
			node = new BigObject_CHROME_Node();

			final ObjectDefaultAction da = CodeUtils.getIEControlDefaultAction("");

			node.setFunctionName(da.getFunctionName());

			node.setParameter(da.getParameterArray());

			node.setValues(da.getValueArray());

			node.setLeafName(on.getFullName());

			node.setObjectItemNode(on);

		} else if (category.equals("SWINGCONTROL")) {// Swing应用程序窗口大对象

			// Swing items also become BigObject_CHROME_Node, but they get a fixed function name
			// and empty arrays. As a result, returnInversionCodeString adds no comma after the
			// name arguments.
			node = new BigObject_CHROME_Node();

			node.setFunctionName("点击");

			node.setParameter(new String[] {});

			node.setValues(new String[] {});

			node.setLeafName(on.getFullName());

			node.setObjectItemNode(on);

		} else {
			System.out.println("无法识别的类型!" + category);
		}

		return node;

	}

	/**
	 * 返回大对象的类型
	 *
	 */
	abstract public int returnBigObjectType();

	/**
	 * 返回功能名称
	 *
	 */
	@Override
	public String returnFunctionName() {

		// An empty name gives an empty label rather than an empty HTML block.
		if (this.functionName.equals("")) {
			return "";
		}

		final StringBuffer sb = new StringBuffer();

		// Text that starts with <html> is rendered by Swing as HTML, so the name appears in blue
		// preformatted text.
		sb.append("<html><body>");
		sb.append("<pre style=\"color:blue;\">");
		sb.append(functionName);
		sb.append("</pre>");
		sb.append("</body></html>");

		return sb.toString();
	}

	@Override
	public boolean dragable() {

		// 大对象默认是可以拖拽的

		return true;
	}

	/**
	 * 获取功能名称,方法名称
	 *
	 */
	@Override
	public String returnControlName() {
		// This returns the raw name without HTML, unlike returnFunctionName.
		return functionName;
	}

	/**
	 * 返回显示在界面上的名称
	 *
	 */
	@Override
	public String returnItemName() {
		// The item label is the same red HTML leaf name that toString builds.
		return toString();
	}

	/**
	 * 返回父对象名称以供前台显示
	 *
	 */
	public String returnItemParentName() {

		// This relies on getParentObjectName, so the item must have an ObjectItemNode parent.
		final StringBuffer sb = new StringBuffer();

		sb.append("<html><body>");
		sb.append("<pre style=\"color:green;\">");
		sb.append(getParentObjectName());
		sb.append("</pre>");
		sb.append("</body></html>");

		return sb.toString();

	}

	/**
	 * 获取返回值
	 *
	 */
	@Override
	public String returnValue() {
		final StringBuffer sb = new StringBuffer();

		sb.append("<html><body>");
		sb.append("<pre style=\"color:red;\">");
		// Values are joined into one string by CodeUtils.parseArrayToString.
		sb.append(CodeUtils.parseArrayToString(values));
		sb.append("</pre>");
		sb.append("</body></html>");

		return sb.toString();
	}

	/**
	 * 大对象的名称显示在界面上的完整名称就是返回大对象的【】里面的名称<br>
	 *
	 */
	@Override
	public String toString() {

		final StringBuffer sb = new StringBuffer();

		sb.append("<html><body>");
		sb.append("<pre style=\"color:red;\">");
		sb.append(leafName);
		sb.append("</pre>");
		sb.append("</body></html>");

		return sb.toString();
	}

	/**
	 * 父对象名称与叶子名称分行显示的提示
	 *
	 */
	public String getTooltips() {

		// The parent is shown on a green line with the bracketed leaf below it in red. For
		// example, parent "Main" and leaf "OK" show "Main" above "[OK]".
		final StringBuffer buffer = new StringBuffer();

		buffer.append("<html><body>");
		buffer.append("<div style=\"color:green;\">");
		buffer.append(getParentObjectName());
		buffer.append("</div>");
		buffer.append("<div style=\"color:red;\">");
		buffer.append("[");
		buffer.append(leafName);
		buffer.append("]");
		buffer.append("</div>");
		buffer.append("</body></html>");

		return buffer.toString();

	}

	/**
	 * 获取父对象的完整名称
	 *
	 */
	public String getParentObjectName() {

		// The cast assumes the item's parent is an ObjectItemNode; any other parent type throws
		// ClassCastException.
		final ObjectItemNode parent = (ObjectItemNode) objectItemNode.getParent();

		return parent.getFullName();
	}

	/**
	 * 获取父对象的完整名称，并经过转义处理
	 *
	 */
	public String getParentObjectName_esc() {

		final ObjectItemNode parent = (ObjectItemNode) objectItemNode.getParent();

		// This escaped form is what code generation quotes with CodeUtils.getQuoteAddedString.
		return CodeUtils.reAddAllEscapeCharacter(parent.getFullName());

	}

	/**
	 * 获取父对象的代码逆转字符串 ，用于逆转成代码的过程中
	 *
	 */
	public String getParentObjectInversionCodeString() {

		// Chooses the receiver word in "ar.<word>(parent)". The role, the parent and the parent's
		// role are read before the category test, so even Chrome items need an ObjectItemNode
		// parent. CHROMECONTROL gives "browser". A null role, a parent role of "00000009" or any
		// unmatched parent role gives "window". Only "0000000b" gives "menu". When the item's role
		// is non-null, the parent's role must also be non-null for the equals calls.
		String str = null;

		final String role = objectItemNode.getPropertyString("role");

		final ObjectItemNode parent = (ObjectItemNode) objectItemNode.getParent();

		final String parentRole = parent.getPropertyString("role");

		final String category = objectItemNode.getPropertyString("category");

		if (category.equals("CHROMECONTROL")) {
			str = "browser";

			return str;
		}

		if (role == null) {
			str = "window";
		}
		// 根据父对象的角色信息，判断出该对象的父类
		else if (parentRole.equals("00000009")) {
			str = "window";
		} else if (parentRole.equals("0000000b")) {
			str = "menu";
		} else {
			str = "window";
		}

		return str;
	}

	@Override
	public boolean isNeedLevelAdd() {

		return true;
	}

	@Override
	public boolean isNeedBracket() {

		// 大对象不需要括号

		return false;
	}

	@Override
	public boolean isNeedTabAdd() {

		// 大对象在逆转成代码的过程中需要加tab

		return true;
	}

	/**
	 * 将显示用的功能名称转换为对应的方法名称
	 *
	 * @return 1--功能名称包含"pub_"，0--其他
	 */
	private int setFunc() {

		// Rewrites functionName in place, from the localized display name to the method name;
		// returnInversionCodeString puts the shown name back once it has written the call. The
		// "pub_" test is reached only when no localized name matched, and it accepts "pub_"
		// anywhere in the name.
		int ret = 0;

		if (functionName.equals(StringManager.getSringById("func.checkProperty"))) {
			functionName = "checkProperty";
		}

		else if (functionName.equals(StringManager.getSringById("func.checkRectText"))) {
			functionName = "checkRectText";
		}

		else if (functionName.equals(StringManager.getSringById("func.clickControl"))) {
			functionName = "clickControl";
		}

		else if (functionName.equals(StringManager.getSringById("func.collapse"))) {
			functionName = "collapse";
		}

		else if (functionName.equals(StringManager.getSringById("func.controlExist"))) {
			functionName = "controlExist";
		}

		else if (functionName.equals(StringManager.getSringById("func.dragControl"))) {
			functionName = "dragControl";
		}

		else if (functionName.equals(StringManager.getSringById("func.expand"))) {
			functionName = "expand";
		}

		else if (functionName.equals(StringManager.getSringById("func.getProperty"))) {
			functionName = "getProperty";
		}

		else if (functionName.equals(StringManager.getSringById("func.getRectText"))) {
			functionName = "getRectText";
		}

		else if (functionName.equals(StringManager.getSringById("func.pressKey"))) {
			functionName = "pressKey";
		}

		else if (functionName.equals(StringManager.getSringById("func.pressString"))) {
			functionName = "pressString";
		}

		else if (functionName.equals(StringManager.getSringById("func.select"))) {
			functionName = "select";
		}

		else if (functionName.equals(StringManager.getSringById("func.setState"))) {
			functionName = "setState";
		}

		else if (functionName.equals(StringManager.getSringById("func.setValue"))) {
			functionName = "setValue";
		}

		else if (functionName.contains("pub_")) {
			ret = 1;
		}

		return ret;

	}

	/**
	 * 获取逆转后的代码字符串<br>
	 * 对于大对象来说，需要返回的是包含父对象的字符串<br>
	 * 对于"pub_"方法需要将父对象的值作为第一个参数传递出去<br>
	 *
	 */
	@Override
	public String returnInversionCodeString() {

		// Example with ret 0, receiver word "window", and a shown name that setFunc maps to
		// "clickControl": the output is the notation, then ar.window(<quoted
		// parent>).clickControl(<quoted leaf>[,values]); and a newline. A "pub_" name instead
		// gives pub_x(<quoted parent>,<quoted leaf>[,values]); with no ar prefix.
		final StringBuffer sb = new StringBuffer();

		// 对于大对象来说需要区分每一行的层级

		sb.append(getInversionNotation());

		// The comment marker goes after the notation, so commented lines keep their level
		// indentation.
		if (isComment()) {
			// 如果是注释的，需要在代码行首加上注释
			sb.append("// ");
		}

		// Must run before functionName is appended, because it rewrites that field. The view
		// keeps showing the name that opening the script gives.
		final String shownName = functionName;
		final int ret = setFunc();

		// 需要加ar封装

		if (ret == 0) {
			// Only mapped or ordinary names get the ar.<word>(parent) receiver; "pub_" calls take
			// the parent as their first argument instead.
			sb.append("ar.");
			sb.append(getParentObjectInversionCodeString());
			sb.append("(");
			sb.append(CodeUtils.getQuoteAddedString(getParentObjectName_esc()));
			sb.append(")");
			sb.append(".");
		}

		sb.append(functionName);
		// The name is restored right after use, so getFunctionName and returnFunctionName keep
		// returning the localized text between generations.
		functionName = shownName;
		sb.append("(");

		if (ret == 0) {
			sb.append(CodeUtils.getQuoteAddedString(getLeafName_esc()));
		} else {
			sb.append(CodeUtils.getQuoteAddedString(getParentObjectName_esc()));
			sb.append(",");
			sb.append(CodeUtils.getQuoteAddedString(getLeafName_esc()));
		}

		// The separator is added only when values follow; the formatted values come from values
		// and parameter taken by position.
		if (values.length != 0) {
			sb.append(",");
		}

		sb.append(CodeUtils.getInservionParameterValues(values, parameter));

		sb.append(")");
		sb.append(";");

		sb.append("\n");

		return sb.toString();
	}

	/**
	 * 返回相应的图标名称
	 *
	 */
	@Override
	public String returnIcoPath() {

		// The role is read as a hexadecimal index by ImageUtils.getBigObject_ICO, and a role that
		// does not parse falls back to the default icon.
		final String role = objectItemNode.getPropertyString("role");

		return ImageUtils.getBigObject_ICO(role);

	}

	public String getLeafName() {
		return leafName;
	}

	/**
	 * The escaped leaf is the form quoted into generated code; the plain leafName is used only in
	 * the HTML labels.
	 */
	public String getLeafName_esc() {

		return CodeUtils.reAddAllEscapeCharacter(leafName);
	}

	public void setLeafName(final String leafName) {
		this.leafName = leafName;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(final String functionName) {
		this.functionName = functionName;
	}

	public String[] getParameter() {
		return parameter;
	}

	public void setParameter(final String[] parameter) {
		this.parameter = parameter;
	}

	public String[] getValues() {
		return values;
	}

	public void setValues(final String[] values) {
		this.values = values;
	}

	@Override
	public int getNodeType() {
		return 3;
	}

	public ObjectItemNode getObjectItemNode() {
		return objectItemNode;
	}

	public void setObjectItemNode(final ObjectItemNode objectItemNode) {
		this.objectItemNode = objectItemNode;
	}

	@Override
	public int getType() {
		return 3;
	}
}
