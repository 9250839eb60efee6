/*
 * Declares the mobile backend endpoints as Retrofit calls. Methods returning String get the raw
 * response text through CustomConverterFactory. List and entity results are parsed by the Gson
 * converter registered after it.
 */
package com.dalverix.android.common.http;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.OptionBean;
import com.dalverix.android.common.businessmodel.db.OptionCommodityBean;
import com.dalverix.android.common.businessmodel.db.SysDictBean;
import com.dalverix.android.common.businessmodel.http.entity.OptionEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 移动后台接口（基础地址见 RetrofitGenerator）
 */
public interface HttpAPI {
    /** 服务器当前时间（纯文本，毫秒） */
    @GET("sys/time")
    Call<String> getServiceCurrTime();

    @GET("sysdict/list")
    Call<List<SysDictBean>> getSysDictList();

    @GET("futures/list")
    Call<List<ContractInfo>> getFuturesList();

    @GET("option/commodity/list")
    Call<List<OptionCommodityBean>> getOptionCommodityList();

    /** 某期权品种的合约，分页 */
    @POST("option/list")
    Call<List<OptionBean>> getOptionOne(@Body OptionEntity entity);

    /** 意见反馈（纯文本回答） */
    @FormUrlEncoded
    @POST("feedback/add")
    Call<String> addFeedback(@Field("content") String content);
}
