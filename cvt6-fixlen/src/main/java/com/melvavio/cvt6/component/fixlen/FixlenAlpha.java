/*
 * Maps a fixed-width text field of len bytes: parse strips trailing spaces, and gen writes the
 * value left-aligned, then pads with spaces.
 */
package com.melvavio.cvt6.component.fixlen;

import com.melvavio.cvt6.ComponentStringSource;
import com.melvavio.cvt6.NotMatchException;
import com.melvavio.cvt6.annotation.Cfg;
import com.melvavio.cvt6.source.StringSourceIn;
import com.melvavio.cvt6.source.StringSourceOut;

import java.util.Arrays;

public class FixlenAlpha extends ComponentStringSource {
	@Cfg protected int len;
	final static byte space = (byte) ' ';
	
	public void setLen(int len) {
		this.len = len;
	}

	@Override
	public byte[] parse(StringSourceIn source) throws NotMatchException {
		byte[] out = source.consume(len);
		
		// An all-space field never breaks the loop, so it comes back untrimmed at len bytes.
		for(int i = len - 1; i >= 0; --i){
			if(out[i] != space){
				out = Arrays.copyOf(out, i + 1);
				break;
			}
		}
		
		return out;
	}

	@Override
	public void gen(StringSourceOut source, byte[] value) {
		// A null value counts as empty; e.g. with len 5, "abcdefg" is cut to "abcde", and "ab" is
		// written as "ab" plus three spaces.
		int length = (null == value) ? 0 : ((value.length > len) ? len: value.length);
		
		if(length > 0)
			source.append(Arrays.copyOf(value, length));
		
		int left = len - length;
		if(left > 0) {
			byte [] out = new byte[left];
			Arrays.fill(out, space);
			source.append(out);
		}
	}
	
}
