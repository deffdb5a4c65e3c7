/*
 * Lists configuration key names for fixed-width components; LEN carries the key string "len".
 */
package com.melvavio.cvt6.component.fixlen;

import com.melvavio.cvt6.ConfigureKey;

public enum FixlenKey implements ConfigureKey {
	LEN("len");
	
	FixlenKey(String key){
		this.key = key;
	}
	
	private String key;
	
	public String getKey(){
		return key;
	}
}
