/*
 * Adapts the byte-array component contract to XML components that work on a DOM cursor: the public
 * parse and gen reject any source that is not the XML variant, then delegate to string-based
 * abstract methods that subclasses implement.
 */
package com.melvavio.cvt6.component.xml;

import com.melvavio.cvt6.ClassException;
import com.melvavio.cvt6.ComponentItf;
import com.melvavio.cvt6.NotMatchException;
import com.melvavio.cvt6.source.SourceIn;
import com.melvavio.cvt6.source.SourceOut;

abstract public class ComponentXmlSource implements ComponentItf {
	abstract protected String parse(XmlDocSourceIn src) throws NotMatchException;

	@Override
	public byte[] parse(SourceIn src) throws NotMatchException, ClassException {
		if (!(src instanceof XmlDocSourceIn)){
			throw new ClassException("need XmlDocSourceIn",src.getClass());
		}

		String ret=parse((XmlDocSourceIn) src);
		// A null result stays null instead of becoming empty bytes; otherwise the platform default
		// charset encodes it.
		return null== ret ? null : ret.getBytes();
	}

	abstract protected void gen(XmlDocSourceOut src, String value) throws NotMatchException;

	@Override
	public void gen(SourceOut src, byte[] value) throws NotMatchException, ClassException {
		if (!(src instanceof XmlDocSourceOut)){
			throw new ClassException("neet XmlDocSourceOut",src.getClass());
		}
		// Decodes with the platform default charset, the same one parse uses to encode.
		gen((XmlDocSourceOut) src, null == value ? null : new String(value));
	}
}
