/*
 * Runs a fixed sequence of child component helpers over one shared source, in array order, both
 * when parsing and when generating. The byte-level entry points wrap raw input in a
 * StringSourceIn, or collect output in a StringSourceOut, bound to the given charset and
 * ObjectInfo, then drive the same sequence. A null helper array turns every method into a no-op.
 */
package com.melvavio.cvt6.help.component;

import com.melvavio.cvt6.ComponentHelper;
import com.melvavio.cvt6.NotMatchException;
import com.melvavio.cvt6.ObjectInfo;
import com.melvavio.cvt6.source.SourceIn;
import com.melvavio.cvt6.source.SourceOut;
import com.melvavio.cvt6.source.StringSourceIn;
import com.melvavio.cvt6.source.StringSourceOut;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 孩子节点操作器
 */
public class ChildComponentHelper implements ComponentHelper {

	private ComponentHelper[] componentHelpers;
	
	public ChildComponentHelper(ComponentHelper[] componentHelpers) {
		this.componentHelpers = componentHelpers;
	}
	
	/**
	 * 解析孩子节点的数据
	 * @param source 未解析数据
	 * @throws NotMatchException
	 */
	@Override
	public void parse(SourceIn source) throws NotMatchException {
		if (null == componentHelpers) {
			return;
		}
		
		// All children share the one source, so they run strictly in definition order, and an
		// exception from one stops the ones after it.
		for (ComponentHelper componentHelper : componentHelpers) {
			componentHelper.parse(source);
		}
	}

	/**
	 * 解析入口
	 * @param source 数据源
	 * @param charset 数据编码格式
	 * @param objectInfo 类对象
	 * @throws NotMatchException
	 */
	public void parse(byte[] source, Charset charset, ObjectInfo objectInfo)
			throws NotMatchException {

		// A null input returns before any source is built or any child runs.
		if (null == source || null == componentHelpers) {
			return;
		}

		StringSourceIn stringSource = new StringSourceIn(charset, objectInfo);
		stringSource.setSource(source);

		parse(stringSource);
	}

	@Override
	public String toString() {
		return "ChildComponentHelper [componentHelpers="
				+ Arrays.toString(componentHelpers) + "]";
	}

	/**
	 * 生成孩子数据
	 * @param source 数据指针
	 * @throws NotMatchException 生成不匹配异常
	 */
	@Override
	public void gen(SourceOut source) throws NotMatchException {
		if (null == componentHelpers) {
			return;
		}
		
		for (ComponentHelper componentHelper : componentHelpers) {
			componentHelper.gen(source);
		}
	}

	/**
	 * 生成配置树对应数据
	 * @param charset 编码类型
	 * @param objectInfo 类对象
	 * @return 报文
	 * @throws NotMatchException 生成数据异常
	 */
	public byte[] gen(Charset charset, ObjectInfo objectInfo)
			throws NotMatchException {

		// Returns null rather than empty bytes when there are no children, so callers see two
		// kinds of empty result.
		if (null == componentHelpers) {
			return null;
		}

		StringSourceOut stringSource = new StringSourceOut(charset, objectInfo);
		gen(stringSource);

		// The bytes are read only after every child has appended its part.
		return stringSource.getSource();
	}
}
