/*
 * Sets up a CSV scanner for XML definitions by registering three item processors in the inherited
 * itemProcMap and giving column keys to the heads. Each processor turns one cell string into
 * entries on a Configure. The type processor matches the cell against XmlCsvType item codes,
 * ignoring case, and writes the class, type and group. The loop processor writes a boolean string,
 * and the mutiKey processor splits the cell on a colon into REF and KEY.
 */
package com.melvavio.cvt6.scan.xml.csv;

import com.melvavio.cvt6.Configure;
import com.melvavio.cvt6.CvtKey;
import com.melvavio.cvt6.DefineException;
import com.melvavio.cvt6.component.xml.XmlKey;
import com.melvavio.cvt6.scan.CsvItemProc;
import com.melvavio.cvt6.scan.CsvKey;
import com.melvavio.cvt6.scan.CsvScan;

public class XmlCsvScan extends CsvScan {
	
	private void typeMapInit() {
		itemProcMap.put( "#loop", new ItemLoopProc() );
		itemProcMap.put( "#type", new ItemTypeProc() );
		itemProcMap.put( "#mutiKey", new ItemMutiKeyProc() );
	}

	public XmlCsvScan() {
		this.typeMapInit();
		// Heads assign keys by column position: column 0 is the tag, column 3 is the level, and
		// columns 5 to 7 are the three items registered above. Null positions get no key.
		super.setHeads( new String[] { XmlKey.TAG.getKey(), null, null, CsvKey.LEVEL.getKey(), null, "#loop", "#type", "#mutiKey" } );
	}
	
	static class ItemTypeProc implements CsvItemProc {

		public void proc( final Configure configure, final String key, final String value ) throws DefineException{
			// For example, "l" matches VALUE's item "L" ignoring case, while a value such as "X"
			// matches no constant and throws DefineException.
			if ( XmlCsvType.ROOT.getItem().equalsIgnoreCase( value ) ) {
				this.setType( configure, XmlCsvType.ROOT );
			} else if ( XmlCsvType.VALUE.getItem().equalsIgnoreCase( value ) ) {
				this.setType( configure, XmlCsvType.VALUE );
			} else if ( XmlCsvType.NODE.getItem().equalsIgnoreCase( value ) ) {
				this.setType( configure, XmlCsvType.NODE );
			} else if ( XmlCsvType.REF.getItem().equalsIgnoreCase( value ) ) {
				this.setType( configure, XmlCsvType.REF );
			} else if ( XmlCsvType.ATTR.getItem().equalsIgnoreCase( value ) ) {
				this.setType( configure, XmlCsvType.ATTR );
			} else {
				throw new DefineException( "not support type : " + value );
			}
		}
		
		/**
		 * For ATTR this writes class "XmlAttr", the type string of CvtType.VALUE and group "attr".
		 */
		public void setType( final Configure configure, final XmlCsvType xmlCsvType ) {
			configure.put( CvtKey.CLASS, xmlCsvType.getName() );
			configure.put( CvtKey.TYPE, xmlCsvType.getType() );
			configure.put( CvtKey.GROUP, xmlCsvType.getGroup() );
		}
	}
	
	static class ItemLoopProc implements CsvItemProc {
		// "1" marks a single occurrence; anything else means the node repeats
		public void proc( final Configure configure, final String key, final String value ) {
			if ( value.equals( "1" ) ) {
				configure.put(CvtKey.LOOP.getKey(), String.valueOf( false ) );
			} else {
				configure.put( CvtKey.LOOP.getKey(), String.valueOf( true ) );
			}
		}
	}

	static class ItemMutiKeyProc implements CsvItemProc {
		// value is either "key" or "ref:key"
		public void proc( final Configure configure, final String key, final String value ) {
			// For example, "a:b" gives REF "a" and KEY "b". "a:" loses its trailing empty part and
			// gives KEY "a", and "a:b:c" writes nothing.
			String[] keys = value.split( ":" );
			if ( keys.length == 1 ) {
				configure.put( CvtKey.KEY, keys[0] );
			} else if ( keys.length == 2 ) {
				configure.put( CvtKey.REF, keys[0] );
				configure.put( CvtKey.KEY, keys[1] );
			}
		}
	}
}
