/*
 * Base activity that fixes the display density at creation and offers view click handlers, an HTTP
 * request helper and null-check helpers. getOkHttpJsonRequest and postOkHttpJsonRequest set the
 * shared requestType field and then call request. request adds common fields, RSA-encrypts the
 * joined parameters, picks the cache mode and cache key, and runs the call. Its results go to an
 * OkHttpListener, whose Gson target type getCallbackDataType reads from the callback's generic
 * argument. Because requestType is an instance field read inside request, each setter must run
 * directly before request; a direct call to request reuses the method of the previous call.
 */
package com.brataza.app.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.request.BaseRequest;
import com.orhanobut.logger.Logger;
import com.brataza.app.Constant;
import com.brataza.app.model.BaseBeanModel;
import com.brataza.app.task.OkHttpListener;
import com.brataza.app.task.RequestCallBack;
import com.brataza.app.task.RequestCallBackImp;
import com.brataza.app.u.DataUtils;
import com.brataza.app.u.DispUtility;
import com.telnotec.rsautils.EncryptionUtils;
import com.telnotec.rsautils.RSAUtils;
import com.telnotec.utils.cmhlibrary.CommonHelperKt;
import com.telnotec.utils.cmhlibrary.PreferencesHelperKt;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 超级 Activity,所有Activity都需要继承
 */


public class SuperActivity extends FragmentActivity {
    /**
     * HTTP method for the next call: 0 means GET and any other value means POST. It is written
     * only by the two wrappers and read once in request.
     */
    private int requestType = 0;


    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        /**
         * 禁止改变DIP
         *
         */
        super.onCreate(savedInstanceState);
        DispUtility.disabledDisplayDpiChange(getResources());
    }

    /**
     * 返回键 ,默认布局中存在
     *
     * @param view
     */
    public void back(View view) {
        finish();
    }

    /**
     * 返回键，带进出场动画
     *
     * @param view
     */
    public void backAnim(View view) {
        // Plays any shared-element return transition before finishing; with none it behaves like
        // finish().
        finishAfterTransition();
    }


    /**
     * 空点击事件
     */
    public void emptyClick(View view) {
    }





    // Get 数据请求
    public void getOkHttpJsonRequest(String URL, Map<String, String> map, RequestCallBack callback) {
        requestType = 0;
        request(URL, map, callback);
    }

    // Post 数据请求
    public void postOkHttpJsonRequest(String URL, Map<String, String> map, RequestCallBack callback) {
        requestType = 1;
        request(URL, map, callback);
    }

    /**
     * 发送数据请求，参数经 RSA 加密后提交
     *
     * @param url 接口地址
     */
    public void request(String url, Map<String, String> map, RequestCallBack callBack) {

        // Resolved before any other work and may be null. That null is passed on to OkHttpListener
        // unchanged.
        Type type = getCallbackDataType(callBack);//获取类的泛型类型
        // Copying keeps the common fields out of the caller's map. A "NO_CACHE" marker, if
        // present, is copied too and sent with the other parameters.
        HashMap<String, String> hashMap = new HashMap<>(map);


        hashMap.put("deviceType", "1");
        hashMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        hashMap.put("appKey", EncryptionUtils.MD5(Constant.getAPI_KEY()));
        // The login, code and gate URLs go out without user identity. Every other URL gets the
        // stored uid and token, each defaulting to "" when nothing is stored.
        if (!url.equals(Constant.INSTANCE.getLogin()) && !url.equals(Constant.INSTANCE.getGET_CODE()) && !url.equals(Constant.INSTANCE.getGATE_URL())) {
          hashMap.put("user_id", PreferencesHelperKt.getCommonPreference("uid", ""));//user_id
          hashMap.put("user_token", PreferencesHelperKt.getCommonPreference("token", ""));//user_token
        }

        // 日志中不输出用户令牌
        HashMap<String, String> logParams = new HashMap<>(hashMap);
        logParams.remove("user_token");
        Logger.e("参数" + logParams);
        // The public key is loaded on every call, before the encryption that uses it.
        RSAUtils.loadPublicKey(Constant.PUBLIC_KEY);
        String params = "";
        try {
            // If encryption throws, the exception is swallowed and params keeps its initial value,
            // which is still sent below.
            params = RSAUtils.encryptWithRSA(transMap2String(hashMap));
        } catch (Exception e) {

        }


        // For non-gate URLs the whole payload is this one "params" field holding the ciphertext.
        HashMap<String, String> encryptedParams = new HashMap<>();
        encryptedParams.put("params", params);
        BaseRequest baseRequest ;
        if (requestType == 0) {
            baseRequest = OkHttpUtils.get(url);
        } else {
            baseRequest = OkHttpUtils.post(url);
        }

        CacheMode mCacheMode;

        // Only the key's presence counts, and it is checked on the caller's map. Its value is
        // ignored.
        if (map.containsKey("NO_CACHE")) {//是否允许缓存
            mCacheMode = CacheMode.NO_CACHE;
        } else {
            // Otherwise the call keeps the default mode of the newly built request.
            mCacheMode = baseRequest.getCacheMode();//默认模式
        }

        // The cache key is the URL. For excluded URLs whose params contain "type", the key is the
        // URL plus "type" and its value, e.g. ".../list" with type 3 becomes ".../listtype3", so
        // each type value has its own cache entry.
        String cacheKey = url;
        if (!cacheKey.equals(Constant.INSTANCE.getGATE_URL())) {
            for (String excludedUrl : Constant.INSTANCE.getEXCLUDE_CACHE_URL()) {
                if (excludedUrl.equals(url)) {
                    if (hashMap.containsKey("type")) {
                        cacheKey = cacheKey + "type" + hashMap.get("type");
                        break;
                    }
                }
            }
        }

        // Every URL except the gate URL sends the single encrypted field and returns here.
        if (!cacheKey.equals(Constant.INSTANCE.getGATE_URL())) {
            baseRequest.params(encryptedParams)
                    .cacheKey(cacheKey)
                    .cacheMode(mCacheMode)
                    .execute(new OkHttpListener(callBack, type, this));
            return;
        }

        // Only the gate URL reaches this point. It sends hashMap directly, so its common fields
        // travel unencrypted.
        baseRequest.params(hashMap)
                .cacheKey(cacheKey)
                .cacheMode(mCacheMode)
                .execute(new OkHttpListener(callBack, type, this));



    }

    /**
     * Joins entries as key=value pairs separated by "&", writing null values as empty and applying
     * no URL encoding. For example, {a=1, b=null} gives "a=1&b=" or "b=&a=1", depending on the
     * map's iteration order, and an empty map gives "".
     */
    public static String transMap2String(Map map) {
        java.util.Map.Entry entry;
        StringBuffer sb = new StringBuffer();
        //拼接
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            entry = (Map.Entry) iterator.next();
            sb.append(entry.getKey().toString());
            sb.append("=");
            sb.append(null == entry.getValue() ? "" : entry.getValue().toString());
            // The separator is added only when another entry follows, so the result never ends
            // with "&".
            sb.append(iterator.hasNext() ? "&" : "");
        }
        return sb.toString();
    }

    /**
     * 获取泛型类型
     *
     * @return
     */
    public Type getCallbackDataType(RequestCallBack callback) {

        // Every failure path ends in the catch below and yields null.
        try {
            ParameterizedType parameterizedType;
            // An anonymous subclass such as new RequestCallBackImp<Foo>(){} has a parameterized
            // superclass. A bare RequestCallBackImp has Object as its superclass, so the cast
            // throws and null is returned.
            if (callback instanceof RequestCallBackImp) {
                parameterizedType = (ParameterizedType) callback.getClass().getGenericSuperclass();
            } else {
                if (callback instanceof RequestCallBack) {
                    // For other implementations only the first implemented interface is read, so
                    // it must be RequestCallBack with a type argument.
                    parameterizedType = (ParameterizedType) callback.getClass().getGenericInterfaces()[0];
                } else {
                    // Reached only for a null callback; the dereference below then throws and
                    // lands in the catch.
                    parameterizedType = null;
                }
            }

            /**
             * 获取第一个泛型参数
             */
            return parameterizedType.getActualTypeArguments()[0];
        } catch (Exception e) {
            Logger.e("泛型异常请检查 " + e.toString());
            return null;
        }


    }

    /**
     * 判断是否为空
     *
     * @param is
     * @return
     */
    public boolean isNoNull(String is) {
        return DataUtils.isNotNull(is);
    }

    /**
     * 判断是否为空，为空提示信息
     *
     * @param is
     * @param cause
     * @return true为空，和isNoNull相反
     */
    public boolean isNullToast(String is, String cause) {
        // Returns the opposite of isNoNull, showing the cause as a toast when the string is empty.
        if (!DataUtils.isNotNull(is)) {
            CommonHelperKt.ShowToast(cause);
            return true;
        }
        return false;
    }

    /**
     * 判集合为空
     *
     * @param list
     * @return true为true 代表不为空
     */
    public boolean listIsNoNull(List list) {
        return DataUtils.listIsNoNull(list);
    }


    /**
     * 判断实体内数据是否为空
     *
     * @param model
     */
    public boolean dataIsNotNull(BaseBeanModel model) {
        return DataUtils.dataIsNotNull(model);
    }


}
