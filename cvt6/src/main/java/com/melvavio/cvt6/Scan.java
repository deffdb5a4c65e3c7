/*
 * Loads the Configure entries found at a given path.
 */
package com.melvavio.cvt6;

public interface Scan {

	Configure[] load(String path);
}
