/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.melvavio.comm.t24.api;

public class TestService  {
}
