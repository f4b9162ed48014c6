package com.geetest.onepass.device;

/**
 * The parameters of one one-pass login: the phone (plain and as each carrier wants it signed),
 * the carrier, the process id, the caller's custom value and how the phone is hashed.
 */
public class AuthRequest {

    private String operator;
    private String realOperator;
    private String custom;
    private String processId;
    private String phone;
    private String encryptedPhone;
    private String cmSignedPhone;
    private String processedPhone;
    private String appKey;
    private String timestamp;
    private String encryption;

    /** The carrier of the SIM as first set; the pre-gateway may redirect the flow to another. */
    public void setOperator(String operator) {
        if (this.realOperator == null) {
            this.realOperator = operator;
        }
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

    public String getCarrier() {
        return operator;
    }

    public String getRealOperator() {
        return realOperator;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneNumber() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEncryptedPhone() {
        return encryptedPhone;
    }

    public void setEncryptedPhone(String encryptedPhone) {
        this.encryptedPhone = encryptedPhone;
    }

    /** The phone as sent for China Mobile. */
    public String getCmSignedPhone() {
        return cmSignedPhone;
    }

    public void setCmSignedPhone(String cmSignedPhone) {
        this.cmSignedPhone = cmSignedPhone;
    }

    public String getCmPhone() {
        return cmSignedPhone;
    }

    /** The phone as sent for China Unicom. */
    public void setProcessedPhone(String processedPhone) {
        this.processedPhone = processedPhone;
    }

    public String getCuSignedPhone() {
        return processedPhone;
    }

    public String getCuPhone() {
        return processedPhone;
    }

    /** The phone as sent for China Telecom. */
    public String getCtPhone() {
        return encryptedPhone;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /** "SHA256" or "NONE". */
    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public String getAlgorithm() {
        return encryption;
    }

    public String getPhoneEncryptType() {
        return encryption;
    }
}
