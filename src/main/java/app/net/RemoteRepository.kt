package app.net

import app.breakin.core.env.AppContext
import app.net.client.NetClientBuilder
import app.common.lib.net.client.model.ApiResponse
import l.q

object RemoteRepository {


    private var apiService: AccountApi? = null

    /**
     * Built on first use and reused afterwards.
     */
    fun getApiService(): AccountApi {
        if (apiService == null) {
            // 创建接口实例
            apiService= NetClientBuilder(AppContext.getContext())
                .create(AccountApi::class.java)
        }
        return apiService!!
    }

    /**
     * Any exception yields null, so null means the call itself failed. A returned response may
     * still report an error.
     */
    suspend fun requestById(email: String): q<ApiResponse<Void>>? {
        try {
            val api =getApiService().sendMailCode(email)
            return api
        } catch (e: Exception) {
            // 捕获异常
            e.printStackTrace()
        }

        // 失败返回 null
        return null
    }


    /**
     * Same contract as requestById: null only when the call threw.
     */
    suspend fun requestWithParams(email: String,code:String): q<ApiResponse<Void>>? {
        try {

           val api= getApiService().verifyMailCode(email,code)
            return api

        } catch (e: Exception) {
            // 捕获异常
            e.printStackTrace()
        }

        // 失败返回 null
        return null
    }
}
