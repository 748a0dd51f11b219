package com.huawei.api;

/**
 * Error of the static API. The type is one of the SMErrorMapping types; code and description are
 * looked up there.
 */
public class SMException extends Exception {

    private String errorType;

    private String errorCode;

    private String errorDesc;

    public SMException(String type) {
        super(type + ":" + SMErrorMapping.descMap.get(type));
        this.errorType = type;
        this.errorCode = (String) SMErrorMapping.codeMap.get(type);
        this.errorDesc = (String) SMErrorMapping.descMap.get(type);
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
