package cococ.widget.utils

import android.util.Patterns
import com.ixrodex.AppConfig

class Validator {
    fun isEmail(email: String?): Boolean = !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /** An address of the company's own domains ([AppConfig.INTERNAL_MAIL]), which signs in through SSO. */
    fun isSSOEmail(email: String?): Boolean {
        val domain = email?.substringAfterLast('@', "")?.lowercase() ?: return false
        return AppConfig.INTERNAL_MAIL.any { it.equals(domain, ignoreCase = true) }
    }
}
