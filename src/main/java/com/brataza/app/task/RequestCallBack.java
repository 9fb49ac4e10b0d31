/*
 * Callbacks OkHttpListener invokes for one request; T is the Gson target type SuperActivity reads.
 */
package com.brataza.app.task;

public interface RequestCallBack<T> {

    /**
     * Http 请求返回
     */

     void onHttpSuccess(T mData);

     void onEmptyData(T mData);

     void onStateError(int StateError, String error);

     void onHttpError(Exception e);

     void onJsonString(String data);
}
