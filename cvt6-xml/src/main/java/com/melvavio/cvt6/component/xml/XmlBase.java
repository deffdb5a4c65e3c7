/*
 * Shared parse and gen flow for element-backed components. parse requires the cursor to sit on an
 * element named tag. It then runs the attribute children, lets the subclass handle the element and
 * advances the cursor to the next sibling element. gen creates a new element as the output cursor,
 * fills it, then restores the parent, which attaches the filled element. Failures are wrapped in
 * XmlException so the failing element's tag path builds up as exceptions pass outward.
 */
package com.melvavio.cvt6.component.xml;

import com.melvavio.cvt6.ComponentHelper;
import com.melvavio.cvt6.NotMatchException;
import com.melvavio.cvt6.annotation.Cfg;
import com.melvavio.cvt6.annotation.Child;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * XmlNode和XmlLeaf的基类
 */
abstract public class XmlBase extends ComponentXmlSource {
	@Cfg
	protected String tag; //!< Xmlnode/XmlLeaf 字段名

	@Child(value="attr",type = ComponentXmlSource.class)
	private ComponentHelper attr; //!attr 属性集合

	private static final Logger logger = LoggerFactory.getLogger(XmlBase.class);

	@Override
	public String parse(XmlDocSourceIn src) throws NotMatchException {
		Element ele = src.getElement(tag); //!< 以匹配当前结点
		logger.trace("{} => current {}", tag, ele);
		if (null == ele) {
			throw new NotMatchException("Missing tag : " + tag);
		}

		try {
			attr.parse(src); //************属性分析处理

			String out = XmlParse(src, ele); //********子类的功能实现(含子结点的循环处理)

			//!< 子节点处理结束后，把当前结点移动到下一个兄弟元素
			src.setCurrentElement(XmlUtil.getNextElement(ele));
			return out;
		} catch(NotMatchException e){
			// If a cause is already an XmlException, this tag is prefixed and the same exception
			// is rethrown. A failure in b inside a therefore reports a.b. Other failures are
			// wrapped once with this tag.
			if (null != e.getCause() && e.getCause().getClass()== XmlException.class){
				((XmlException)e.getCause()).setParentField(tag);
				throw e;
			}
			throw new NotMatchException(e.getField(),new XmlException(e,tag),e.isFatal());
		}catch (Exception e) {//!< 这里一般是规则问题，需要修正规则
			throw new NotMatchException(new XmlException(e,tag),true);
		}
	}


	@Override
	public void gen(XmlDocSourceOut src, String value) throws NotMatchException {
		try {
			Element parent = src.getCurrentElement(); //!< 上一级Element
			Element element = src.newElement(tag); //!< 创建Element

			attr.gen(src); //***************    属性组装处理处理

			// After the subclass fills the element, restoring the parent attaches it only if it
			// has attributes or child nodes, so empty elements are dropped.
			XmlGen(src, element, value); //***************     子类功能实现

			//!< 把操作设置为刚才插入Element的父Element
			src.setCurrentElement(parent);
		} catch(NotMatchException e){
			if (null != e.getCause() && e.getCause().getClass() == XmlException.class){
				((XmlException)e.getCause()).setParentField(tag);
				throw e;
			}
			throw new NotMatchException(e.getField(),new XmlException(e,tag),e.isFatal());
		}catch (Exception e) {
			throw new NotMatchException(new XmlException(e,tag),true);
		}
	}

	/**
	 * !< Xml parse事件的具体实现<br>
	 * 1.对XmlLeaf, 实现赋值<br>
	 * 2.对XmlNode, 实现子节点集合循环
	 * @param src 入参处理封装
	 * @param ele 当前元素
	 * @return 返回值,XmlLeaf时有效
	 * @throws NotMatchException 错误
	 */
	protected abstract String XmlParse(XmlDocSourceIn src, Element ele) throws NotMatchException;

	/**
	 * gen时，具体事件的实现
	 * 1.对XmlLeaf,赋值<br>
	 * 2.对XmlNode, 实现子节点集合循环
	 * @param src gen时，出参操作封装
	 * @param ele 当前元素
	 * @param value gen传入的数据
	 * @throws NotMatchException 错误
	 */
	protected abstract void XmlGen(XmlDocSourceOut src, Element ele, String value) throws NotMatchException;
}
