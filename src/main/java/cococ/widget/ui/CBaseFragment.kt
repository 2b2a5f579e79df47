package cococ.widget.ui

import android.app.Activity
import com.v6.BaseActivity
import com.v6.BaseFragment

/**
 * A page of the meeting's screen: [onShow] gets the activity each time the page is shown.
 */
open class CBaseFragment : BaseFragment<BaseActivity>() {

    open fun onShow(activity: Activity?) {}

    override fun onShow() {
        super.onShow()
        onShow(lifecycleActivity)
    }
}
