package com.ixrodex.user.source.remote

import com.google.gson.JsonObject
import com.ixrodex.api.BasicApi
import com.ixrodex.api.exception.RemoteException
import com.ixrodex.user.source.entities.UserEntity
import com.ixrodex.utils.io2main
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The server's account calls: check an e-mail, log in, the profile, consents, password reset. */
class UserApi : BasicApi<UserApi.UserService>(UserService::class.java) {
    interface UserService {
        @FormUrlEncoded
        @POST("/m/checkEmail/")
        fun checkEmail(@Field("email") email: String): Single<JsonObject>

        @FormUrlEncoded
        @POST("/m/login/")
        fun login(@Field("email") email: String, @Field("password") password: String): Single<UserEntity>

        @GET("/m/profile/")
        fun profile(@Query("token") token: String): Single<UserEntity>

        @FormUrlEncoded
        @POST("/m/marketingEmail/")
        fun updateMarketingEmail(@Field("optIn") optIn: Boolean): Single<JsonObject>

        @FormUrlEncoded
        @POST("/sso/token")
        fun ssoToken(@Field("email") email: String): Single<UserEntity>

        @FormUrlEncoded
        @POST("/m/forgotPassword/")
        fun forgotPassword(@Field("email") email: String): Single<JsonObject>
    }

    fun checkEmail(email: String): Single<JsonObject> = api.checkEmail(email).compose(io2main())

    /** The user with a new token; a refusal fails with the server's message. */
    fun login(email: String, password: String): Single<UserEntity> =
        api.login(email, password).withServerMessage().compose(io2main())

    /** The user's profile afresh from the server; the token stays the one [user] holds. */
    fun profile(user: UserEntity): Single<UserEntity> =
        api.profile(user.token).map { it.apply { token = user.token } }.withServerMessage()

    fun updateMarketingEmail(optIn: Boolean): Single<JsonObject> =
        api.updateMarketingEmail(optIn).compose(io2main())

    fun forgotPassword(email: String): Single<JsonObject> =
        api.forgotPassword(email).withServerMessage().compose(io2main())

    /** Signs an SSO account in at the company's identity provider. */
    fun ssoSignIn(email: String): Single<UserEntity> =
        api.ssoToken(email).withServerMessage().compose(io2main())

    private fun <T> Single<T>.withServerMessage(): Single<T> = onErrorResumeNext { error: Throwable ->
        Single.error(RemoteException.messageOf(error)?.let { RemoteException(it) } ?: error)
    }
}
