/*
 * Package-private compile-time flags, both false; interface fields are implicitly public static
 * final.
 */
package com.belrefen.util.pub;

interface Macro {
	boolean IS_DEBUG = false;
	boolean IS_TEST = false;
}
