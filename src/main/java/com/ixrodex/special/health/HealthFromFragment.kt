/*
 * Shows the current user's health pass: the name, title and avatar come from GlobalHelper.user,
 * and the issued and expiry times come from HealthFromHelper.mStartTime. After the view exists, it
 * requests the pass content from HealthFromApi behind a loading indicator. That request is bound
 * to the fragment's lifecycle, and its result does not change the displayed fields.
 */
package com.ixrodex.special.health

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixrodex.R
import com.ixrodex.api.entity.showLoading
import com.ixrodex.api.entity.toApiEntity
import com.ixrodex.special.health.api.HealthFromApi
import com.ixrodex.user.source.entities.fullname
import com.ixrodex.utils.AppTime
import com.ixrodex.utils.GlobalHelper
import com.ixrodex.widget.AvatarView
import com.ixrodex.widget.bindAvatar
import com.infrastructure.common.base.BasicFragment
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

class HealthFromFragment : BasicFragment() {
    companion object {
        /**
         * The arguments Bundle stays empty; the fragment takes all its data from GlobalHelper and
         * HealthFromHelper.
         */
        fun instance(): HealthFromFragment {
            val fragment = HealthFromFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.special_health_from_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 新信息
        view.findViewById<TextView>(R.id.special_health_from_name).text = fullname(GlobalHelper.user)
        // The user is nullable, and it is passed as-is to fullname and bindAvatar.
        view.findViewById<TextView>(R.id.special_health_from_title).text = GlobalHelper.user?.title
        view.findViewById<AvatarView>(R.id.special_health_from_avatar).bindAvatar(GlobalHelper.user)

        // The first read of mStartTime may load it from the key-value store; if nothing was
        // stored, it is 0.
        view.findViewById<TextView>(R.id.special_health_from_start).text =
            "Issued: " + AppTime.format(HealthFromHelper.mStartTime, "hh:mm a, MMMM dd, yyyy")
        // Expiry is start plus 24 * 3600 * 1000 = 86,400,000 ms, the same window that
        // HealthFromHelper.isExpired uses.
        view.findViewById<TextView>(R.id.special_health_from_end).text =
            "Expires: " + AppTime.format(HealthFromHelper.mStartTime + 24 * 3600 * 1000, "hh:mm a, MMMM dd, yyyy")

        // 获取健康码内容
        HealthFromApi.healthFrom().showLoading(this).toApiEntity()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({
            }, {
                // Errors are only printed and the success handler is empty, so the screen keeps
                // the locally derived dates.
                it.printStackTrace()
            })
    }
}
