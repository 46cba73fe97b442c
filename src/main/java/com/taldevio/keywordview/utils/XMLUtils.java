package com.taldevio.keywordview.utils;

import com.taldevio.keywordview.bean.ComponentFunction;
import com.taldevio.keywordview.gui.flowpanel.FlowControlItemNode;
import com.taldevio.keywordview.gui.innerfunction.ARFunctionItemNode;
import com.taldevio.keywordview.gui.objectpanel.ObjectItemNode;
import com.taldevio.keywordview.gui.objectpanel.ObjectItemNode.ObjectProperty;
import com.taldevio.keywordview.gui.userfunc.UserControlItemNode;
import com.ixvavex.taldevio.objectrepository.ObjectElement;
import com.ixvavex.taldevio.objectrepository.ObjectElement.ElementProperty;
import com.ixvavex.taldevio.objectrepository.ObjectRepository;
import com.ixvavex.util.StringManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Reads the keyword view's config and the script's object repository.
 * <p>
 * The config is keywordview.xml in the working directory (the program's root):
 * <pre>
 * &lt;KeywordView&gt;
 *   &lt;FlowControl&gt;      Group* of Item: type, name, controlName, label, icon, Parameter*
 *   &lt;InnerFunction&gt;    Group* of Function: name (the ar method), icon, Parameter*
 *   &lt;UserFunction&gt;     the same, for functions a user adds
 *   &lt;ComponentFunction&gt; Function: name (language id), objectTypes ("1,2,8"), Parameter*
 * &lt;/KeywordView&gt;
 * </pre>
 * A Group has a label and an icon; a Parameter has a type (String values are written quoted) and
 * a default. Labels are language ids; icons are names under /resource/ on the classpath.
 */
public class XMLUtils {

	public static final String TYPE_FLOW_CONTROL = "FlowControl";
	public static final String TYPE_COMPONENT_FUNCTION = "ComponentFunction";
	public static final String TYPE_INNERFUNCTION_CONTROL = "InnerFunction";
	public static final String TYPE_USERDEFINE_FUNC = "UserFunction";

	private static final String CONFIG_FILE = "keywordview.xml";

	/**
	 * The four palettes by the TYPE_ keys: the roots of the flow-control, inner-function and
	 * user-function trees, and the Vector of ComponentFunctions. A config that cannot be read
	 * leaves them empty (from the failing part on); this never throws.
	 */
	public static Map<String, Object> initKeywordViewConfig() {
		Map<String, Object> result = new HashMap<String, Object>();
		FlowControlItemNode flowRoot = new FlowControlItemNode();
		ARFunctionItemNode innerRoot = new ARFunctionItemNode();
		UserControlItemNode userRoot = new UserControlItemNode();
		Vector<ComponentFunction> functions = new Vector<ComponentFunction>();
		result.put(TYPE_FLOW_CONTROL, flowRoot);
		result.put(TYPE_INNERFUNCTION_CONTROL, innerRoot);
		result.put(TYPE_USERDEFINE_FUNC, userRoot);
		result.put(TYPE_COMPONENT_FUNCTION, functions);
		try {
			Element root = new SAXReader().read(new File(System.getProperty("user.dir"), CONFIG_FILE))
					.getRootElement();
			for (Element groupEle : elements(root.element(TYPE_FLOW_CONTROL), "Group")) {
				FlowControlItemNode group = new FlowControlItemNode();
				group.setLabel(StringManager.getSringById(groupEle.attributeValue("label")));
				group.setIconPath(groupEle.attributeValue("icon"));
				flowRoot.add(group);
				for (Element itemEle : elements(groupEle, "Item")) {
					FlowControlItemNode item = new FlowControlItemNode();
					item.setLabel(StringManager.getSringById(itemEle.attributeValue("label")));
					item.setIconPath(itemEle.attributeValue("icon"));
					item.setType(Integer.parseInt(itemEle.attributeValue("type")));
					item.setName(itemEle.attributeValue("name"));
					item.setControlName(itemEle.attributeValue("controlName"));
					item.setParameter(parameters(itemEle, "type"));
					item.setDefaultValue(parameters(itemEle, "default"));
					group.add(item);
				}
			}
			loadFunctions(root.element(TYPE_INNERFUNCTION_CONTROL), innerRoot, true);
			loadFunctions(root.element(TYPE_USERDEFINE_FUNC), userRoot, false);
			for (Element functionEle : elements(root.element(TYPE_COMPONENT_FUNCTION), "Function")) {
				for (String objectType : functionEle.attributeValue("objectTypes").split(","))
					functions.add(new ComponentFunction(Integer.parseInt(objectType.trim()),
							StringManager.getSringById(functionEle.attributeValue("name")),
							parameters(functionEle, "type"), parameters(functionEle, "default")));
			}
		} catch (DocumentException | RuntimeException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Adds the groups and functions of section under root; inner-function entries are
	 * ARFunctionItemNodes.
	 */
	private static void loadFunctions(Element section, UserControlItemNode root, boolean inner) {
		for (Element groupEle : elements(section, "Group")) {
			UserControlItemNode group = inner ? new ARFunctionItemNode() : new UserControlItemNode();
			group.setName(StringManager.getSringById(groupEle.attributeValue("label")));
			group.setIconPath(groupEle.attributeValue("icon"));
			root.add(group);
			for (Element functionEle : elements(groupEle, "Function")) {
				UserControlItemNode function = inner ? new ARFunctionItemNode() : new UserControlItemNode();
				function.setName(functionEle.attributeValue("name"));
				function.setIconPath(functionEle.attributeValue("icon"));
				function.setParameter(parameters(functionEle, "type"));
				function.setDefaultValue(parameters(functionEle, "default"));
				group.add(function);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Element> elements(Element parent, String name) {
		return parent.elements(name);
	}

	/**
	 * The attribute of every Parameter child, in order.
	 */
	private static String[] parameters(Element ele, String attribute) {
		List<Element> parameters = elements(ele, "Parameter");
		String[] result = new String[parameters.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = parameters.get(i).attributeValue(attribute);
		return result;
	}

	/**
	 * The object tree of a repository file: root, its windows, their controls.
	 */
	public static ObjectItemNode loadObjectTreeNode(String repositoryXml) {
		ObjectRepository repository = new ObjectRepository();
		repository.readFromFile(repositoryXml);
		ObjectItemNode root = new ObjectItemNode();
		addObjects(root, repository.getElementSet());
		return root;
	}

	private static void addObjects(ObjectItemNode parent, TreeSet<ObjectElement> elements) {
		for (ObjectElement element : elements) {
			ObjectItemNode node = new ObjectItemNode();
			node.setFullName(element.getFullName());
			node.setImageName(element.getImageName());
			for (ElementProperty property : element.getPropertySet())
				node.getProperties().add(new ObjectProperty(property.key, property.value));
			parent.add(node);
			addObjects(node, element.getSubElementSet());
		}
	}
}
