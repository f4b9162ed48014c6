/*
 * Carries an add call's integer result with its status, code and message fields.
 */
package com.altetra.bean;

import java.io.Serializable;

public class AddResponse implements Serializable {
    public int result;
    public int status;//客户端和服务器端交互状态（0:1:2）
    public int http_code;//接口反馈状态
    public String info;//状态描述信息
}
