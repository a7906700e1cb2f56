/*
 * Backs the email verification screen. requestCode asks the server to send a code and verifyCode
 * checks one; each fires a loading event, does the network work on the IO dispatcher, then fires
 * LOADING_HIDE followed by FINISH with a result code. The public counters and result are read only
 * in onCleared, where they go out as one analytics event together with the entry point set by
 * initData.
 */
package com.valvatec.page.setting

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.analytics.EventLogger
import app.breakin.alert.AccountManager
import app.net.RemoteRepository
import com.flatfish.video.privacy.R
import com.valvatec.common.ui.BaseVM
import app.player.util.NetworkUtils as NetworkChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmailVerifyVM(context: Context) : BaseVM(context) {
    companion object {
        const val LOADING_SHOW = "_loading_show"
        const val LOADING_HIDE = "_loading_hide"
        const val FINISH = "_finish"
        /**
         * The negative codes are set locally, while verifyCode passes the server status through
         * unchanged, so the non-negative codes are read against that status.
         */
        const val CODE_NONET = -1
        const val CODE_UNKNOW = 0
        const val CODE_SUCCESS = 1
        const val CODE_INVALID = 2
        const val CODE_INCORRECT = 3
        const val CODE_SENDED = -2
        const val CODE_NO_SENDED =-3
    }

    var from = 1
    var email: String? = null
    var sendCount: Int = 0
    var confirmCount = 0
    var helpCount  = 0
    var skipCount = 0
    var cancelCount  = 0
    var laterCount  = 0
    var result = false

    fun initData(from: Int, email: String?) {
        this.from = from
        this.email = email
    }

    private val resultString: String
        get() = if (result)"suc" else "fail"

    private val fromString: String
        get() = when(from){
            1->"launch"
            3->"fileguide"
            4->"forget"
            else->"sidebar"
        }


    override fun onCleared() {
        super.onCleared()
        EventLogger.INSTANCE.logMailVerify(resultString,sendCount,confirmCount,helpCount,skipCount,cancelCount,laterCount,fromString)
    }

    fun requestCode(email: String) {
        fireEvent(LOADING_SHOW,R.string.sending_verification_code)

        viewModelScope.launch {
            val code = withContext(Dispatchers.IO) {
                if (!NetworkChecker.isNetworkAvailable(context)) {
                    return@withContext CODE_NONET
                }
                // A missing response or body, or any status other than 1, counts as not sent.
                return@withContext if (RemoteRepository.requestById(email)?.body()?.status == 1) CODE_SENDED else CODE_NO_SENDED
            }

            fireEvent(LOADING_HIDE)
            fireEvent(FINISH, code)
        }
    }


    fun verifyCode(email: String, code: String) {
        fireEvent(LOADING_SHOW,R.string.verify_code)

        viewModelScope.launch {
            var code = withContext(Dispatchers.IO) {
                if (!NetworkChecker.isNetworkAvailable(context)) {
                    return@withContext CODE_NONET
                }
                var code = RemoteRepository.requestWithParams(email, code)?.body()?.status?:CODE_UNKNOW
                if(code == CODE_SUCCESS){
                    // On success, the local account with this email gets syncEnabled and is saved.
                    // If there is no such account, the result drops to CODE_UNKNOW even though the
                    // server accepted the code.
                    val user = AccountManager.findUserByName(email) ?: return@withContext CODE_UNKNOW
                    user.syncEnabled = true
                    AccountManager.updateUser(context,user)
                }
                code
            }

            fireEvent(LOADING_HIDE)
            fireEvent(FINISH, code)
        }
    }


}
