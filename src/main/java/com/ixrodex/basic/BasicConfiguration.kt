/*
 * Holds an app build's default settings, which subclasses can override, and turns the API host
 * into request URLs. Subclasses must supply the release and staging hosts, the tweet key and
 * secret, and the internal mail addresses. They can override any open flag or method to change a
 * default. The host is chosen once, when the object is built. END_POINT_BUILDER turns it into a
 * builder with a scheme and host. END_POINT, getUrlBuilder, getImageUrl and getFileUrl all start
 * from that builder. init only calls attachToHttpBuilder.
 */
package com.ixrodex.basic

import com.ixrodex.CxDefaultTracking
import com.ixrodex.CxTracking
import com.ixrodex.R
import com.infrastructure.Infrastructure
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.ext.TextCase
import com.infrastructure.filebase.storage.InternalStorage
import com.infrastructure.http.RemoteHelper
import com.infrastructure.widget.title.TitleGlobal
import java.io.File
import okhttp3.HttpUrl

/**
 *
 * 默认配置
 *
 */
abstract class BasicConfiguration {
    val IS_STAGING = false
    /**
     * Modes for HOME_CONTENT_FILTER_MODE, which defaults to TYPE_REGION.
     */
    enum class HomeContentFilter {
        TYPE_REGION,
        FILTER_TYPE,
        /**
         * filter news by it's filters
         */
        NEWS_FILTERS
    }

    open fun init() {
        attachToHttpBuilder()
    }
    /**
     * 部分内容支持大写字母？
     */
    @Deprecated("@see TITLE_CASE and TextCase")
    open val IS_CAPITAL_TITLE = false
    protected abstract val RELEASE_HOST: String
    protected abstract val STAGE_HOST: String
    /**
     * IS_STAGING is a fixed false in this class, so by default this picks RELEASE_HOST, and the
     * choice is evaluated once while the object is built.
     */
    open val API_HOST: String = if (IS_STAGING) STAGE_HOST else RELEASE_HOST

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, which fits in Int before the widening to Long.
     */
    open val HTTP_CACHE_SIZE = (100 * 1024 * 1024).toLong()
    open val IS_USE_HTTPS = true

    abstract val TWEET_KEY: String
    abstract val TWEET_SECRET: String

    open var campus_attendee_title = "People"
    /**
     * the template of title
     */
    open val TITLE_CASE = TextCase.Customcase
    /**
     * Because this is a getter, it follows a subclass's TITLE_CASE each time it is read, unlike
     * IS_CAPITAL_BTN below, which is stored once at construction.
     */
    open val BUTTON_CASE get() = TITLE_CASE
    open val IS_COMMNUNITY_IMAGE_HAS_MASKING = false
    @Deprecated("@see BUTTON_CASE and TextCase")
    open val IS_CAPITAL_BTN = TITLE_CASE == TextCase.Uppercase
    open val IS_USE_DIGITAL_FEATURE = false
    open val HAS_CHECK_LOGIN_UI = false
    open val includeJBMap = false
    open val useGoogleMapWebInMeridianMap = false
    open val useV2Api = false
    open val coverDesksByRooms = false
    open val hasOrgPaging = false
    open val showLessItemInAttendeeHome = false
    open val SPACES_CAMPUS_ITEM_VISIBLE = false
    open val IS_HIDE_PROMOTIONS = false
    open val IS_HAS_ASSET_TRACKING = false

    open val HOME_CONTENT_FILTER_MODE = HomeContentFilter.TYPE_REGION

    open val IS_HIDE_PREFERENCES_DESCRIPTION = false
    open val useMist = false
    open val useRecruiterMode = false
    open val IS_USE_LIVE_MAP = false
    open val hasMecFilter: Boolean
        get() = false

    abstract val INTERNAL_MAIL: Array<String>

    open val useSystemGallery = false
    open val IS_MULTI_SELECT_FILTER = false

    open val IS_HAS_FOLLOWERS = true
    open var news_real_filter_tag = "Topics"
    open val IS_HAS_SHARE2MEMBER = false
    open val IS_USE_GUEST_MODE = false
    open val allowBackgroundLocation = false
    open val IS_SHOW_REFRESH_TIPS = false

    //是否使用region 服务端断言跳转
    open val IS_USE_SKIP_REGION = false

    open val IS_USE_SOCIAL_MAPPING = false

    open val useSupperRootChecking = false

    open val IS_MULTI_SELECT_ONE_COLUMN = false

    open val isNewsPostLongDesc = false

    open val isCampusOverviewFullImage = false
    open val slideMenuMeetingIcon = ""

    open val user9Icon = true

    open val userInfoMsg = false

    open val hasSlideMenuDivider = false
    open val userForceLogout = false

    open val linkedinClientId: String? = ""
    open val linkedinSecretKey: String? = ""

    open val hasTwitter: Boolean = true
    open val hasFaceBook: Boolean = true
    open val hasLinkedIn = true


    open val allowLocation = true
    open val sDefaultAppKey = "YOUR_APP_KEY"
    open val sDefaultMapKey = "YOUR_MAP_KEY"
    open val mMapEditorToken = "YOUR_MAP_EDITOR_TOKEN"
    open val useSelectVenue = false
    open val avatarHasCircleRing = false
    open val allowBackGroundLocation = false
    open val otherTracking: CxTracking = CxDefaultTracking
    open val hasDepartment = true
    open val IS_FILLED_GO_BTN = false
    
    open val usingLoginButtonAfterSplash=false

    val END_POINT: String = END_POINT_BUILDER().build().toUrl().toString()

    open fun CX_ROOT_DIR(): String? {
        return InternalStorage.getFilesDir()?.absolutePath
    }

    open fun TEMP_FILES_DIR(): String {
        // Appends Temp and a trailing separator to the root path, so a files directory of /x/files
        // gives /x/files/Temp/.
        return CX_ROOT_DIR() + File.separator + "Temp" + File.separator
    }

    open fun HTTP_CACHE_DIR(): File {
        // Uses the internal cache directory when the external one is null.
        return Infrastructure.application.externalCacheDir ?: Infrastructure.application.cacheDir
    }

    open val defaultAdvanceBookingLimit: Int = 30
    open val advanceRoomBookingLimit: Int = 180

    open fun initGlobalTitleBar(): TitleGlobal.Configuration {
        // apply edits the shared TitleGlobal.mTitleConfig in place and returns that same object,
        // so every reader of it sees these values.
        return TitleGlobal.mTitleConfig.apply {
            backgroundRes = R.color.std_global_title_bar_bgc
            mainTitleCase = TITLE_CASE
            minorTitleCase = TITLE_CASE
        }
    }

    /**
     * With a null path the result is /, and both "a/b" and "/a/b" give /a/b on the endpoint host.
     */
    fun getUrlBuilder(path: String?): HttpUrl.Builder {
        // OkHttp's encodedPath expects a leading "/", added here when the path lacks it, and keeps
        // existing percent escapes as they are.
        return END_POINT_BUILDER().encodedPath("/" + (path ?: "").removePrefix("/"))
    }

    open fun attachToHttpBuilder() {
        // The default passes an empty block, and subclasses override this to attach their own
        // setup.
        RemoteHelper.attchToBuilder { }
    }

    protected open fun END_POINT_BUILDER(): HttpUrl.Builder {
        return HttpUrl.Builder().scheme(if (IS_USE_HTTPS) "https" else "http").host(API_HOST)
    }

    fun getImageUrl(path: String? = ""): String {
        if (path == null) return ""
        var p: String = path
        // Any value starting with http, including https, is taken as a full URL and returned
        // unchanged.
        if (p.startsWith("http")) return p
        if (p.startsWith("/files/")) {
            p = p.substring(7, p.length)
        } else if (p.startsWith("files/")) {
            p = p.substring(6, p.length)
        }

        return END_POINT_BUILDER().addPathSegment("files").addPathSegment(p).build().toUrl().toString()
    }

    fun getFileUrl(path: String? = ""): String {
        if (path == null) return ""
        var p: String = path
        // Unlike getImageUrl, only the /files/ form is stripped and http URLs are not passed
        // through, so "files/a" yields /files/files%2Fa.
        if (p.startsWith("/files/")) {
            p = p.substring(7, p.length)
        }

        return END_POINT_BUILDER().addPathSegment("files").addPathSegment(p).build().toUrl().toString()
    }


    /**
     * This does nothing by default and exists for subclasses to override, as does startJbMap
     * below.
     */
    open fun sendFrogParkingMsg(id: String) {

    }

    open fun startJbMap(activity: BasicActivity, roomId: String?, mapId: String?, venueId: Int) {

    }

}
