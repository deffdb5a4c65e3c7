/*
 * Text-bearing element: parse returns its text content, trimmed when isTrim is set, and gen writes
 * the value as text.
 */
package com.melvavio.cvt6.component.xml;

import com.melvavio.cvt6.NotMatchException;
import com.melvavio.cvt6.Util;
import com.melvavio.cvt6.annotation.Cfg;

import org.w3c.dom.Element;

public class XmlLeaf extends XmlBase {
	@Cfg
	private boolean isTrim = false; //!< 数据trim开关

	@Override
	protected String XmlParse(XmlDocSourceIn src, Element ele) throws NotMatchException {
		String value = ele.getTextContent();
		if (isTrim) {
			return value.trim();
		}
		return value;
	}

	@Override
	protected void XmlGen(XmlDocSourceOut src, Element ele, String value) {
		// A blank value leaves the element empty, so it is dropped unless it has attributes.
		if(!Util.isBlank(value)){
			ele.setTextContent(value);
		}
	}

}
