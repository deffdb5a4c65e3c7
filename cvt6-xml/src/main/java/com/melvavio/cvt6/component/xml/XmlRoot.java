/*
 * Entry component for XML text. parse turns the remaining input bytes into a DOM, checks the root
 * tag and runs the child components over an XmlDocSourceIn; results come from the children, and it
 * returns null. gen builds a new document through an XmlDocSourceOut, serializes it with a
 * Transformer and appends the bytes to the string output.
 */
package com.melvavio.cvt6.component.xml;

import com.melvavio.cvt6.ComponentHelper;
import com.melvavio.cvt6.ComponentStringSource;
import com.melvavio.cvt6.NotMatchException;
import com.melvavio.cvt6.annotation.Cfg;
import com.melvavio.cvt6.annotation.Child;
import com.melvavio.cvt6.source.StringSourceIn;
import com.melvavio.cvt6.source.StringSourceOut;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlRoot extends ComponentStringSource {

	private static final Logger logger = LoggerFactory.getLogger(XmlRoot.class);

	@Cfg
	protected String tag; //!< Xml 根节点名字
	@Cfg
	protected boolean indent = true; //!< 是否需要增加缩进
	@Cfg
	protected String encoding; //!< 编码方式，默认为utf-8

	@Child(type = ComponentXmlSource.class)
	private ComponentHelper child; //!< Xml组件的子集合

	/**
	 * Configured once in the constructor; each parse or gen call makes its own DocumentBuilder
	 * from it.
	 */
	private DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); //!< 构造DocumentBuilderFactory

	public XmlRoot() {
		// Namespace awareness makes getLocalName return element names, which tag matching relies
		// on.
		factory.setNamespaceAware(true);
		factory.setIgnoringComments(true);
		//!< 禁止加载外部实体和外部DTD
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		// If the parser rejects one feature, the remaining ones in this block are skipped and keep
		// their defaults; only a warning is logged.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			logger.warn("xml parser feature not supported", e);
		}
	}

	@Override
	public byte[] parse(StringSourceIn src) throws NotMatchException {
		logger.trace("xml parse start ... ");
		Document doc;

		try {
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			// getLeft gives the unconsumed input bytes; parsing from a stream lets the parser
			// detect the encoding from the declaration.
			byte[] buffer = src.getLeft();
			doc = docBuilder.parse(new ByteArrayInputStream(buffer));  //!< parse 开始解析
		} catch (Exception e) {
			throw new NotMatchException(e,true);
		}

		XmlDocSourceIn xmlDocSourceIn = new XmlDocSourceIn(doc, src.getObjectInfo());
		// With a root tag configured, the document element must carry that name and the children
		// start at its first child element. Without one, the children start at the document
		// element itself.
		if (null != tag && tag.length() > 0) {
			Element ele = xmlDocSourceIn.getElement(tag);
			if (null == ele) {
				throw new NotMatchException("root tag err, need : " + tag);
			}

			xmlDocSourceIn.setCurrentElement(XmlUtil.getFristElement(ele));
		}

		child.parse(xmlDocSourceIn);

		return null;
	}

	@Override
	public void gen(StringSourceOut src, byte[] value) throws NotMatchException {
		logger.trace("xml gen start ... {}{}", indent, encoding);
		try {
			DocumentBuilder docBuilder = factory.newDocumentBuilder(); //!< DocumentBuilder 拼包工具
			Document document = docBuilder.newDocument();
			document.setXmlStandalone(true);

			// A non-empty tag creates and attaches the root element as the cursor, so the children
			// build beneath it.
			XmlDocSourceOut xmlDocSource = new XmlDocSourceOut(document, src.getObjectInfo(), tag);

			child.gen(xmlDocSource); //!< 子元素递拼包处理

			//!< 序列化
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			getTransformer().transform(new DOMSource(document), new StreamResult(outputStream));

			//!< StringSource追加数据
			src.append(outputStream.toByteArray());
		} catch (TransformerException | ParserConfigurationException e) {
			throw new NotMatchException(e,true);
		}
	}

	/**
	 * Builds a fresh Transformer per gen call, applying the indent and encoding settings.
	 */
	private Transformer getTransformer() throws NotMatchException {
		Transformer transformer = null;
		try {
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			transformer = transformerFactory.newTransformer();

		} catch (TransformerConfigurationException e) {
			throw new NotMatchException(e,true);
		}

		if (indent) {
			transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "");
			// The indent width of 2 is set under both processor-specific property names, so
			// whichever processor is loaded picks it up.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");  // xslt indent-amount
			transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "2"); // xalan indent-amount
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		}

		// With no encoding configured, the Transformer keeps its default, UTF-8 for XML output.
		if (null != encoding && encoding.length() > 0) {
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
		}

		return transformer;
	}
}
