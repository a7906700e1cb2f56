/*
 * Wraps two email-code calls to an account API. The Retrofit service is built on first use from
 * NetConfig's base URL and then reused. Each request passes its continuation straight to the
 * service method, which returns the response at once or resumes the caller later. Any exception is
 * printed and turned into a null result.
 */
package app.net

import app.net.client.NetClientBuilder
import app.net.model.ApiResponse
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import retrofit2.Response

object RemoteRepository {


    private var apiService: AccountApi? = null

    fun getApiService(): AccountApi {
        if (apiService == null) {
            // 创建接口实例
            apiService= NetClientBuilder(NetConfig.getBaseUrl())
                .create(AccountApi::class.java)
        }
        return apiService!!
    }

    suspend fun requestById(email: String): Response<ApiResponse<Void>>? {
        try {
            val api = suspendCoroutineUninterceptedOrReturn<Response<ApiResponse<Void>>> { getApiService().sendMailCode(email, it) }
            return api
        } catch (e: Exception) {
            // 捕获异常
            e.printStackTrace()
        }

        // 失败返回 null
        return null
    }


    /**
     * Works like requestById, but sends the code along with the email for checking.
     */
    suspend fun requestWithParams(email: String,code:String): Response<ApiResponse<Void>>? {
        try {

           val api = suspendCoroutineUninterceptedOrReturn<Response<ApiResponse<Void>>> { getApiService().verifyMailCode(email, code, it) }
            return api

        } catch (e: Exception) {
            // 捕获异常
            e.printStackTrace()
        }

        // 失败返回 null
        return null
    }
}
