/*
 * Wraps a HomeBeanChild list that starts empty rather than null.
 */
package com.altetra.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeTab  implements Serializable {
    public List<HomeBeanChild> lists = new ArrayList<>();
}
