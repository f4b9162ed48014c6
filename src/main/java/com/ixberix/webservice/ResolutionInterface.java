/*
 * Callback that takes a resolution value as a string through setResolution.
 */
package com.ixberix.webservice;

/**
 * 分辨率比例
 */

public interface ResolutionInterface {
	void setResolution(String resolution);
}
