/*
 * Lets endpoints declared as returning String read the response body as plain text, and leaves
 * every other type to the next converter factory.
 */
package com.dalverix.android.common.http.retrofit;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 返回类型为 String 的接口直接取回答的文本（如服务器时间），其余类型交给其后的 Gson 转换器
 */
public class CustomConverterFactory extends Converter.Factory {

    /** gson 留给其后的 GsonConverterFactory */
    public static CustomConverterFactory create(Gson gson) {
        return new CustomConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only the exact String.class matches. Returning null makes Retrofit try the next factory,
        // so this one must be added before Gson.
        if (type == String.class) {
            return ResponseBody::string;
        }
        return null;
    }
}
