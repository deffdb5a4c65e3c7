/*
 * Carries the dotted path of the element where a parse or gen failure happened.
 */
package com.melvavio.cvt6.component.xml;

public class XmlException extends Exception {
	private String tag;

	/**
	 * Each enclosing element prefixes its tag: with tag b, setParentField("a") gives a.b.
	 */
	public void setParentField(String parent){
		if ( null == tag){
			tag=parent;
		}else {
			tag = parent+"."+tag;
		}
	}

	public XmlException(Throwable cause, String tag) {
		super(cause);
		this.tag=tag;
	}

	public String getTag() {
		return tag;
	}

	@Override
	public String getMessage() {
		return "XmlException{" +
				"tag='" + tag + '\'' +
				"} err:" + super.getMessage();
	}
}
