/*
 * Builds one shared Retrofit client on first use and hands out API service proxies from it. The
 * constructor picks the base URL from the build type and access flags, then builds the OkHttp
 * client and then the Retrofit that wraps it. Responses pass through a custom converter ahead of
 * the Gson converter, and both share one Gson instance. setMediaType wraps a File or String as a
 * multipart/form-data request body.
 */
package com.dalverix.android.common.http;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.http.retrofit.CustomConverterFactory;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.gsonutils.NullStringToEmptyAdapterFactory;
import com.dalverix.android.common.utils.https.HttpsUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitGenerator {
    /**
     * Volatile so the double-checked locking in generator only sees the instance after its
     * constructor has filled retrofit and okHttpClient.
     */
    private static volatile RetrofitGenerator generator;
    private static Retrofit retrofit;
    private static OkHttpClient okHttpClient;
    private static String mUrl;

    private static final boolean DEBUG = true;

    private RetrofitGenerator() {
        // When Constant.BUILDCONFIG_TYPE_RELEASE equals "release", the URL comes from Global at
        // construction time; otherwise isUAT is checked before isReleaseDebug, and both lead to
        // the same address.
        if ("release".equals(Constant.BUILDCONFIG_TYPE_RELEASE)) {
            mUrl = Global.gBestIpMobileBackgroundServer;
        } else {
            if (AccessConfig.isUAT) {
                mUrl = "http://203.0.113.10:8057/zdtd/";
            } else if (AccessConfig.isReleaseDebug) {
                mUrl = "http://203.0.113.10:8057/zdtd/";
            } else {
                mUrl = "http://203.0.113.20:8057/zdtd/";  //测试环境地址
            }
        }
        // Order matters: buildRetrofit reads the static okHttpClient, so building Retrofit first
        // would pass it a null client.
        okHttpClient = buildOkHttpClient();
        retrofit = buildRetrofit(mUrl);
    }

    private OkHttpClient buildOkHttpClient() {
        //okhttpclient
        HttpLoggingInterceptor mLogInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.v("HTTP:", message);
            }
        });
        // BODY level logs the headers and full bodies of each request and response made through
        // this client, via LogUtils.v.
        mLogInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(null, null, null);
        return new OkHttpClient.Builder()
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .addNetworkInterceptor(mLogInterceptor)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .build();
    }

    private Retrofit buildRetrofit(String baseUrl) {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
        // Retrofit tries converter factories in the order they are added, so
        // CustomConverterFactory gets the first chance and Gson handles the types it declines.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                //添加自定义返回值Converter
                .addConverterFactory(CustomConverterFactory.create(gson))
                //添加Gson转化器
                .addConverterFactory(GsonConverterFactory.create(gson))
                //添加rxjava集成
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    /**
     * The URL is fixed when the first call builds the singleton; each call then creates a new
     * proxy for clz from the shared Retrofit.
     */
    public static <T> T generator(Class<T> clz) {
        if (generator == null) {
            synchronized (RetrofitGenerator.class) {
                if (generator == null) {
                    generator = new RetrofitGenerator();
                }
            }
        }
        return retrofit.create(clz);
    }


    /**
     * Any argument that is neither a File nor a String, including null, returns null.
     */
    public static <T> RequestBody setMediaType(T filePath) {
        if (filePath instanceof File) {
            File file = (File) filePath;
            return RequestBody.create(MediaType.parse("multipart/form-data"), file);
        } else if (filePath instanceof String) {
            String str = (String) filePath;
            return RequestBody.create(MediaType.parse("multipart/form-data"), str);
        }
        return null;
    }
}
