// Stand-in for the obfuscated type token "com.a.a.c.a_2": an anonymous subclass
// new a_2<X>() {} captures X, and b() gives it as a Type for com.a.a.e.a(String, Type).
package com.a.a.c;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a_2<T> {
    private final Type type;

    protected a_2() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type b() {
        return type;
    }
}
