/*
 * Wraps ApiResponse Singles with threading, loading indicators, error dialogs, token refresh and
 * lifecycle-bound subscription. A chain typically runs subscribeIO, showLoading, showError or
 * showUnauthorized, then subscribe with a LifecycleOwner. showError turns error responses into
 * RemoteException and picks a dialog per failure. showUnauthorized refreshes the token through
 * CXSSO for SSO accounts and runs the caller's recall, using the shared retryCount to decide when
 * to ask the user.
 */
package com.ixrodex.api.entity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.ixrodex.R
import com.ixrodex.api.exception.RemoteException
import com.ixrodex.api.exception.UnauthorizedException
import com.ixrodex.sso.CXSSO
import com.ixrodex.sso.SSOUserEntity
import com.ixrodex.user.source.entities.isSSOAccount
import com.ixrodex.utils.GlobalHelper
import com.ixrodex.utils.ext.networksIssues
import com.ixrodex.utils.ext.tips
import com.ixrodex.utils.ext.unknownIssues
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.string
import com.infrastructure.common.ext.toNumber
import com.infrastructure.widget.dialog.CXDialog
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

// Number of silent token refreshes tried before the user is asked to log in again
var retryCount = 0

/**
 *
 * 转换为Api实体
 */
fun <T> Single<ApiResponse<T>>.toApiEntity(): Single<T> = this.map { it.data!! }

/**
 * subscribeOn takes effect wherever it sits in the chain, while observeMain and observeIO only
 * move the operators after them.
 */
fun <T> Single<ApiResponse<T>>.subscribeIO(): Single<ApiResponse<T>> = this.subscribeOn(Schedulers.io())

fun <T> Single<ApiResponse<T>>.observeMain(): Single<ApiResponse<T>> = this.observeOn(AndroidSchedulers.mainThread())

fun <T> Single<ApiResponse<T>>.observeIO(): Single<ApiResponse<T>> = this.observeOn(Schedulers.io())

/**
 * observeMain puts the terminal events, and doFinally after them, on the main thread; doFinally
 * also runs on dispose, so the indicator closes when the lifecycle ends the chain.
 */
fun <T> Single<ApiResponse<T>>.showLoading(fragment: BasicFragment): Single<ApiResponse<T>> =
    observeMain().doOnSubscribe {
        fragment.showLoading()
    }.doFinally {
        fragment.closeLoading()
    }

fun <T> Single<ApiResponse<T>>.showLoading(activity: BasicActivity): Single<ApiResponse<T>> =
    observeMain().doOnSubscribe {
        activity.showLoading()
    }.doFinally {
        activity.closeLoading()
    }

/**
 *
 * 显示错误
 */
fun <T> Single<ApiResponse<T>>.showError(fragment: BasicFragment, cancel: () -> Unit = {}): Single<ApiResponse<T>> =
    this.showError(fragment.basicActivity, cancel)

fun <T> Single<ApiResponse<T>>.showError(activity: BasicActivity, cancel: () -> Unit): Single<ApiResponse<T>> {
    // Error responses arrive as successful emissions, so they become a RemoteException here and
    // reach onErrorResumeNext along with transport errors.
    return this.flatMap {
        if (it.isError())
            Single.error(RemoteException(it.message ?: activity.string(R.string.network_unknown_issues)))
        else
            Single.just(it)
    }.observeMain().onErrorResumeNext { throwable ->
        Single.create<Boolean> {
            // Each branch shows one dialog and completes with whether to retry; only the timeout
            // branch can emit true, and false rethrows the original throwable so downstream still
            // fails.
            when {
                // 408 request timeout, 504 gateway timeout
                throwable is HttpException && (throwable.code() == 408 || throwable.code() == 504) -> networksIssues(
                    CXDialog(activity),
                    { if (!it.isDisposed) it.onSuccess(true) },
                    {
                        cancel()
                        if (!it.isDisposed) it.onSuccess(false)
                    }
                )
                throwable is RemoteException -> tips(CXDialog(activity), "", message = throwable.message
                    ?: "", cancelMethod = {
                    cancel()
                    if (!it.isDisposed) it.onSuccess(false)
                })
                else -> unknownIssues(CXDialog(activity)) {
                    cancel()
                    if (!it.isDisposed) it.onSuccess(false)
                }
            }
        }.flatMap { needRetry ->
            if (!needRetry) Single.error(throwable)
            else {
                // Resubscribes to the original request through this same handler, so the repeated
                // call's errors are checked and a further timeout asks again.
                this.showError(activity, cancel)
            }
        }
    }
}

/**
 *
 * 显示token过期
 */
fun <T> Single<ApiResponse<T>>.showUnauthorized(
    activity: BasicActivity, cancel: () -> Unit, recall: () -> Single<ApiResponse<T>>
): Single<ApiResponse<T>> =
    observeMain().flatMap {
        // This turns unauthorized responses into errors so they share the path below; for non-SSO
        // users every error passes through unchanged.
        if (it.isUnauthorized()) Single.error(UnauthorizedException(it.code.toNumber()))
        else Single.just(it)
    }.onErrorResumeNext { throwable ->
        if (!GlobalHelper.user.isSSOAccount) Single.error(throwable)
        else Single.create<Boolean> { emitter ->
            if (retryCount > 2) {
                // Three failed refreshes in a row leave the count at 3, so the fourth unauthorized
                // result resets it and asks the user.
                retryCount = 0
                // The dialog is built through runOnUiThread whichever thread delivered the error.
                activity.runOnUiThread {
                    CXDialog(activity).message(activity.string(R.string.Unauthorized_tips))
                        .onPositive(R.string.Login) {
                            dismiss()
                            if (!emitter.isDisposed) emitter.onSuccess(true)
                        }.onNegative(R.string.Back) {
                            dismiss()
                            if (!emitter.isDisposed) emitter.onSuccess(false)
                        }.show()
                }
            } else {
                retryCount++
                if (!emitter.isDisposed) emitter.onSuccess(true)
            }
        }.flatMap { retry ->
            if (!retry) {
                // Back ends the chain with UnauthorizedException(0) after cancel, so no refresh or
                // recall happens; Login goes on to the same silent refresh.
                cancel.invoke()
                Single.error<SSOUserEntity>(UnauthorizedException(0))
            } else {
                CXSSO.acquireTokenSilentAsync()
            }
        }.flatMap {
            // A refresh that worked starts the count of silent refreshes over.
            retryCount = 0
            // The new request comes from recall rather than a resubscription, and its result is
            // not checked again for an unauthorized code.
            recall.invoke()
        }
    }

/**
 *
 * 订阅
 */
fun <T> Single<T>.subscribe(
    lifecycleOwner: LifecycleOwner,
    method: (T) -> Unit = {},
    event: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
) {
    // AutoDispose disposes the subscription when the owner reaches event, ON_DESTROY by default;
    // the error consumer is empty, so the user only sees failures handled earlier in the chain.
    this.`as`(
        AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, event))
    ).subscribe({ method(it) }, { })
}
