package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * 个人信息（登录接口的返回类型）
 */
public class PersonalInformation {
}
