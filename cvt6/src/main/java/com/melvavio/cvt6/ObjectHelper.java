/*
 * Builds or reads a nested object graph through a stack of frames, each holding a class
 * description, the object being filled and the field name it takes in the frame below. Callers
 * push a root frame for a class, push one frame per nested field as they descend, read or write
 * string and string-array fields on the top frame, then pop back up, which stores each child
 * object into its parent's field. A field that cannot be resolved pushes a shared placeholder
 * frame, so pushes and pops stay paired and reads and writes on that branch do nothing.
 */
package com.melvavio.cvt6;

import com.melvavio.cvt6.field.ClassFieldInfo;

import java.lang.reflect.Array;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectHelper implements ObjectInfo {

	private static final Logger logger = LoggerFactory.getLogger(ObjectHelper.class);
	
	/**
	 * Narrows the marker interface back to this class: a null argument raises NotMatchException,
	 * and any other implementation raises ClassException carrying its runtime class.
	 */
	public static ObjectHelper instance(ObjectInfo objectInfo) throws ClassException, NotMatchException {
		if (null == objectInfo) {
			throw new NotMatchException("objectInfo is null ", true);
		}
		if (!(objectInfo instanceof ObjectHelper)) {
			throw new ClassException("objectInfo is not ObjectHelper", objectInfo.getClass());
		}
		return (ObjectHelper) objectInfo;
	}

	public ObjectHelper() {
	}

	/**
	 * Pushes a root frame with no field name; since no object is given, the frame creates a new
	 * instance from the class description.
	 */
	public ObjectHelper(final Class<?> clazz) throws ClassException {
		pushClass(clazz, null);
	}

	/**
	 * Pushes a root frame around the given object; a null object makes the frame create a new
	 * instance instead.
	 */
	public ObjectHelper(final Class<?> clazz, final Object object) throws ClassException {
		pushClass(clazz, object, null);
	}

	public void pushClass(final ClassInfo classInfo, final String name) throws ClassException {
		pushClass(classInfo, null, name);
	}

	public void pushClass(final ClassInfo classInfo, final Object object, final String name) throws ClassException {
		pushClass(getStack(), classInfo, object, name);
	}

	public void pushClass(final Class<?> clazz, final String name) throws ClassException {
		pushClass(clazz, null, name);
	}

	public void pushClass(final Class<?> clazz, final Object object, final String name) throws ClassException {
		pushClass(ClassInfoRepertory.get(clazz), object, name);
	}

	private void pushClass(final Stack<ClassObjectInfo> stack, final ClassInfo classInfo, final Object object,
			final String name) throws ClassException {
		pushClass(stack, new ClassObjectInfo(classInfo, object, name));
	}

	private void pushClass(final Stack<ClassObjectInfo> stack, final ClassObjectInfo classObjectInfo) {
		stack.push(classObjectInfo);
	}

	public void setFieldObject(final String name, final Object value) {
		this.setFieldObject(name, getClassObjectInfo(), value);
	}

	/**
	 * Writes text into the named field of the top frame's object. A String field takes the value
	 * as is; a CvtObject subtype field gets an object built by CvtObjectHelper, but null or empty
	 * text leaves the field unchanged; any other field type throws. An empty stack, a placeholder
	 * top or an unknown field name is ignored.
	 */
	public void setFiledString(final String name, final String value) throws ClassException {
		final ClassObjectInfo classObjectInfo = getClassObjectInfo();
		if ((null == classObjectInfo) || (NO_FIELD_CLASS_INFO == classObjectInfo)) {
			return;
		}
		final ClassFieldInfo classFieldInfo = classObjectInfo.classInfo.getFieldInfo(name);
		if (null == classFieldInfo) {
			return;
		}
		final Class<?> fieldClass = classFieldInfo.getFieldClass();
		if (fieldClass == String.class) {
			this.setFieldObject(name, getClassObjectInfo(), value);
		} else if (CvtObject.class.isAssignableFrom(fieldClass)) {
			if ((null == value) || (value.length() <= 0)) {
				return;
			}
			this.setFieldObject(name, getClassObjectInfo(),
					CvtObjectHelper.genCvtObject(value, (Class<? extends CvtObject>) fieldClass));
		} else {
			throw new ClassException("not support", fieldClass);
		}
	}

	/**
	 * Array form of setFiledString: the field must be an array type or ClassException is thrown. A
	 * String[] field receives the caller's array itself; for a CvtObject component type each
	 * element is converted in order, so two strings into a field of type T[] yield a T[2]. A null
	 * values array is ignored.
	 */
	public void setFiledListString(final String name, final String values[]) throws ClassException {
		final ClassObjectInfo classObjectInfo = getClassObjectInfo();
		if ((null == classObjectInfo) || (NO_FIELD_CLASS_INFO == classObjectInfo)) {
			return;
		}
		final ClassFieldInfo classFieldInfo = classObjectInfo.classInfo.getFieldInfo(name);
		if (null == classFieldInfo) {
			return;
		}
		if (null == values) {
			return;
		}
		final Class<?> arrayClass = classFieldInfo.getFieldClass();
		if (!arrayClass.isArray()) {
			throw new ClassException("not support", arrayClass);
		}
		final Class<?> fieldClass = arrayClass.getComponentType();
		if (fieldClass == String.class) {
			this.setFieldObject(name, getClassObjectInfo(), values);
		} else if (CvtObject.class.isAssignableFrom(fieldClass)) {
			// Array.newInstance builds an array of the exact component class, so the field accepts
			// it and the cast to CvtObject[] holds through array covariance.
			final CvtObject[] cvtObjects = (CvtObject[]) Array.newInstance(fieldClass, values.length);
			for (int i = 0; i < values.length; i++) {
				cvtObjects[i] = CvtObjectHelper.genCvtObject(values[i], (Class<? extends CvtObject>) fieldClass);
			}
			this.setFieldObject(name, getClassObjectInfo(), cvtObjects);
		} else {
			throw new ClassException("not support", fieldClass);
		}
	}

	/**
	 * Every field write passes through here, so writes aimed at a placeholder frame or an empty
	 * stack are dropped.
	 */
	private void setFieldObject(final String name, final ClassObjectInfo classObjectInfo, final Object value) {
		if ((null == classObjectInfo) || (NO_FIELD_CLASS_INFO == classObjectInfo)) {
			return;
		}
		classObjectInfo.classInfo.set(classObjectInfo.object, name, value);
	}

	/**
	 * Reverse of setFiledString: returns a String field as stored, or a CvtObject field's original
	 * text via getOrgValue. Returns null for an empty stack, a placeholder top, an unknown field
	 * or an unset value.
	 */
	public String getFieldString(final String name) throws ClassException {
		final ClassObjectInfo classObjectInfo = getClassObjectInfo();
		if ((null == classObjectInfo) || (NO_FIELD_CLASS_INFO == classObjectInfo)) {
			return null;
		}
		final ClassFieldInfo classFieldInfo = classObjectInfo.classInfo.getFieldInfo(name);
		if (null == classFieldInfo) {
			return null;
		}
		final Class<?> fieldClass = classFieldInfo.getFieldClass();
		String value = null;
		if (fieldClass == String.class) {
			value = (String) getFieldObject(getClassObjectInfo(), name);
		} else if (CvtObject.class.isAssignableFrom(fieldClass)) {
			final CvtObject cvtObject = (CvtObject) getFieldObject(getClassObjectInfo(), name);
			if (null == cvtObject) {
				return null;
			}
			value = cvtObject.getOrgValue();
		} else {
			throw new ClassException("not support", fieldClass);
		}
		return value;
	}

	/**
	 * Reverse of setFiledListString; a null or zero-length CvtObject array yields null rather than
	 * an empty array, while a String[] field is returned as stored.
	 */
	public String[] getFiledListString(final String name) throws ClassException {
		final ClassObjectInfo classObjectInfo = getClassObjectInfo();
		if ((null == classObjectInfo) || (NO_FIELD_CLASS_INFO == classObjectInfo)) {
			return null;
		}
		final ClassFieldInfo classFieldInfo = classObjectInfo.classInfo.getFieldInfo(name);
		if (null == classFieldInfo) {
			return null;
		}
		final Class<?> arrayClass = classFieldInfo.getFieldClass();
		if (!arrayClass.isArray()) {
			throw new ClassException("not support", arrayClass);
		}
		final Class<?> fieldClass = arrayClass.getComponentType();
		if (fieldClass == String.class) {
			return (String[]) getFieldObject(getClassObjectInfo(), name);
		} else if (CvtObject.class.isAssignableFrom(fieldClass)) {
			final CvtObject[] cvtObjects = (CvtObject[]) getFieldObject(getClassObjectInfo(), name);
			if ((null == cvtObjects) || (cvtObjects.length == 0)) {
				return null;
			}
			final String[] values = new String[cvtObjects.length];
			for (int i = 0; i < values.length; i++) {
				values[i] = cvtObjects[i].getOrgValue();
			}
			return values;
		} else {
			throw new ClassException("not support", fieldClass);
		}
	}

	private Object getFieldObject(final ClassObjectInfo classObjectInfo, final String name) {
		if ((null == classObjectInfo) || (NO_FIELD_CLASS_INFO == classObjectInfo)) {
			return null;
		}
		return classObjectInfo.classInfo.get(classObjectInfo.object, name);
	}

	/**
	 * Descends into the named field with a fresh object: passing null makes the new frame create
	 * an instance, so any value already in the field is not reused. A null or empty name pushes
	 * nothing, and popField skips the same names, which keeps the pair balanced.
	 */
	public void pushFieldClass(final String name) throws FieldException {
		if ((null == name) || (name.length() == 0)) {
			return;
		}
		final Stack<ClassObjectInfo> stack = getStack();
		pushField(stack, name, null);
	}

	public Class<?> getFieldClass(final String name) {
		final ClassObjectInfo classObjectInfo = getClassObjectInfo();
		if ((null == classObjectInfo) || (NO_FIELD_CLASS_INFO == classObjectInfo)) {
			return null;
		}
		final ClassFieldInfo fieldInfo = classObjectInfo.classInfo.getFieldInfo(name);
		if (null == fieldInfo) {
			return null;
		}
		return fieldInfo.getFieldClass();
	}

	/**
	 * Descends into the named field reusing its current value and returns that value; it is null
	 * when the field was unset, even though the pushed frame then holds a newly created instance.
	 */
	public Object pushFieldClassAndObject(final String name) throws FieldException {
		if ((null == name) || (name.length() == 0)) {
			return null;
		}
		final Stack<ClassObjectInfo> stack = getStack();
		final ClassObjectInfo classObjectInfo = getClassObjectInfo(stack);
		final Object object = getFieldObject(classObjectInfo, name);
		pushField(stack, name, object);
		return object;
	}

	/**
	 * With an empty stack nothing is pushed. A ClassException raised while building the new frame
	 * is rethrown as FieldException carrying the field.
	 */
	private void pushField(final Stack<ClassObjectInfo> stack, final String name, final Object object)
			throws FieldException {
		final ClassObjectInfo classObjectInfo = getClassObjectInfo(stack);

		if ((null == classObjectInfo) || (null == name) || (name.length() == 0)) {
			return;
		}

		if (NO_FIELD_CLASS_INFO == classObjectInfo) {
			// 父field本身不存在，继续压入占位对象；
			pushClass(stack, NO_FIELD_CLASS_INFO);
			return;
		}
		final ClassFieldInfo fieldInfo = classObjectInfo.classInfo.getFieldInfo(name);

		// 父field中查找不到指定子field，打印提示信息并压入占位对象
		if (null == fieldInfo) {
			logger.warn("field:{} is not find in class:{}", name, classObjectInfo.object.getClass());
			pushClass(stack, NO_FIELD_CLASS_INFO);
			return;
		}
		final ClassInfo classInfo = fieldInfo.getClassInfo();

		// 父field中查找到了，但该字段没有对应的ClassInfo，抛出异常提示；
		if (null == classInfo) {
			throw new FieldException(name + " is " + fieldInfo.getFieldClass(), fieldInfo.getField());
		} else {
			try {
				pushClass(stack, classInfo, object, name);
			} catch (ClassException e) {
				throw new FieldException(e, fieldInfo.getField());
			}
		}
	}

	/**
	 * Swaps the object held by the top frame and returns the one it replaces; it expects a
	 * non-empty stack.
	 */
	public Object setFieldObject(final Object object) {
		final ClassObjectInfo classObjectInfo = this.getClassObjectInfo();
		final Object ret = classObjectInfo.object;
		classObjectInfo.object = object;
		return ret;
	}

	/**
	 * Pops the child frame and stores its object into the field called name on the frame now on
	 * top; name must be the one used when the child was pushed.
	 */
	public void popField(final String name) {
		if ((null == name) || (name.length() == 0)) {
			return;
		}
		final Stack<ClassObjectInfo> stack = getStack();

		final Object value = popObject(stack);
		final ClassObjectInfo classObjectInfo = getClassObjectInfo(stack);

		this.setFieldObject(name, classObjectInfo, value);
	}

	public Object popObject() {
		return popObject(getStack());
	}

	private Object popObject(final Stack<ClassObjectInfo> stack) {
		final ClassObjectInfo classObjectInfo = pop(stack);
		if (null == classObjectInfo) {
			return null;
		}
		return classObjectInfo.object;
	}

	public void pop() {
		pop(getStack());
	}

	/**
	 * Returns null on an empty stack instead of letting Stack.pop throw EmptyStackException.
	 */
	private ClassObjectInfo pop(final Stack<ClassObjectInfo> stack) {
		ClassObjectInfo classObjectInfo;
		if (stack.isEmpty()) {
			classObjectInfo = null;
		} else {
			classObjectInfo = stack.pop();
		}
		return classObjectInfo;
	}

	private Stack<ClassObjectInfo> getStack() {
		return stack;
	}

	private ClassObjectInfo getClassObjectInfo(final Stack<ClassObjectInfo> stack) {
		ClassObjectInfo classObjectInfo;
		if (stack.isEmpty()) {
			classObjectInfo = null;
		} else {
			classObjectInfo = stack.peek();
		}
		return classObjectInfo;
	}

	private ClassObjectInfo getClassObjectInfo() {
		return getClassObjectInfo(getStack());
	}

	/**
	 * Unwinds every frame, writing each named frame's object into the field of the frame beneath
	 * it, and returns the bottom frame's object. With frames root then address named addr, address
	 * is stored into root.addr and root is returned. Returns null if the stack is already empty.
	 */
	public Object popObjectFull() {
		final Stack<ClassObjectInfo> stack = getStack();
		Object ret = null;
		while (!stack.isEmpty()) {
			final ClassObjectInfo fieldClassObjectInfo = pop(stack);
			final ClassObjectInfo classObjectInfo = getClassObjectInfo(stack);
			if ((null != fieldClassObjectInfo.name) && (classObjectInfo != null)) {
				this.setFieldObject(fieldClassObjectInfo.name, classObjectInfo, fieldClassObjectInfo.object);
			} else {
				ret = fieldClassObjectInfo.object;
			}
		}
		return ret;
	}

	/**
	 * One stack frame: the class description, the object being filled, and the field name it is
	 * stored under in the frame below, null for a root.
	 */
	private static class ClassObjectInfo {
		private ClassInfo classInfo = null;

		private Object object = null;

		private String name = null;

		private ClassObjectInfo() {
		}

		/**
		 * With no object supplied, a new instance is made from the class description, so pushing a
		 * class also constructs it; a failure there surfaces as ClassException.
		 */
		private ClassObjectInfo(final ClassInfo classInfo, final Object object, final String name)
				throws ClassException {
			this.classInfo = classInfo;
			if (null != object) {
				this.object = object;
			} else {
				this.object = classInfo.newInstance();
			}
			this.name = name;
		}
	}

	/**
	 * Per-helper frame stack; its top frame is the one every get and set acts on.
	 */
	private Stack<ClassObjectInfo> stack = new Stack<ClassObjectInfo>();
	
	/**
	 * Shared placeholder whose members are all null, recognised by identity; it stands in for
	 * fields that cannot be resolved so later pops stay matched.
	 */
	private static final ClassObjectInfo NO_FIELD_CLASS_INFO = new ClassObjectInfo(); 
}
