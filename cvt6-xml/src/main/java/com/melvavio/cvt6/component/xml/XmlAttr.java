/*
 * Reads or writes one attribute, named by the configured tag, on the element the XML cursor
 * currently points at.
 */
package com.melvavio.cvt6.component.xml;

import com.melvavio.cvt6.Util;
import com.melvavio.cvt6.annotation.Cfg;

import org.w3c.dom.Element;

public class XmlAttr extends ComponentXmlSource {
	@Cfg
	private String tag; //!< 属性字段名

	@Override
	public String parse(XmlDocSourceIn src) {
		Element ele=src.getCurrentElement();
		return ele.getAttribute(tag);
	}

	@Override
	public void gen(XmlDocSourceOut src, String value) {
		// Blank values add no attribute, so the element is left untouched.
		if(!Util.isBlank(value)){
			Element ele = src.getCurrentElement();
			ele.setAttribute(tag, value);
		}
	}

}
