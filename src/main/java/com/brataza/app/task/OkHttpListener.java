/*
 * Receives the okhttputils callbacks for one request and turns the body into a String. It parses
 * that String with Gson into the type SuperActivity resolved and routes the outcome to a
 * RequestCallBack. Cache hits and network responses both go through setData, differing only in
 * their log label, while failures go to onError. When the owning activity is a BaseActivity, its
 * loading indicator for the URL is dismissed on both paths.
 */
package com.brataza.app.task;

import com.google.gson.JsonParseException;
import com.lzy.okhttputils.callback.AbsCallback;
import com.orhanobut.logger.Logger;
import com.brataza.app.base.BaseActivity;
import com.brataza.app.base.SuperActivity;
import com.brataza.app.model.BaseBeanModel;
import com.brataza.app.u.DataUtils;
import com.telnotec.utils.cmhlibrary.CommonHelperKt;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpListener extends AbsCallback {
    /**
     * Gson target type, which is null when SuperActivity could not read it from the callback.
     */
    Type mClassType;
    RequestCallBack callBack;//回调
    private SuperActivity mActivity;

    public OkHttpListener(RequestCallBack callBack, Type mClassType, SuperActivity mActivity) {
        this.callBack = callBack;
        this.mClassType = mClassType;
        this.mActivity = mActivity;
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        // The body is read once into a String, and network results reach onSuccess in this form.
        return response.body().string();
    }

    @Override
    public void onCacheSuccess(Object o, Call call) {
        // A cache hit: passing false only changes the log label.
        setData(o.toString(), call, false);
    }

    @Override
    public void onSuccess(Object o, Call call, Response response) {
        setData(o.toString(), call, true);
    }

    /**
     * 解析返回数据并分发到回调
     *
     * @param data
     */
    private void setData(String data, Call call, boolean fromNetwork) {
        String url = call.request().url().toString();
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).dismissNetLoading(url);
        }
        // The raw JSON is always delivered first. After that, exactly one of state error, success
        // or empty data follows, or onHttpError alone for a body that is empty or not of the type.
        callBack.onJsonString(data);
        BaseBeanModel baseMode;//原始数据
        try {
            // Gson returns null for an empty body, so the check below turns that case into a
            // JsonParseException and routes it to onHttpError.
            baseMode = DataUtils.getGson().fromJson(data, mClassType);
            if (baseMode == null) throw new JsonParseException("empty body");
        } catch (JsonParseException e) {
            Logger.e("JSON异常" + e.toString() + "\n" + url + "\n" + "接口数据" + data);
            callBack.onHttpError(e);
            return;
        }
        // A nonzero code also shows a toast of the message followed by the code, so message "fail"
        // with code 3 shows "fail3".
        if (baseMode.getStateCode() != 0) {//判断状态

            Logger.e("状态错误" + baseMode.toString());
            callBack.onStateError(baseMode.getStateCode(), baseMode.getErrorMsg());
            CommonHelperKt.ShowToast(baseMode.getErrorMsg() + "" + baseMode.getStateCode());
        } else if (DataUtils.entityIsNotNull(baseMode)) {//判断数据回调
            callBack.onHttpSuccess(baseMode);
        } else {
            callBack.onEmptyData(baseMode);
            Logger.e("无数据回调");
        }

        try {
            // Bodies under 2000 characters are pretty-printed with an indent of 1; longer ones are
            // logged compactly.
            if (data.length() < 2000) {
                Logger.e("接收" + (fromNetwork ? "网络请求" : "缓存") + "\n " + "接口地址 " + url + "\n" + "接口数据" + new JSONObject(data).toString(1));
            } else {
                Logger.e("接收" + (fromNetwork ? "网络请求" : "缓存") + "\n " + "接口地址 " + url + "\n" + "接口数据" + new JSONObject(data).toString());
            }
        } catch (Exception e) {
            Logger.e("JSON异常" + e.toString() + "\n" + url + "\n" + "接口数据" + data);
            // If the body cannot be read as a JSON object, logging fails here and onHttpError also
            // fires, after whichever callback above has already run.
            callBack.onHttpError(e);
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);

        // The error callback runs before the loading indicator is dismissed.
        callBack.onHttpError(e);

        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).dismissNetLoading(call.request().url().toString());
        }
        // If reading the response throws, for instance when it is null, the fallback logs only the
        // exception.
        try {
            Logger.e("onError" + e.toString() + "\n " + response.request().url() + "\n " + response.code());
        } catch (Exception e1) {
            Logger.e("出错了" + e.toString());
        }
    }


}
