/*
 * Holds the write cursor while components build a DOM document. newElement creates a detached
 * element and makes it current. setCurrentElement attaches the current element to the given
 * parent, or to the document when the parent is null, then moves the cursor there. The constructor
 * creates the root element when a non-empty tag is given.
 */
package com.melvavio.cvt6.component.xml;

import com.melvavio.cvt6.ClassException;
import com.melvavio.cvt6.ObjectInfo;
import com.melvavio.cvt6.source.SourceBase;
import com.melvavio.cvt6.source.SourceOut;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *Xml输出数据和相关信息封装<br>
 * 和其对应的接口是 SourceOut 接口
 */
public class XmlDocSourceOut extends SourceBase implements SourceOut {
	private Element current;
	private Document document;

	public XmlDocSourceOut(Document document, ObjectInfo objectInfo,String tag) {
		this.document=document;
		setObjectInfo(objectInfo);
		if (null != tag && tag.length()>0) {
			document.appendChild(newElement(tag));
		}
	}

	/**
	 * 不支持
	 * @return
	 * @throws ClassException
	 */
	@Override
	public byte[] getSource() throws ClassException {
		throw new ClassException("getSource:Not support",XmlDocSourceIn.class);
	}

	/**
	 * 不支持
	 * @throws ClassException
	 */
	@Override
	public void append(byte[] data) throws ClassException {
		throw new ClassException("getSource:Not support",XmlDocSourceIn.class);
	}

	public Element getCurrentElement() {
		return current;
	}

	public Element newElement(String tag) {
		this.current=document.createElement(tag);
		return this.current;
	}

	public void setCurrentElement(Element ele) {
		// An element with no attributes and no children is never attached, so blank leaves vanish
		// from the output.
		if (current.hasAttributes() || current.hasChildNodes()) {
			if (null != ele) {
				ele.appendChild(current);
			}else{
				document.appendChild(current);
			}
		}
		current=ele;
	}


}
