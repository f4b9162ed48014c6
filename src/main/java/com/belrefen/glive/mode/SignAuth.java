/*
 * Serializable sign-in authentication record: member, class, classroom and schedule ids plus a
 * sign flag.
 */
package com.belrefen.glive.mode;

import java.io.Serializable;

/**
 * 签到认证
 */
public class SignAuth implements Serializable {
    private static final long serialVersionUID = 1L;

    public String member_id;
    public String gl_schedule_id;
    public String class_id;
    public String schedule_id;
    public String classroom_id;
    public int is_sign;
}
