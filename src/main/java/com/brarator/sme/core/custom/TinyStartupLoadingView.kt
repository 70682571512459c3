/*
 * Loading screen shown while a mini-program starts. It inflates a layout and shows the app name
 * from the AppInfo given to initView and update. On error it shows a "fail" tip, hides the
 * blinking dots and finishes the loading activity, which the title bar's back button also
 * finishes.
 */
package com.brarator.sme.core.custom

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alipay.mobile.antui.basic.AUTitleBar
import com.brarator.sme.mpaas.mobile.base.R
import com.mpaas.nebula.adapter.api.MPTinyBaseIntermediateLoadingView

class TinyStartupLoadingView : MPTinyBaseIntermediateLoadingView {
    private var appNameView: TextView? = null
    private var dotsView: View? = null
    private var tipsView: TextView? = null

    constructor(context: Context?) : super(context) {
        setupViews(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setupViews(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupViews(context)
    }

    /**
     * Every constructor calls this after super, so the view fields are set before initView, update
     * or onError dereference them with !!.
     */
    private fun setupViews(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.activity_loading_page, this, true)
        appNameView = findViewById(R.id.tv_app)
        dotsView = findViewById(R.id.progressBlinkingDotsView)
        tipsView = findViewById(R.id.tv_tips)

        // The cast requires the layout's title view to be an AUTitleBar.
        val titleBar = findViewById<View>(R.id.title) as AUTitleBar
        titleBar.backButton.setOnClickListener(::onBackClicked)
    }

    private fun onBackClicked(v: View) {
        // Does nothing when the base class holds no loading activity.
        loadingActivity?.finish()
    }

    override fun initView(appInfo: AppInfo) {
        appNameView!!.text = appInfo.appName
    }

    @SuppressLint("SetTextI18n")
    override fun onError() {
        tipsView!!.text = "fail"
        tipsView!!.visibility = VISIBLE
        dotsView!!.visibility = GONE
        loadingActivity?.finish()
    }

    override fun update(appInfo: AppInfo) {
        appNameView!!.text = appInfo.appName
    }
}
