/*
 * Holds two values set once at construction; it defines no equals or hashCode, so two pairs are
 * equal only when they are the same object.
 */
package com.melvavio.service.common;

public class BiObject<A, B> {
    private final A first;
    private final B second;

    public BiObject(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
