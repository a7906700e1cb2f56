/*
 * Declares Retrofit suspend calls that send an email verification code and check a code, each
 * posting form-encoded fields and returning the raw Response.
 */
package app.net;

import app.net.model.ApiResponse;
import kotlin.coroutines.Continuation;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AccountApi {

    @FormUrlEncoded
    @POST("/api/accounts/mail/verify_code")
    public Object verifyMailCode(@Field("email") String email, @Field("code") String code, Continuation<? super Response<ApiResponse<Void>>> completion);

    @FormUrlEncoded
    @POST("/api/accounts/mail/send_code")
    public Object sendMailCode(@Field("email") String email, Continuation<? super Response<ApiResponse<Void>>> completion);
}
