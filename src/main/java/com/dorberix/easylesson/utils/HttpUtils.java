/*
 * Sends GET requests to a JSON backend through one lazily created Volley RequestQueue, building
 * each query from the shared commonParams map followed by per-call business parameters. Four of
 * the five callback overloads check the reply's "status": "success" goes to onSuccess, an
 * errorMessage containing "invalid_stoken" goes with the built URL to BaseApplication.httpRetry,
 * and anything else goes to onFail. One overload blocks its caller on a CountDownLatch, receives
 * the reply through the static result field and parses it with Gson into a TypeToken. getBeanList
 * turns a reply's "data" field into a list inside a Result.
 */
package com.dorberix.easylesson.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.Result;
import com.dorberix.easylesson.ui.base.BaseApplication;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP帮助类
 */
public class HttpUtils {

    // 请求队列
    private static RequestQueue requestQueue;
    
    // 默认的公用参数
    public static Map<String, Object> commonParams = new HashMap<String, Object>();
    
    /**
     * Raw reply text passed from a listener to the blocking overload. It is written before the
     * latch opens and read after it. All calls of that overload share it.
     */
    static String result = "";

    /**
     * Replaced by a new instance on each blocking call; listeners use it to build the error
     * payload.
     */
    static Gson gson = null;

    // 服务器地址
    private static final String ServerUrl = System.getProperty("easylesson.server", "https://api.lesson-host.example/v2/");


    /**
     * 发起GET请求，拼接公用参数与业务参数(UTF-8编码)
     *
     * @param context  (context是这些请求是在那个Activity或Fragment或其他中发送的，这个表明这些请求是依附在context 的对象上的)
     * @param path     请求的URL 路径
     * @param callback 请求返回结果的回调接口
     */
    public static void requestPreTxServer(final Context context, final String path, final Map<String, Object> bizTextParams, final RequestCallback callback) {
        try {
            // Plain concatenation: with the default base, which ends in "v2/", the path
            // "lesson/list" is appended directly after that slash.
            String url = ServerUrl + path;
            // Common parameters always come first. If commonParams is empty, the query becomes
            // "path?&id=3" when business parameters exist.
            url += "?" + pkgParam(commonParams, false);
            System.out.println("bizTextParams->" + bizTextParams);
            if (bizTextParams != null) {
                url += "&" + pkgParam(bizTextParams, false);
            }
            System.out.println("requestPreTxServer 入参=》" + url);

            // Holds the full URL, with both parameter sets, for the invalid_stoken hand-off.
            final String finalUrl = url;
            // Each request times out after 5000 ms and retries once. DefaultRetryPolicy adds
            // timeout × 1.0, so the retry waits 10000 ms.
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                System.out.println("response json->" + response);
                                // org.json's getString throws when "status" is missing. The catch
                                // below then only prints the error, so no callback runs.
                                if ("success".equals(response.getString("status"))) {
                                    if (callback != null) {
                                        callback.onSuccess(response);
                                    }
                                } else {
                                    if (callback != null) {
                                    	// A missing errorMessage also throws in getString. That
                                    	// ends in the catch, so neither the retry nor onFail runs.
                                    	if (response.getString("errorMessage")!=null && response.getString("errorMessage").contains("invalid_stoken")){
                                    		// Passes the already-built URL and the original
                                    		// business params; BaseApplication decides what to do
                                    		// with them.
                                    		BaseApplication.getInstance().httpRetry(context, finalUrl, bizTextParams, callback);
                                    	}else{
                                        // Both fields are read with getString, so a reply without
                                        // errorCode also lands in the catch instead of reaching
                                        // onFail.
                                        callback.onFail(response.getString("errorCode"), response.getString("errorMessage"));
                                    	}
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Transport errors never reach onFail or onSuccess. The toast, shown
                            // only when a callback was given, is the only signal.
                            if (callback != null) {
                                Toast.makeText(context, "网络繁忙,请稍后再试....", Toast.LENGTH_LONG).show();
                            }
                            if (error instanceof NetworkError) {
                            } else if (error instanceof ClientError) {
                            } else if (error instanceof ServerError) {
                            } else if (error instanceof AuthFailureError) {
                            } else if (error instanceof ParseError) {
                            } else if (error instanceof NoConnectionError) {
                            } else if (error instanceof TimeoutError) {
                            }
                        }
                    });

            // 设置超时处理
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

            // The queue is created from the first caller's context and then reused by every
            // overload. Volley.newRequestQueue starts it at once.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            // 发送请求
            requestQueue.add(jsonObjRequest);
        } catch (Exception e) {
            // Catches failures while building the request, such as an encoding error from
            // pkgParam. Nothing is sent, and the callback is not called.
            if (callback != null) {
                Toast.makeText(context, "网络繁忙,请稍后再试....", Toast.LENGTH_LONG).show();
            }
        }
    }
    

    /**
     * 对给定的完整URL追加业务参数后发起GET请求
     *
     * @param context  (context是这些请求是在那个Activity或Fragment或其他中发送的，这个表明这些请求是依附在context 的对象上的)
     * @param url      请求的完整URL
     * @param callback 请求返回结果的回调接口
     */
    public static void requestPreTxServer1(final Context context, String url, final Map<String, Object> bizTextParams, final RequestCallback callback) {
        try {
            // The URL is used as given, without commonParams. It must already contain '?', because
            // business parameters are added after '&': "a/b?x=1" with {id=3} becomes
            // "a/b?x=1&id=3".
            if (bizTextParams != null) {
                url += "&" + pkgParam(bizTextParams, false);
            }

            final String finalUrl = url;
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                System.out.println("response json->" + response);
                                if ("success".equals(response.getString("status"))) {
                                    if (callback != null) {
                                        callback.onSuccess(response);
                                    }
                                } else {
                                    if (callback != null) {
                                    	if (response.getString("errorMessage")!=null && response.getString("errorMessage").contains("invalid_stoken")){
                                    		// Same status handling as the first overload, but the
                                    		// hand-off URL is the caller's URL plus business
                                    		// parameters.
                                    		BaseApplication.getInstance().httpRetry(context, finalUrl, bizTextParams, callback);
                                    	}else{
                                        callback.onFail(response.getString("errorCode"), response.getString("errorMessage"));
                                    	}
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (callback != null) {
                                // As above, transport errors only show a toast and call no
                                // callback method.
                                Toast.makeText(context, "网络繁忙,请稍后再试....", Toast.LENGTH_LONG).show();
                            }
                            if (error instanceof NetworkError) {
                            } else if (error instanceof ClientError) {
                            } else if (error instanceof ServerError) {
                            } else if (error instanceof AuthFailureError) {
                            } else if (error instanceof ParseError) {
                            } else if (error instanceof NoConnectionError) {
                            } else if (error instanceof TimeoutError) {
                            }
                        }
                    });

            // 设置超时处理
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            // 发送请求
            requestQueue.add(jsonObjRequest);
        } catch (Exception e) {
            if (callback != null) {
                Toast.makeText(context, "网络繁忙,请稍后再试....", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 发起GET请求，可选择参数的编码方式
     *
     *
     * @param context  (context是这些请求是在那个Activity或Fragment或其他中发送的，这个表明这些请求是依附在context 的对象上的)
     * @param path     请求的URL 路径
     * @param callback 请求返回结果的回调接口
     * @param isEncode 为true时参数使用GBK编码，否则使用UTF-8
     */
    public static void requestPreTxServer(final Context context, final String path, final Map<String, Object> bizTextParams, boolean isEncode ,final RequestCallback callback) {
        try {
            String url = ServerUrl + path;
            // isEncode picks GBK for both parameter sets here. The value "中" becomes "%D6%D0" with
            // GBK and "%E4%B8%AD" with UTF-8.
            url += "?" + pkgParam(commonParams, isEncode);
            System.out.println("bizTextParams->" + bizTextParams);
            if (bizTextParams != null) {
                url += "&" + pkgParam(bizTextParams, isEncode);
            }
            System.out.println("requestPreTxServer 入参=》" + url);

            final String finalUrl = url;
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                System.out.println("response json->" + response);
                                if ("success".equals(response.getString("status"))) {
                                    if (callback != null) {
                                        callback.onSuccess(response);
                                    }
                                } else {
                                    if (callback != null) {
                                    	if (response.getString("errorMessage")!=null && response.getString("errorMessage").contains("invalid_stoken")){
                                    		// The retry gets the URL encoded with the same
                                    		// isEncode choice.
                                    		BaseApplication.getInstance().httpRetry(context, finalUrl, bizTextParams, callback);
                                    	}else{
                                        callback.onFail(response.getString("errorCode"), response.getString("errorMessage"));
                                    	}
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (callback != null) {
                                Toast.makeText(context, "网络繁忙,请稍后再试....", Toast.LENGTH_LONG).show();
                            }
                            if (error instanceof NetworkError) {
                            } else if (error instanceof ClientError) {
                            } else if (error instanceof ServerError) {
                            } else if (error instanceof AuthFailureError) {
                            } else if (error instanceof ParseError) {
                            } else if (error instanceof NoConnectionError) {
                            } else if (error instanceof TimeoutError) {
                            }
                        }
                    });

            // 设置超时处理
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            // 发送请求
            requestQueue.add(jsonObjRequest);
        } catch (Exception e) {
            if (callback != null) {
                Toast.makeText(context, "网络繁忙,请稍后再试....", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 向注册地址发起GET请求
     *
     * @param context  (context是这些请求是在那个Activity或Fragment或其他中发送的，这个表明这些请求是依附在context 的对象上的)
     * @param callback 请求返回结果的回调接口
     * @param isEncode 公用参数为true时使用GBK编码，否则使用UTF-8
     */
    public static void requestPreTxServer(final Context context,  final Map<String, Object> bizTextParams, boolean isEncode ,final RequestCallback callback) {
        try {
        	// The base is Constants.REGISTER_URL, with no path, rather than ServerUrl.
        	String url = Constants.REGISTER_URL;
            url += "?" + pkgParam(commonParams, isEncode);
            System.out.println("bizTextParams->" + bizTextParams);
            if (bizTextParams != null) {
                // Business parameters are always UTF-8 here; only commonParams follow isEncode.
                url += "&" + pkgParam(bizTextParams, false);
            }
            System.out.println("requestPreTxServer 入参=》" + url);

            final String finalUrl = url;
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                System.out.println("response json->" + response);
                                if ("success".equals(response.getString("status"))) {
                                    if (callback != null) {
                                        callback.onSuccess(response);
                                    }
                                } else {
                                    if (callback != null) {
                                    	if (response.getString("errorMessage")!=null && response.getString("errorMessage").contains("invalid_stoken")){
                                    		BaseApplication.getInstance().httpRetry(context, finalUrl, bizTextParams, callback);
                                    	}else{
                                        callback.onFail(response.getString("errorCode"), response.getString("errorMessage"));
                                    	}
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (callback != null) {
                                Toast.makeText(context, "网络繁忙,请稍后再试....", Toast.LENGTH_LONG).show();
                            }
                            if (error instanceof NetworkError) {
                            } else if (error instanceof ClientError) {
                            } else if (error instanceof ServerError) {
                            } else if (error instanceof AuthFailureError) {
                            } else if (error instanceof ParseError) {
                            } else if (error instanceof NoConnectionError) {
                            } else if (error instanceof TimeoutError) {
                            }
                        }
                    });

            // 设置超时处理
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            // 发送请求
            requestQueue.add(jsonObjRequest);
        } catch (Exception e) {
            if (callback != null) {
                Toast.makeText(context, "网络繁忙,请稍后再试....", Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * 发起请求, 等到返回后按result解析并返回结果。回调在主线程上执行, 所以要在子线程中调用
     * @param context  (context是这些请求是在那个Activity或Fragment或其他中发送的，这个表明这些请求是依附在context 的对象上的)
     * @param path     请求的URL 路径
     */
    @SuppressWarnings("unchecked")
    public static <T> T requestPreTxServer(final Context context, final String path,
                                           final Map<String, Object> bizTextParams, final TypeToken<T> type) {
        // Stays null for any failure before or during parsing.
        T noRet = null;
        try {
            // Reset first; a listener writes the reply (or an error payload) here before the parse
            // below.
            result = "";
            gson = new Gson();
            // Count of one, released by whichever listener fires first.
            final CountDownLatch replied = new CountDownLatch(1);
            String url = ServerUrl + path;
            // Common parameters use UTF-8, while business parameters below use GBK.
            url += "?" + pkgParam(commonParams, false);

            if (bizTextParams != null) {
                url += "&" + pkgParam(bizTextParams, true);
            }
            System.out.println("requestPreTxServer 入参=》" + url);
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                System.out.println("response json->" + response);
                                // Stores the JSONObject's JSON text, which the parse below reads.
                                result = response.toString();
                            } catch (Exception e) {
                                // If reading the reply fails, result becomes a two-field error
                                // object so the parse after the wait still has input.
                                Map<String, Object> tempData = new HashMap<String, Object>();
                                tempData.put("errorCode", "0001");
                                tempData.put("errorMessage", "error");
                                result = gson.toJson(tempData);
                                e.printStackTrace();
                            }
                            // Counting down after result is written lets the waiting thread read
                            // the final value.
                            replied.countDown();
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(context, "网络繁忙,请稍后再试....", Toast.LENGTH_LONG).show();
                            Map<String, Object> tempData = new HashMap<String, Object>();
                            tempData.put("errorCode", "0001");
                            tempData.put("errorMessage", "error");
                            // A transport error therefore still gives a T parsed from this
                            // two-field object rather than null, unless Gson fails on it.
                            result = gson.toJson(tempData);
                            // Released before the type checks, which do nothing.
                            replied.countDown();
                            if (error instanceof NetworkError) {
                            } else if (error instanceof ClientError) {
                            } else if (error instanceof ServerError) {
                            } else if (error instanceof AuthFailureError) {
                            } else if (error instanceof ParseError) {
                            } else if (error instanceof NoConnectionError) {
                            } else if (error instanceof TimeoutError) {
                            }
                        }
                    });

            // 设置超时处理
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            // 发送请求
            requestQueue.add(jsonObjRequest);
            // Waits until a listener has written result, then parses it.
            replied.await();
            try {
               // Gson maps result onto type.getType(). An empty result parses to null, and
               // malformed JSON throws and also ends as null.
               noRet = (T) gson.fromJson(result, type.getType());
            } catch (Exception e) {
                e.printStackTrace();
                noRet = null;
            }
        } catch (Exception e) {
            // Also covers an interrupted await and encoding failures while building the URL.
            Toast.makeText(context, "网络繁忙,请稍后再试....", Toast.LENGTH_LONG).show();
            noRet = null;
        }
        return noRet;
    }

    /**
     * 将参数组装成http请求参数
     *
     * @param encode 为true时使用GBK编码，否则使用UTF-8
     */
    private static String pkgParam(Map<String, Object> params, boolean encode) throws Exception {
        // Joins entries in the map's iteration order: {id=3, name=a b} gives "id=3&name=a+b". A
        // null or empty map gives "".
        String strParam = "";
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (strParam.length() > 0) {
                    // The separator goes only between entries, never before the first one.
                    strParam += "&";
                }
                // Only values are URL-encoded; keys go into the query as they are.
                String name = param.getKey();
                String value = "";
                // A null value becomes an empty one, giving "key=".
                if (param.getValue() != null) {
                    value = param.getValue().toString();
                }

                if (encode) {
                    strParam += name + "=" + URLEncoder.encode(value, "gbk");
                } else {
                    strParam += name + "=" + URLEncoder.encode(value, "UTF-8");
                }
            }
        }
        return strParam;
    }

    /**
     * Parses json's "data" with Gson into a list of the given type, which must describe an
     * ArrayList, and stores it with the reply's "status" in a new Result. With single set, one
     * object is wrapped in brackets first, so {"id":1} becomes the one-element list [{"id":1}]. On
     * failure the exception is printed and the Result keeps only what was set before it: nothing
     * if "data" failed, and data without status if "status" failed.
     */
    @SuppressWarnings("unchecked")
    public static <T> Result<T> getBeanList(JSONObject json, Type type, boolean single) {
        ArrayList<T> list = new ArrayList<T>();
        Result<T> result = new Result<T>();
        try {
            Gson gson = new Gson();
            if (single) {
                list = gson.fromJson("[" + json.getString("data") + "]", type);
            } else {
                list = gson.fromJson(json.getString("data"), type);
            }
            result.setData(list);
            result.setStatus(json.getString("status"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    
    /**
     * 直接请求给定的完整URL，无论返回状态如何都回调onSuccess
     *
     * @param context  (context是这些请求是在那个Activity或Fragment或其他中发送的，这个表明这些请求是依附在context 的对象上的)
     * @param url      请求的完整URL
     * @param callback 请求返回结果的回调接口
     */
    public static void requestPreTxServer(final String path, final Context context, String url, final Map<String, Object> bizTextParams, final RequestCallback callback) {
        try {
            // Requests url exactly as given; neither commonParams nor bizTextParams are added.
            System.out.println("requestPreTxServer 入参=》" + url);

            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                System.out.println("response json->" + response);
                                if ("success".equals(response.getString("status"))) {
                                    if (callback != null) {
                                        callback.onSuccess(response);
                                    }
                                } else {
                                    // Any status, including failure, goes to onSuccess, so callers
                                    // of this overload must read "status" themselves.
                                    if (callback != null) {
											callback.onSuccess(response);
										}
                                }
                            } catch (JSONException e) {
								// A reply without "status" is still handed to onSuccess before the
								// trace is printed.
								if (callback != null) {
									callback.onSuccess(response);
								}
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Here transport errors show no toast and call no callback method.
                            if (error instanceof NetworkError) {
                            } else if (error instanceof ClientError) {
                            } else if (error instanceof ServerError) {
                            } else if (error instanceof AuthFailureError) {
                            } else if (error instanceof ParseError) {
                            } else if (error instanceof NoConnectionError) {
                            } else if (error instanceof TimeoutError) {
                            }
                        }
                    });

            // 设置超时处理
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            // 发送请求
            requestQueue.add(jsonObjRequest);
        } catch (Exception e) {
            // Building errors show a toast only when a callback was given; the callback is not
            // called.
            if (callback != null) {
                Toast.makeText(context, "网络繁忙,请稍后再试....", Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * 请求结果的回调接口，用来接收成功结果和业务错误
     */
    public interface RequestCallback {

        /**
         * Receives the whole reply object, so handlers read fields such as "data" themselves.
         */
        void onSuccess(JSONObject response);

        /**
         * Gets the reply's errorCode and errorMessage when status is not "success" and the message
         * lacks "invalid_stoken".
         */
        void onFail(String errorCode, String errorMsg);

    }
}
