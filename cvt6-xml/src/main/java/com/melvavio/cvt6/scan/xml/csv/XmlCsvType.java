/*
 * Maps each one-letter CSV type code to a class name, a CvtType and a group. ROOT, NODE and REF
 * are node types, and VALUE and ATTR are value types.
 */
package com.melvavio.cvt6.scan.xml.csv;

import com.melvavio.cvt6.CvtType;
import com.melvavio.cvt6.ItemGroup;

public enum XmlCsvType {

	ROOT( "XmlRoot", "R", CvtType.NODE ),
	VALUE( "XmlLeaf", "L", CvtType.VALUE ),
	NODE( "XmlNode", "N", CvtType.NODE ),
	REF( "XmlRef", "O", CvtType.NODE ),
	ATTR( "XmlAttr", "P", CvtType.VALUE, "attr" );

	private String name;
	private String item;
	private CvtType cvtType;
	private String group;
	
	/**
	 * Fills in ItemGroup.DefaultGroupName, so ATTR is the only constant with its own group.
	 */
	private XmlCsvType( final String name, final String item, final CvtType cvtType ) {
		this( name, item, cvtType, ItemGroup.DefaultGroupName );
	}
	
	private XmlCsvType( final String name, final String item, final CvtType cvtType, final String group ) {
		this.name = name;
		this.item = item;
		this.cvtType = cvtType;
		this.group = group;
	}
	
	public String getName() {
		return name;
	}
	
	public String getItem() {
		return item;
	}
	
	/**
	 * ItemTypeProc stores this toString form under CvtKey.TYPE.
	 */
	public String getType() {
		return cvtType.toString() ;
	}
	
	public String getGroup() {
		return group;
	}

}
