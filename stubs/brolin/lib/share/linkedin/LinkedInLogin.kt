/* Stand-in for brolin's LinkedIn sharing helper (not served here): the sign-in of an activity. */
package brolin.lib.share.linkedin

import android.app.Activity

class LinkedInLogin(val activity: Activity?)
