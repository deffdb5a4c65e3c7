/*
 * Maps a fixed-width numeric field of len bytes: parse strips leading '0' bytes, and gen
 * right-aligns the value behind '0' padding.
 */
package com.melvavio.cvt6.component.fixlen;

import com.melvavio.cvt6.ComponentStringSource;
import com.melvavio.cvt6.NotMatchException;
import com.melvavio.cvt6.annotation.Cfg;
import com.melvavio.cvt6.source.StringSourceIn;
import com.melvavio.cvt6.source.StringSourceOut;

import java.util.Arrays;

public class FixlenNumber extends ComponentStringSource {
	@Cfg	protected int len;
	final static byte zero = (byte) '0';
	
	public void setLen(int len) {
		this.len = len;
	}
	
	@Override
	public byte[] parse(StringSourceIn source) throws NotMatchException {
		byte[] ret = null;
		byte[] out = source.consume(len);
		
		// Finds the first non-'0' byte, e.g. "00120" gives "120"; an all-'0' field leaves ret
		// null.
		for(int i = 0; i < len; ++i){
			if(out[i] != zero){
				ret = Arrays.copyOfRange(out, i, len);
				break;
			}
		}
		
		return ret;
	}

	@Override
	public void gen(StringSourceOut source, byte[] value) {
		// A value longer than len keeps only its first len bytes; padding is written before the
		// value, e.g. len 5 and "12" give "00012".
		int length = (null == value) ? 0 : ((value.length > len) ? len: value.length);
		
		int left = len - length;
		
		if(left > 0) {
			byte [] out = new byte[left];
			Arrays.fill(out, zero);
			source.append(out);
		}

		if(length > 0)
			source.append(Arrays.copyOf(value, length));
	}

}
