/*
 * Swing panel that shows a script as a tree table next to an accordion of object, built-in
 * function, flow-control and user-function palettes, and converts between script text and that
 * tree. loadText parses text into a root node and swaps the centre between the tree view and an
 * error panel. returnInversionCode turns the tree back into text, or returns the last loaded text
 * when parsing failed. The palette data is read once, when the class loads, into static fields
 * shared by every panel. The object repository can be reloaded later through loadObjectXML.
 */
package com.taldevio.keywordview.gui;

import com.taldevio.keywordview.accordion.JAccordionTabbedPane;
import com.taldevio.keywordview.bean.ComponentFunction;
import com.taldevio.keywordview.gui.flowpanel.FlowControlItemNode;
import com.taldevio.keywordview.gui.flowpanel.FlowPanel;
import com.taldevio.keywordview.gui.innerfunction.ARFunctionItemNode;
import com.taldevio.keywordview.gui.innerfunction.ARFunctionPanel;
import com.taldevio.keywordview.gui.objectpanel.ObjectItemNode;
import com.taldevio.keywordview.gui.objectpanel.ObjectPanel;
import com.taldevio.keywordview.gui.userfunc.UserControlItemNode;
import com.taldevio.keywordview.gui.userfunc.UserFuncPanel;
import com.taldevio.keywordview.tree.KeywordTreeTable;
import com.taldevio.keywordview.tree.KeywordTreeTableModel;
import com.taldevio.keywordview.tree.node.AbsViewNode;
import com.taldevio.keywordview.utils.CodeUtils;
import com.taldevio.keywordview.utils.XMLUtils;
import com.google.common.io.Closeables;
import com.ixvavex.taldevio.gui.BreakpointsTextPane;
import com.ixvavex.caforar.parser.exception.ParseSyntaxException;
import com.ixvavex.util.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * 树形视图
 *
 */
public class KeywordView extends JPanel implements IKeywordView{
	/**
	 * Set on the first getInstance call and reused by every later call.
	 */
	private static KeywordView instance = null;
	private static final long serialVersionUID = 1L;
	
	/**
	 * Palette data filled by the static block below and read when the control panel is built.
	 */
	public static Vector<ComponentFunction> COMPONENT_FUNCTION_LIST;
	public static FlowControlItemNode FLOW_CONTROL_NODE;
	public static ARFunctionItemNode INNERFUNCTION_CONTROL_NODE;
	public static UserControlItemNode USER_CONTROL_NODE;
	static{
		// Runs once at class load, before the constructor builds the control panel that reads
		// these nodes. An entry of the wrong type makes its cast fail during class initialisation.
		Map<String, Object> cfgMap = XMLUtils.initKeywordViewConfig();
		FLOW_CONTROL_NODE = (FlowControlItemNode) cfgMap.get(XMLUtils.TYPE_FLOW_CONTROL);
		COMPONENT_FUNCTION_LIST = (Vector<ComponentFunction>) cfgMap.get(XMLUtils.TYPE_COMPONENT_FUNCTION);
		INNERFUNCTION_CONTROL_NODE = (ARFunctionItemNode) cfgMap.get(XMLUtils.TYPE_INNERFUNCTION_CONTROL);
		USER_CONTROL_NODE = (UserControlItemNode) cfgMap.get(XMLUtils.TYPE_USERDEFINE_FUNC);
		System.out.println("INFO:初始化视图结束");
	}
	
	/**
	 * Builds the view, including its whole component tree, on the first call only.
	 */
	public static KeywordView getInstance() {
		if (instance == null){
			instance = new KeywordView();
		}
		return instance;
	}
	
	private KeywordView() {
		System.out.println("initcomponent");
		initComponent();
	}
	
	
	
	
	/**初始化。等待打开对象XML**/
	private ObjectItemNode objectRoot = null;
	protected JSplitPane centerSplitPane;
	protected KeywordTreeTable treeTable;
	private ObjectPanel objectPanel;
	private FlowPanel flowPanel;
	private ARFunctionPanel innerFunctionPanel;
	private UserFuncPanel userPanel;
	protected String objectPath;	//对象库路径名
	/**
	 * Text last given to loadText, returned unchanged by returnInversionCode when that text failed
	 * to parse.
	 */
	protected String codeStringBuffer;
	protected JLabel errorLabel;
	protected JPanel viewPanel;
	protected JPanel errorPanel;
	
	/**
	 * Built only when parsing throws. It stays null until the first failure and keeps the last
	 * failure's text even after a later success.
	 */
	private StringBuffer errorStackMessage = null;
	
	/**
	 * Values of currentParseType: ERROR means the last loadText produced no tree, and VIEW means
	 * the tree table holds the current script.
	 */
	public static final int PARSE_TYPE_ERROR = 0;
	public static final int PARSE_TYPE_VIEW = 1;
	
	protected int currentParseType = PARSE_TYPE_VIEW;
	
	private BreakpointsTextPane btp;
	 
	/**
	 * Creates a new tree table and stores it in treeTable, so calling this again replaces the
	 * table that the rest of the class uses.
	 */
	protected JScrollPane getKeywordTreeTable() {
		JScrollPane panel = new JScrollPane();
		treeTable = new KeywordTreeTable();
		treeTable.setRowHeight(40);
		panel.setViewportView(treeTable);
		return panel;
	}
	
	/**
	 * 折叠面板组件
	 */
	protected JAccordionTabbedPane getControlPanel(){
		// Tabs are added in the order object repository, built-in functions, flow control, user
		// functions, and the first one opens. Only the last two are added with needScrollPane set.
		JAccordionTabbedPane result = new JAccordionTabbedPane();
		result.setMinimumSize(new Dimension(100, 0));
		result.setPreferredSize(new Dimension(200, 0));
		String strTmp = null;
		objectPanel = new ObjectPanel();
		// When reached from the constructor, objectRoot is still null. loadObjectXML refills this
		// panel later.
		objectPanel.loadObject(objectRoot);
		strTmp = StringManager.getSringById("keywordview.controlpanel.title.objectRepository");
		result.addTab(strTmp, objectPanel, false);
		
		innerFunctionPanel = new ARFunctionPanel();
		innerFunctionPanel.loadInnerFunction(INNERFUNCTION_CONTROL_NODE);
		strTmp = StringManager.getSringById("keywordview.controlpanel.title.ARInnerFunction");
		result.addTab(strTmp, innerFunctionPanel, false);
		
		flowPanel = new FlowPanel();
		flowPanel.loadFlowControls(FLOW_CONTROL_NODE);
		strTmp = StringManager.getSringById("keywordview.controlpanel.title.code");
		result.addTab(strTmp, flowPanel, true);
		
		
		userPanel = new UserFuncPanel();
		userPanel.loadUserFuncControl(USER_CONTROL_NODE);
		strTmp = StringManager.getSringById("keywordview.controlpanel.title.userfunc");
		result.addTab(strTmp, userPanel, true);

		return result;
	}
	
	
	
	public KeywordTreeTable getTreeTable() {
		return treeTable;
	}

	public void setTreeTable(KeywordTreeTable treeTable) {
		this.treeTable = treeTable;
	}

	/**
	 * Builds the tree-and-palette view and the error panel but attaches neither one. loadText adds
	 * one of them to the centre, so nothing is shown before the first load.
	 */
	private void initComponent(){
		setLayout(new BorderLayout());
		
		//展示面板
		viewPanel = new JPanel();
		viewPanel.setLayout(new BorderLayout());
		
		//左侧语句视图 + 右侧语句面板
		centerSplitPane = new JSplitPane();
		viewPanel.add(centerSplitPane,BorderLayout.CENTER);
		// The tree table gets the first 700 pixels and the accordion takes the rest.
		centerSplitPane.setDividerLocation(700);
		centerSplitPane.setDividerSize(5);
		centerSplitPane.setLeftComponent(getLeftComponent());
		centerSplitPane.setRightComponent(getRightComponent());
		
		//错误信息面板
		errorPanel = new JPanel();
		errorPanel.setLayout(new BorderLayout());
		// Placeholder text that loadText overwrites whenever parsing throws.
		errorLabel = new JLabel("请检查语法代码是否符合语法规则 : xx 行!");
		errorPanel.add(errorLabel, BorderLayout.CENTER);
	}
	
	
	private Component getLeftComponent(){
		return getKeywordTreeTable();
	}
	
	private Component getRightComponent(){
		return getControlPanel();
	}
	
	
	/**
	 * After a failed parse there is no current tree, so the unparsed text saved by loadText is
	 * returned instead of a conversion.
	 */
	public String returnInversionCode() {
		long startTime = System.currentTimeMillis();
		if(currentParseType == PARSE_TYPE_ERROR){
			System.out.println("遇到转换错误!");
			return codeStringBuffer;
		} else {
			KeywordTreeTableModel km = (KeywordTreeTableModel) getTreeTable().getTreeTableModel();
			String code = CodeUtils.inversionToCode((AbsViewNode) km.getRoot(),0);
			System.out.println("树-->代码  end  cost : " + (System.currentTimeMillis() - startTime) + " ms");
			return code;
		}
	}




	/**
	 * Stores the path, rebuilds the object tree from the XML and pushes it into the palette. It
	 * returns true whatever the loader produced.
	 */
	@Override
	public boolean loadObjectXML(String path) {
		System.out.println("读取对象库 start !~");
		long startTime = System.currentTimeMillis();
		objectPath = path;
		objectRoot = XMLUtils.loadObjectTreeNode(path);
		objectPanel.loadObject(objectRoot);
		
		System.out.println("读取对象库:" + path + "   cost : " + (System.currentTimeMillis() - startTime) + " ms");
		return true;
	}

	@Override
	public boolean loadText(String scriptText) {
		boolean result = true;
		// Saved before parsing so returnInversionCode can return it if parsing fails.
		codeStringBuffer = scriptText;
		AbsViewNode newRoot = null;
		try {
			newRoot = CodeUtils.parseCodeToViewNode(scriptText);
		} catch (ParseSyntaxException e) {
			result = false;
			this.errorStackMessage = new StringBuffer();
			this.errorStackMessage.append(e.getClass().toString()).append(" : \n");
			this.errorStackMessage.append(e.getMessage());
			errorLabel.setText(this.errorStackMessage.toString());
		} catch (Exception ex) {
			result = false;
			errorStackMessage = new StringBuffer();
			// JLabel renders text that starts with <html> as HTML, so the message shows in red and
			// each stack frame appears in green on its own line.
			errorStackMessage.append("<html><body>");
			errorStackMessage.append("<div style=\"color:red;font-size:15;\">");
			errorStackMessage.append(ex.getClass().toString()).append(" : \n");
			errorStackMessage.append("<br>");
			errorStackMessage.append(ex.getMessage());
			errorStackMessage.append("</div>");
			for (StackTraceElement element : ex.getStackTrace()) {
				errorStackMessage.append("<div style=\"color:green;\">");
				errorStackMessage.append(element.toString());
				errorStackMessage.append("</div>");
			}
			errorStackMessage.append("</body></html>");
			errorLabel.setText(this.errorStackMessage.toString());
		}
		// The view is chosen by whether a root exists, not by result, so a parser that returns
		// null without throwing also shows the error panel. Removing a component that is not a
		// child does nothing, so this swap also works on the first call.
		if (newRoot == null) {
			currentParseType = PARSE_TYPE_ERROR;
			remove(viewPanel);
			add(errorPanel, BorderLayout.CENTER);
		} else {
			currentParseType = PARSE_TYPE_VIEW;
			remove(errorPanel);
			add(viewPanel, BorderLayout.CENTER);
			// Replaces the tree in the existing table with the new root.
			treeTable.initKeyWordTreeTable(newRoot);
		}
		return result;
	}
	
	

	public ObjectItemNode getObjectRoot() {
		return objectRoot;
	}

	public void setObjectRoot(ObjectItemNode objectRoot) {
		this.objectRoot = objectRoot;
	}

	public String getCodeStringBuffer() {
		return codeStringBuffer;
	}

	public void setCodeStringBuffer(String codeStringBuffer) {
		this.codeStringBuffer = codeStringBuffer;
	}


	@Override
	public StringBuffer getErrorStackMessage() {
		return errorStackMessage;
	}

	public ObjectPanel getObjectPanel() {
		return objectPanel;
	}

	public void setObjectPanel(ObjectPanel objectPanel) {
		this.objectPanel = objectPanel;
	}

	public FlowPanel getFlowPanel() {
		return flowPanel;
	}

	public void setFlowPanel(FlowPanel flowPanel) {
		this.flowPanel = flowPanel;
	}

	public ARFunctionPanel getInnerFunctionPanel() {
		return innerFunctionPanel;
	}

	public void setInnerFunctionPanel(ARFunctionPanel innerFunctionPanel) {
		this.innerFunctionPanel = innerFunctionPanel;
	}

	@Override
	public String getScriptTextFromFile() {
		// The configured workspace path is joined directly to the panel name, so it must end with
		// a path separator for the file to be found inside that folder.
		File f = new File(Manager_Config.getString("WorkspacePath") + this.getName() + ".bsh");
		// A missing file returns null, as does any read error below.
		if(!f.exists())
			return null;
		BufferedReader reader = null;
		try {
			// No charset is given, so the platform default decodes the file.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(f) ) );
			StringBuffer buffer = new StringBuffer();
			String result;
			// readLine strips line endings, so each line gets a newline back and a non-empty
			// result always ends with one.
			while ((result = reader.readLine()) != null) {
				buffer.append(result);
				buffer.append("\n");
			}
			return buffer.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// With false, Closeables.close rethrows a close failure. That failure is caught and
			// dropped here, so text already read is still returned.
			try {
				if(reader != null)
					Closeables.close(reader, false);
				reader = null;
			} catch (IOException e) {
				reader = null;
			}
		}
		return null;
	}
	
	@Override
	public void setBreakpointsTextPane(BreakpointsTextPane btp) {
		// Only stored. Inside this class only the getter reads it.
		this.btp = btp;
		
	}

	@Override
	public BreakpointsTextPane getBreakpointsTextPane() {
		return btp;
	}
	
	
}
