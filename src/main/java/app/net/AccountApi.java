package app.net;

import app.common.kit.net.api.model.ApiResponse;
import kotlin.coroutines.Continuation;
import l.x.d_2;
import l.x.l_2;
import retrofit2.Response;

public interface AccountApi {

    /**
     * Suspend-style call via Continuation. The body is ApiResponse<Void>, so it carries status
     * only.
     */
    @d_2
    @l_2("/api/accounts/mail/verify_code")
    public Object verifyMailCode(@l.x.b("email") String email, @l.x.b("code") String code, Continuation<? super Response<ApiResponse<Void>>> completion);

    /**
     * Same Continuation form and status-only body as verifyMailCode.
     */
    @d_2
    @l_2("/api/accounts/mail/send_code")
    public Object sendMailCode(@l.x.b("email") String email, Continuation<? super Response<ApiResponse<Void>>> completion);
}
