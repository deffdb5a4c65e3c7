package com.melvavio.cvt6.source;

import com.melvavio.cvt6.ClassException;
import com.melvavio.cvt6.ObjectInfo;

/**
 * Write side of a conversion: appended chunks are kept in order, and getSource joins them into one
 * array.
 */
public interface SourceOut {
	/**
	 * 获取整个字节缓冲
	 * 
	 * @return 字节
	 * @throws ClassException
	 *             转化异常
	 */
	public byte[] getSource() throws ClassException;

	/**
	 * 为字节缓冲追加一段
	 * 
	 * @param source
	 *            字节
	 * @throws ClassException
	 *             转化异常
	 */
	public void append(byte[] source) throws ClassException;

	public ObjectInfo getObjectInfo();

	public void setObjectInfo(ObjectInfo info);
}
