/*
 * Subclasses give a layout id and four hooks. Because ButterKnife.bind runs after setContentView
 * and before any hook, each hook can already use the bound views.
 */
package com.galvino.vpn.ui.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife

/**
 * Base of the older ButterKnife screens: sets the layout, binds the views, then runs the steps in
 * order: initViews, initData, initListeners, loadData.
 */
abstract class BaseActivity : AppCompatActivity() {
    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews(bundle: Bundle?)

    protected abstract fun initData()

    protected abstract fun loadData()

    protected abstract fun initListeners()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Binding looks views up in the layout just set, so it must come after setContentView.
        ButterKnife.bind(this)
        initViews(savedInstanceState)
        initData()
        initListeners()
        // Last, so the listeners are already in place when the loaded results arrive.
        loadData()
    }

    /**
     * The caller can pass a lambda or method reference as the listener.
     */
    protected fun setOnClickListener(view: View, listener: View.OnClickListener) {
        view.setOnClickListener(listener)
    }
}
