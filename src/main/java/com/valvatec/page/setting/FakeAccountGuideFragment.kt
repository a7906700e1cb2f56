/*
 * Shows the guide screen for creating a fake account. Tapping the create layout logs an analytics
 * click and opens a password-setting screen with argument 2, and the toolbar's navigation icon
 * goes back.
 */
package com.valvatec.page.setting

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import app.analytics.EventLogger
import app.breakin.alert.BucketConfig
import com.flatfish.video.privacy.R
import com.valvatec.common.ui.BaseFragment
import com.valvatec.common.ui.BaseVM
import com.valvatec.page.start.PasswordSetFragmentArgs
import com.valvatec.page.start.PasswordSetFragmentBArgs

class FakeAccountGuideFragment : BaseFragment<BaseVM>(){
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FrameLayout>(com.valvatec.R.id.layout_create_fake_account).setOnClickListener {
            EventLogger.INSTANCE.logActClick("create_fake_account",pageName())
            // The bucket flag picks which variant of the password screen opens. Both routes pass
            // the same value and the same fakeAccountGuideFragment id.
            if(BucketConfig.isZeroOrOneBucket){
                navigate(R.id.action_fakeAccountGuideFragment_to_passwordSetFragment2b, PasswordSetFragmentBArgs(2).toBundle(),R.id.fakeAccountGuideFragment)
            }else{
                navigate(R.id.action_fakeAccountGuideFragment_to_passwordSetFragment2, PasswordSetFragmentArgs(2).toBundle(),R.id.fakeAccountGuideFragment)
            }

        }
        requireView().findViewById<Toolbar>(com.valvatec.R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
    }

    override fun layoutId(): Int =R.layout.fragment_fake_account_guide

    /**
     * This name is also the page label in the click event above.
     */
    override fun pageName(): String ="fake_account"
}
