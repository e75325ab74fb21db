/*
 * Captures a generic type at run time through the declared superclass of a subclass.
 */
package com.s1.json.core.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Carries a generic type to the JSON mapper: subclass it with the type as the argument, e.g.
 * {@code class BeanList extends TypeReference<List<Bean>> {}}.
 */
public abstract class TypeReference<T> {

	private final Type type;

	protected TypeReference() {
		// Needs a direct subclass with a concrete argument; a raw subclass, or one a level further
		// down, fails this cast.
		type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public Type getType() {
		return type;
	}
}
