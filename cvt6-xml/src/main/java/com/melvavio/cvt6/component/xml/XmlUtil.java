/*
 * Helpers that step from a node to the first element at or after it among its siblings, skipping
 * text, comment and other non-element nodes, and returning null when none remains.
 */
package com.melvavio.cvt6.component.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlUtil {
	public static Element getNextElement(Element cur){
		return getElement(cur.getNextSibling());
	}

	public static Element getFristElement(Element cur){
		return getElement(cur.getFirstChild());
	}

	private static  Element getElement(Node node){
		while (node!= null && !(node instanceof Element))
		{
			node = node.getNextSibling();
		}

		return (Element) node;
	}
}
