package com.melvavio.cvt6.source;

import com.melvavio.cvt6.ClassException;
import com.melvavio.cvt6.ObjectInfo;

/**
 * Read side of a conversion: setSource replaces the buffer, and getLeft returns the bytes not yet
 * consumed.
 */
public interface SourceIn {
	/**
	 * 设置字节缓冲　
	 * 
	 * @param source
	 *            字节
	 * @throws ClassException
	 *             转化异常
	 */
	public void setSource(byte[] source) throws ClassException;

	/**
	 * @return 剩余字节
	 * @throws ClassException
	 *             转化异常
	 */
	public byte[] getLeft() throws ClassException;

	public ObjectInfo getObjectInfo();

	public void setObjectInfo(ObjectInfo info);
}
