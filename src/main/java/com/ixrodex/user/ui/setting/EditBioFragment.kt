/*
 * Lets the user edit a bio string owned elsewhere through a mutable property reference. start
 * stores that reference in the companion and pushes a new fragment, then onViewCreated binds the
 * editor so every keystroke writes straight back to it. The update button only shows loading for
 * one second.
 */
package com.ixrodex.user.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.core.widget.doOnTextChanged

import com.ixrodex.R
import com.ixrodex.rami.onClick
import com.infrastructure.common.base.BasicFragment

import kotlin.reflect.KMutableProperty0

class EditBioFragment : BasicFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.setting_edit_bio, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<EditText>(R.id.bio_editor).bindEditText(bioDraft)
        val btnUpdate = view.findViewById<TextView>(R.id.btn_update)
        btnUpdate.onClick {
            showLoading()
            view.postDelayed(Runnable { closeLoading() }, 1000)
        }
    }

    // Shows the property's value and writes every edit back to it
    private fun EditText.bindEditText(kpro: KMutableProperty0<String>) {
        setText(kpro.get())
        doOnTextChanged { text, _, _, _ -> kpro.set(text.toString()) }
    }

    companion object {
        private var x = ""
        /**
         * Shared by all instances; until start runs it points at the private placeholder, so edits
         * would land there.
         */
        var bioDraft: KMutableProperty0<String> = ::x

        fun start(basicFragment: BasicFragment, bio: KMutableProperty0<String>) {
            // Must be set before the fragment is pushed, because onViewCreated reads bioDraft.
            bioDraft = bio
            basicFragment.start(EditBioFragment())
        }
    }

}
