package com.ixrodex.main.source.config.entities

/** The app's settings from the server: terms, privacy statement and support. */
class Config {
    var terms = Terms()
    var support = Support()
    var privacyStatement: String = ""
    var openLink: Boolean = false
    /** Days ahead a space may be booked, as the server writes it. */
    var advanceBookingLimit: String? = null

    /** Whether links such as the support page open in the app's browser. */
    fun isOpenLink(): Boolean = openLink

    class Terms {
        var appLoginAgreementContent: String? = null
        var appTermsOfUseLink: String = ""
        var appPrivacyPolicy: String? = null
        var appPrivacyPolicyLink: String? = null
        var appTermsOfUseName: String? = null
        var appTermsOfUseLinkVer: String = ""
        var link: String = ""
        var copyright = Copyright()
    }

    class Copyright {
        var text: String = ""
        var link: String = ""
    }

    class Support {
        var mailto: String? = null
        var subject: String? = null
        var url: String = ""
    }
}
