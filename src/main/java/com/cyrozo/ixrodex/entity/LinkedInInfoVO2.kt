/*
 * Holds a LinkedIn profile made of names, picture and profile links, a summary, and a nested list
 * of positions, each with a title and a company name. It crosses a Parcel as one JSON string
 * written and read by Gson, so the nested classes need no Parcelable code of their own.
 */
package com.cyrozo.ixrodex.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A LinkedIn member's profile as the sign-in hands it back. */
class LinkedInInfoVO2 : Parcelable {
    /**
     * A newly constructed object starts with empty strings and an empty position list instead of
     * nulls.
     */
    var firstname: String = ""
    var lastname: String = ""
    var upicUri: String = ""
    var publicProfileUrl: String = ""
    var summary: String = ""
    var positions: PositionsBean = PositionsBean()

    class PositionsBean {
        var values: List<ValuesBeanX> = emptyList()

        class ValuesBeanX {
            var title: String = ""
            var company: CompanyBean = CompanyBean()

            class CompanyBean {
                var name: String = ""
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The whole object, nested positions included, is written as a single string, and
        // createFromParcel reads exactly one string back.
        dest.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LinkedInInfoVO2> {
            // If the string read back is null, Gson.fromJson returns null instead of an object.
            override fun createFromParcel(source: Parcel): LinkedInInfoVO2 =
                Gson().fromJson(source.readString(), LinkedInInfoVO2::class.java)

            override fun newArray(size: Int): Array<LinkedInInfoVO2?> = arrayOfNulls(size)
        }
    }
}
