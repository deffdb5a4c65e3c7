package com.melvavio.cvt6.source;

import com.melvavio.cvt6.NotMatchException;

/**
 * 配合StringSourceIn进行转化字符串的帮助方法
 */
public class StringSourceHelper {
	/**
	 * @param in
	 *            字节缓冲
	 * @return 从当前offset到最大字节的String
	 */
	public static String getLeftString(StringSourceIn in) {
		return new String(in.getLeft(), in.getCharset());
	}

	/**
	 * @param in
	 *            字节缓冲
	 * @return 从当前offset到最大字节的byte[]
	 */
	public static byte[] getLeft(StringSourceIn in) {
		return in.getLeft();
	}

	/**
	 * 消费认证字符串
	 * 
	 * @param in
	 *            字节缓冲
	 * @param buffer
	 *            认证字符串
	 * @return 认证成功..验证通过并且消费, 认证失败..不消费..
	 */
	public static boolean consumeMatchString(StringSourceIn in, String buffer) {
		// Mark the offset so a failed match can roll back to it; this overwrites any earlier save
		// point.
		in.save();

		try {
			byte[] dest = in.consume(buffer.getBytes(in.getCharset()).length);

			if (buffer.equals(new String(dest, in.getCharset()))) {
				return true;
			}

			in.resume();
		} catch (NotMatchException e) {
			in.resume();
		}

		return false;
	}

	/**
	 * @param in
	 *            字节缓冲
	 * @param buffer
	 *            结尾字符串
	 * @return 从当前offset到结尾字符串前的byte[], 并移动offset, 找不到结尾..null
	 */
	public static byte[] getEndWith(StringSourceIn in, String buffer) {
		byte[] end = buffer.getBytes(in.getCharset());

		int match = 0;

		// offset is relative to the current read position, and getOffset returns null past the
		// last byte, which ends the loop.
		for (int offset = 0; true; offset += 1) {
			Byte one = in.getOffset(offset);

			if (null == one) {
				// The buffer ran out before a full match, so nothing is consumed.
				return null;
			}

			if (one == end[match]) {
				match += 1;
			} else {
				// 回到本次匹配起点的下一个字节重新匹配
				offset -= match;
				match = 0;
			}

			if (match >= end.length) {
				try {
					// offset points at the last byte of the end string, so only the bytes before
					// it are taken and the end string stays unread. E.g. with end "AB" at relative
					// 3..4, offset is 4 and 3 bytes are consumed.
					return in.consume(offset + 1 - end.length);
				} catch (NotMatchException e) {
					return null;
				}
			}
		}
	}

	/**
	 * @param in
	 *            字节缓冲
	 * @param length
	 *            字符数
	 * @return 从当前offset取出的String, 并移动offset
	 * @throws NotMatchException
	 *             字符数不足
	 */
	public static String getString(StringSourceIn in, int length)
			throws NotMatchException {
		byte[] out = in.consume(length);

		return new String(out, in.getCharset());
	}

	/**
	 * @param in
	 *            字节缓冲
	 * @param length
	 *            字节长度
	 * @return 从当前offset取出的int, 并移动offset
	 * @throws NotMatchException
	 *             字节不足
	 */
	public static int consumeInt(StringSourceIn in, int length)
			throws NotMatchException {
		byte[] dest = in.consume(length);

		// Decoded with the platform default charset; non-numeric text throws NumberFormatException
		// after the bytes are already consumed.
		return Integer.parseInt(new String(dest));
	}
}
