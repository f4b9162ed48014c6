/*
 * Empty serializable base type with a fixed serial version and no fields.
 */
package com.belrefen.glive.mode;

import java.io.Serializable;

public class GLiveModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
