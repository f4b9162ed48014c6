/*
 * Integer fields are boxed, so each one stays null until it is set.
 */
package com.altetra.bean;

import java.io.Serializable;

public class JsonIntegral implements Serializable{
    public Integer studentid;
    public Integer eventid;
    public String eventopt;
    public Integer platform;
}
