/*
 * Holds the status code and info text returned by an update check.
 */
package com.altetra.bean;

import java.io.Serializable;

/**
 * Description: 是否更新的返回实体类
 */

public class UpdateResponse implements Serializable {

    public int status;
    public String info;

}
