/*
 * Turns XML log fragments into a list of Record objects and a Summary. RecordxmlElements wraps the
 * fragment in a Logs root so sibling Record elements parse as one document, then copies each child
 * text it accepts into a Record, stripping the SPLIT marker. The records list belongs to the
 * instance, so repeated calls keep appending to it. SummaryxmlElements wraps its input in a log
 * root and reads attributes and text from the first Summary element.
 */
package com.ixvavex.xml.bean;

import com.ixvavex.taldevio.gui.Record;
import com.ixvavex.taldevio.gui.Summary;
import com.ixvavex.taldevio.gui.entity.ConvertUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class DuXMLDoc {
	ConvertUtil cu = null;
	ArrayList<Record> records = null;

	public DuXMLDoc() {
		records =new ArrayList<Record>();
	}

	public ArrayList<Record> RecordxmlElements(String xmlDoc) {
		String splitMark = "SPLIT";
		cu = new ConvertUtil();
		Record re = null;
		String record_xml = "<Logs>" + xmlDoc + "</Logs>";
		// "&nbsp;" is not a predefined XML entity, so it is replaced with the plain text "nbsp"
		// before parsing.
		record_xml=record_xml.replace("&nbsp;", "nbsp");
		Document doc = null;
		try {
			doc = DocumentHelper.parseText(record_xml);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		Element rootElt = doc.getRootElement();
		Iterator iter = rootElt.elementIterator("Record");
		while (iter.hasNext()) {
			Element recordEle = (Element) iter.next();
			re = new Record();
			// A field is copied only when isNotEmpty accepts its trimmed text; otherwise the
			// Record keeps its default.
			if (cu.isNotEmpty(recordEle.elementTextTrim("LineNo"))) {/* 当前行数 */
				re.setLineNo(Integer.parseInt(recordEle.elementTextTrim("LineNo")));
			}
			if (cu.isNotEmpty(recordEle.elementTextTrim("Object"))) {/* 互动对象 */
				// Every occurrence of SPLIT is removed, e.g. "aSPLITb" becomes "ab".
				re.setObj(recordEle.elementTextTrim("Object").replace(splitMark, ""));
			}
			if (cu.isNotEmpty(recordEle.elementTextTrim("Detail"))) {/* 具体操作或动作 */
				re.setDetail(recordEle.elementTextTrim("Detail").replace(splitMark, ""));
			}
			if (cu.isNotEmpty(recordEle.elementTextTrim("Result"))) {/* 执行结果 */
				re.setResult(recordEle.elementTextTrim("Result").replace(splitMark, ""));
			}
			if (cu.isNotEmpty(recordEle.elementTextTrim("Time"))) {/* 花费时间 */
				re.setTime(recordEle.elementTextTrim("Time").replace(splitMark, ""));
			}
			if (cu.isNotEmpty(recordEle.elementTextTrim("Remark"))) {/* 备注信息 */
				re.setRemark(recordEle.elementTextTrim("Remark").replace(splitMark, ""));
			}
			records.add(re);
		}
		// The same list is returned each time, holding records from all earlier calls.
		return records;
	}

	public Summary SummaryxmlElements(String summaryXml) {
		cu = new ConvertUtil();
		Summary s = new Summary();
		String xml = "<log>" + summaryXml + "</log>";
		Document doc = null;
		try {
			doc = DocumentHelper.parseText(xml);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		Element rootElt = doc.getRootElement();
		// element returns only the first Summary child of the root.
		Element e_summary = rootElt.element("Summary");/* 获取节点 */
		if (cu.isNotEmpty(e_summary.attributeValue("start"))) {// 如果不为空，给对象赋值
			s.setStart(e_summary.attributeValue("start"));
		}
		if (cu.isNotEmpty(e_summary.attributeValue("over"))) {// 如果不为空，给对象赋值
			s.setOver(e_summary.attributeValue("over"));
		}
		if (cu.isNotEmpty(e_summary.attributeValue("usedtime"))) {// 如果不为空，给对象赋值
			// usedtime must be an integer string, since Integer.parseInt would throw on anything
			// else.
			s.setUsedtime(Integer.parseInt(e_summary.attributeValue("usedtime")));
		}
		// getText returns the Summary element's own text, not that of child elements.
		if (cu.isNotEmpty(e_summary.getText())) {// 如果不为空，给对象赋值
			s.setContext(e_summary.getText());
		}
		return s;
	}
}
