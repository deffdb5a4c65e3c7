/*
 * Element with nested child components. parse points the cursor at its first child element and
 * runs the children from there. gen lets the children build nested elements under the new element.
 */
package com.melvavio.cvt6.component.xml;

import com.melvavio.cvt6.ComponentHelper;
import com.melvavio.cvt6.NotMatchException;
import com.melvavio.cvt6.annotation.Child;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlNode extends XmlBase {

	private static final Logger logger = LoggerFactory.getLogger(XmlNode.class);

	@Child(type = ComponentXmlSource.class)
	private ComponentHelper child; //!< Xml Node的子集合

	@Override
	protected String XmlParse(XmlDocSourceIn src, Element ele) throws NotMatchException {
		src.setCurrentElement(XmlUtil.getFristElement(ele));
		child.parse(src);
		//!< 以下代码用以提示注册的子分析没有处理到的标签,检测规则
		if (null != src.getCurrentElement()) {
			StringBuilder nodeName = new StringBuilder();
			nodeName.append(ele.getLocalName());
			Node parent = ele.getParentNode();
			// Ancestors with no local name, such as the document node, are left out of the path.
			while (parent != null) {
				if (parent.getLocalName() != null) {
					nodeName.insert(0, ".");
					nodeName.insert(0, parent.getLocalName());
				}
				parent = parent.getParentNode();
			}

			while (null != src.getCurrentElement()) {
				Element skip = src.getCurrentElement();
				logger.warn("skip tag [{}.{}]", nodeName, skip.getLocalName());
				src.setCurrentElement(XmlUtil.getNextElement(skip));
				child.parse(src);
			}
		}
		return null;
	}

	@Override
	protected void XmlGen(XmlDocSourceOut src, Element ele, String value) throws NotMatchException {
		child.gen(src);
	}
}
