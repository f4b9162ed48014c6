package com.geetest.onepass;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK接口回调
 */
public abstract class BaseGOPListener {

    /**
     * 获取结果
     *
     * @param resultBody 校验结果明文
     */
    public abstract void gopOnResult(String resultBody);

    /**
     * 混合拉起验证
     *
     * @return 是否采用混合拉起: true是 false否 (默认: false)
     */
    public boolean gopOnDobble() {
        return false;
    }

    /**
     * 配置失败后的行为
     *
     * @return 失败时是否直接回调 gopOnSendMsg 而不再获取token: true是 false否 (默认: false)
     */
    public boolean gopOnDefaultSwitch() {
        return false;
    }

    /**
     * 配置加密方式
     *
     * @return 加密方式: SHA256 NONE(默认)
     */
    public String gopOnEncryption() {
        return "NONE";
    }

    /**
     * 获取一键登录结果
     *
     * @param isSuccess 一键登录结果
     * @param params    参数 (message_id, custom, phone, process_id)
     * @param result    附加信息
     */
    public abstract void gopOnSendMsg(boolean isSuccess, Map<String, String> params, JSONObject result);

    /**
     * 错误回调
     *
     * @param idOrInfo 错误码
     */
    public abstract void gopOnError(String idOrInfo);

    /**
     * 二次校验地址
     */
    public abstract String gopOnVerifyUrl();

    /**
     * 获取post表单Map参数(二选一)
     */
    public Map<String, String> gopOnVerifyUrlBody() {
        return null;
    }

    /**
     * 获取post json Map参数(二选一)
     */
    public Map<String, String> gopOnVerifyUrlJsonBody() {
        return null;
    }

    /**
     * 获取post Headers参数
     */
    public Map<String, String> gopOnVerifyUrlHeaders() {
        return null;
    }

    /**
     * 解析二次请求回参中的result
     *
     * @param jsonObject 二次请求回参
     */
    public int gopOnAnalysisVerifyUrl(JSONObject jsonObject) {
        int result = 1;
        try {
            result = jsonObject.getInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 未配置二次校验地址时回调请求参数
     *
     * @param bodyMap 请求参数
     */
    public void gopOnBody(Map<String, String> bodyMap) {
    }
}
