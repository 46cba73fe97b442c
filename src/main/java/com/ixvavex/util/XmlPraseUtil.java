/*
 * Parses an XML string whose root holds Element nodes with Property children, and indexes every
 * Property by its key attribute into two maps, one of weight attributes and one of text. Parsing
 * happens once in the constructor, which throws DocumentException on malformed input; the getters
 * then answer by key and return an empty string for keys not seen.
 */
package com.ixvavex.util;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XmlPraseUtil {
    /**
     * Sample input: one Element holding a single Property whose key is category.
     */
    public static String sampleXml =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
                    "<ObjectRepository>"+
                    "<Element"+
                    ">"+
                    "<Property key=\"category\" weight=\"100\">CHROMECONTROL</Property>"+
                    "</Element>"+
                    "</ObjectRepository>";

    private List<Element> elements; // 解析到的节点集合
    /**
     * Keyed by the key attribute, so a later Property with the same key overwrites an earlier one,
     * even across different Element nodes.
     */
    private Map weightMap = new HashMap();
    private Map valueMap = new HashMap();
    private String m_xml;

    @SuppressWarnings("unchecked")
    private void praseXml(String xml) throws DocumentException {
        // Keeps the raw input string as given.
        m_xml = xml;
        // 解析XML文档，生成Document实例，不解析外部实体
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        Document document = reader.read(new StringReader(xml));
        // 返回document类的Element根实例
        Element root = document.getRootElement();
        // Only direct Element children of the root are read; nodes with other names are ignored.
        elements = root.elements("Element");// 根节点下的Element节点

        Iterator it = elements.iterator();

        while (it.hasNext()) {
            Element sub = (Element) it.next();
            List<Element> subSub = sub.elements("Property");
            Iterator itSub = subSub.iterator();
            while (itSub.hasNext()) {
                Element subSubEle = (Element) itSub.next();
                // For sampleXml this records category to 100 in weightMap and category to
                // CHROMECONTROL in valueMap.
                weightMap.put(subSubEle.attributeValue("key"),
                        subSubEle.attributeValue("weight"));
                valueMap.put(subSubEle.attributeValue("key"), subSubEle.getText());
            }
        }
    }

    public XmlPraseUtil(String xml) throws DocumentException {
        praseXml(xml);
    }

    public String getKeyWeight(String key) {
        if (weightMap.containsKey(key) == false) {
            return "";
        }
        return weightMap.get(key).toString();
    }

    public String getKeyValue(String key) {
        if (weightMap.containsKey(key) == false) {
            return "";
        }
        return valueMap.get(key).toString();
    }

    public static void main(String[] args) throws DocumentException {
        // Parses sampleXml and discards the result; it only shows whether parsing succeeds.
        new XmlPraseUtil(sampleXml);
    }
}
