/*
 * No-op implementations of every callback; an anonymous subclass with a type argument lets
 * SuperActivity read T.
 */
package com.brataza.app.task;

public class RequestCallBackImp<T> implements RequestCallBack<T> {

    /**
     * Http 请求返回
     */

    @Override
    public void onHttpSuccess(T mData) {

    }

    @Override
    public void onEmptyData(T mData) {

    }

    @Override
    public void onStateError(int StateError, String error) {

    }

    @Override
    public void onHttpError(Exception e) {

    }

    @Override
    public void onJsonString(String data) {

    }
}
