/*
 * Base shape for parsed responses: a state code, which OkHttpListener treats as success only when
 * it is 0, and an error message that defaults to "".
 */
package com.brataza.app.model;

/**
 * 验证返回过来的基本数据
 */


public class BaseBeanModel {
    
/**
 * StateCode
 */
    private int code;
    private String msg = "";

    public String getErrorMsg() {
        return msg;
    }

    public void setErrorMsg(String msg) {
        this.msg = msg;
    }

    public int getStateCode() {
        return code;
    }

    public void setStateCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "BaseBeanModel{" +
                "errorMsg='" + msg + '\'' +
                ", stateCode=" + code +
                "'," +
                "getData='" + getData().toString() + '\'' +
               '}';
    }

    /**
     * Subclasses override this to expose their payload; toString calls toString() on the result.
     */
    public Object getData(){return "";}
}
