/*
 * Configuration keys tag, indent and encoding, each paired with the string it is looked up by.
 */
package com.melvavio.cvt6.component.xml;

import com.melvavio.cvt6.ConfigureKey;

public enum XmlKey implements ConfigureKey {
	TAG("tag"), INDENT("indent"), ENCODING("encoding");

	private String key;

	XmlKey(String key) {
		this.key = key;
	}

	@Override
	public String getKey() {
		return key;
	}
}
