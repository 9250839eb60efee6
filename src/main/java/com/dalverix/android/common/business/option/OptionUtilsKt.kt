/*
 * Downloads every option contract for one code, page by page over HTTP on the IO dispatcher, and
 * stores each page in the local database. The first page clears the rows already stored for that
 * code, and later pages are appended to them. After the last page it switches to Main, records the
 * download flag and the commodity update time, then calls downloaded(). Any failure reports
 * downFail() on Main instead.
 */
package com.dalverix.android.common.business.option

import com.dalverix.android.common.businessmodel.http.entity.OptionEntity
import com.dalverix.android.common.db.beandao.OptionCommodityDao
import com.dalverix.android.common.db.beandao.OptionsDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.http.HttpAPI
import com.dalverix.android.common.http.RetrofitGenerator
import com.dalverix.android.common.utils.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object OptionUtilsKt {

    const val TAG = "OptionUtilsKt"
    /**
     * SupervisorJob keeps one failed download from cancelling other coroutines that share this
     * scope.
     */
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    fun downOptionList(code: String, call: OptionUtils.DownOptionsCall) {
        scope.launch(Dispatchers.IO) {
            try {
                var pageno = 1
                var isLoad = true
                val pageSize = 1000
                // The loop stops only when a page comes back null or empty. For example, 2500 rows
                // with a page size of 1000 give pages of 1000, 1000 and 500, then an empty fourth
                // page ends the loop.
                while (isLoad) {
                    val requestBean = OptionEntity.getInstance(code)
                    requestBean.pageno = pageno.toString()
                    requestBean.size = pageSize.toString()
                    val response =
                        RetrofitGenerator.generator(HttpAPI::class.java).getOptionOne(requestBean)
                            .execute()
                    if (response.isSuccessful && response.code() == 200) {
                        val body = response.body()
                        if (!body.isNullOrEmpty()) {
                            LogUtils.d(TAG, "下载合约 $code   数量 ${body.size}")
                            // Only page 1 clears the stored rows, so later pages add to it rather
                            // than wiping it.
                            if (pageno == 1) {
                                // 首次下载先清空 避免重复
                                AccessDbManager.create(OptionsDao::class.java)
                                    .clearOptionByCode(code)
                            }
                            AccessDbManager.create(OptionsDao::class.java).addList(body)
                            pageno++
                            delay(100)
                        } else {
                            isLoad = false
                        }
                    } else {
                        // Any earlier pages stay stored, and the exception is sent on to downFail
                        // below.
                        throw Exception("请求失败，错误码: ${response.code()}")
                    }
                }
                // 在 Main 上下文中处理 UI 操作
                scope.launch(Dispatchers.Main) {
                    OptionUtils.saveDownloaded(code)
                    // 保存合约海量字段数据更新时间
                    val updateTime =
                        AccessDbManager.create(OptionCommodityDao::class.java)
                            .getOptionCommodityBean(code).updateTime
                    OptionUtils.saveDownTime(code, updateTime)
                    call.downloaded()
                }
            } catch (e: Exception) {
                LogUtils.d(TAG, "下载合约失败 message = ${e.message}")
                scope.launch(Dispatchers.Main) {
                    call.downFail(e.message)
                }
            }
        }
    }
}
