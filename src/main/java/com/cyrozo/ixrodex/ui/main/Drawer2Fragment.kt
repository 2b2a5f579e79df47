/*
 * Drawer fragment that inflates a menu list and an agenda button. The host handles the agenda tap
 * through onViewAgendaClick and attaches the list's adapter through setUpAdapter.
 */
package com.cyrozo.ixrodex.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cococ.widget.ui.CBaseFragment

import com.v6.widget.cxButton.RoundRectBtn
import com.cyrozo.ixrodex.R

class Drawer2Fragment : CBaseFragment() {

    companion object{
        fun newInstance(): Drawer2Fragment = Drawer2Fragment()
    }

    /**
     * Read at click time, so it can be set after the view exists. When it is null, the tap does
     * nothing.
     */
    var onViewAgendaClick:View.OnClickListener?=null

    private lateinit var mMenuContent:RecyclerView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_drawer2, container, false)
        view.findViewById<RoundRectBtn>(R.id.btn_view_agenda).setOnClickListener { view ->
            onViewAgendaClick?.onClick(view)
        }
        initView(view)
        return view
    }

    private fun initView(view: View){
        mMenuContent = view.findViewById(R.id.menu_content)
        mMenuContent.layoutManager = LinearLayoutManager(lifecycleActivity)

    }

    /**
     * Call only after onCreateView has run, because mMenuContent is lateinit and is assigned only
     * in initView.
     */
    fun setUpAdapter(adapter: MenuAdapter){
        mMenuContent.adapter = adapter
    }
}
