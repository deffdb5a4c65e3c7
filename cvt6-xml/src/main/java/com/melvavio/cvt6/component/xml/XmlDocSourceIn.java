/*
 * Holds the read cursor over a parsed DOM document, starting at the document element. Components
 * move it with setCurrentElement as they consume elements. Raw byte access is rejected.
 */
package com.melvavio.cvt6.component.xml;

import com.melvavio.cvt6.ClassException;
import com.melvavio.cvt6.ObjectInfo;
import com.melvavio.cvt6.source.SourceBase;
import com.melvavio.cvt6.source.SourceIn;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Xml输入数据和相关信息封装<br>
 * 和其对应的接口是 SourceIn 接口
 */
public class XmlDocSourceIn extends SourceBase implements SourceIn {
	private Element current; //!< 当前Element

	public XmlDocSourceIn(Document document, ObjectInfo objectInfo) {
		this.current = document.getDocumentElement();
		setObjectInfo(objectInfo);
	}

	/**
	 * 不支持
	 * @param source
	 * @throws ClassException
	 */
	@Override
	public void setSource(byte[] source) throws ClassException {
		throw new ClassException("setSource:Not support",XmlDocSourceIn.class);
	}

	@Override
	public byte[] getLeft() throws ClassException {
		throw new ClassException("getLeft:Not support",XmlDocSourceIn.class);
	}

	public Element getCurrentElement() {
		return current;
	}

	public void setCurrentElement(Element ele) {
		current = ele;
	}

	public Element getElement(String tag){
		// Matching uses the local name, which the namespace-aware parse fills in. A null cursor,
		// meaning the siblings are used up, never matches.
		if (null!= current && tag.equals(current.getLocalName())){
			return current;
		}

		return null;
	}
}
