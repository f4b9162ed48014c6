/*
 * Declares two package-visible boolean constants, both false.
 */
package com.belrefen.util.runner;

interface Macro {
	boolean IS_DEBUG = false;
	boolean IS_TEST = false;
}
