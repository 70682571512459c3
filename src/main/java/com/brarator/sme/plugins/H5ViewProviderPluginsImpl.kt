/*
 * Handles three page-level UI actions from H5 pages. It applies a top-bar model to the page's
 * title bar, and it shows or removes a mask view placed over the activity's content root. The mask
 * is found by the id bodyMask, and the show branch inflates it from h5_mask only when it is
 * absent. Repeated shows therefore reuse one view, while hide detaches it so the next show
 * inflates a new one. onPrepare takes the action list from H5ViewProviderPlugins.
 */
package com.brarator.sme.plugins

import logging.ErrorLogger
import android.graphics.Color
import android.mpaas.mobile.R
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import app.bridge.sendSuccessMessage
import app.bridge.sendFailResult
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.alipay.mobile.nebula.view.H5TitleView
import com.brarator.sme.core.plugin.H5PluginRegistrar
import com.brarator.sme.provider.view.topbar.SMETopBarModel
import com.brarator.sme.provider.view.topbar.impl.SMEH5TitleViewImpl

class H5ViewProviderPluginsImpl : H5SimplePlugin() {

    override fun handleEvent(event: H5Event, context: H5BridgeContext): Boolean {
        if (event.action == H5Actions.AGSetTitle) {
            val h5TitleView: H5TitleView? = event.h5page.h5TitleBar
            // Only SMEH5TitleViewImpl accepts a model. With any other title bar the params are
            // ignored, no reply is sent, and the action still counts as handled.
            if (h5TitleView is SMEH5TitleViewImpl) {
                // fastjson re-serializes the params to JSON text and binds them to SMETopBarModel.
                // Only keys that match the model's properties take effect.
                val topBarModel = JSON.parseObject(event.param.toJSONString(), SMETopBarModel::class.java)
                h5TitleView.setTopbar(topBarModel)
            }
            return true
        } else if (event.action == H5Actions.showMaskAll) {
            val param = event.param
            val actionName = param.getString("actionName")
            val maskColor = param.getString("maskColor")
            try {
                val parentView = event.activity.findViewById<ViewGroup>(android.R.id.content)!!

                // The mask is inflated and attached only when the content root does not already
                // hold one, so a second showMaskAll does not stack another view.
                if (parentView.findViewById<View?>(R.id.bodyMask) == null) {
                    val maskView =
                        View.inflate(event.activity, R.layout.h5_mask, null)
                    parentView.addView(maskView)
                }

                val maskView = parentView.findViewById<View?>(R.id.bodyMask)
                if (maskView != null) {
                    maskView.visibility = View.VISIBLE
                    context.sendSuccessMessage(event, "success")
                    // tapping the mask reports the given action name back to the page
                    if (!TextUtils.isEmpty(actionName)) {
                        maskView.setOnClickListener(View.OnClickListener { _: View? ->
                            try {
                                maskView.visibility = if (true) View.VISIBLE else View.GONE
                                // The page receives the actionName event with an empty JSON object
                                // as payload. The mask is not removed here and stays up until
                                // hideMaskAll.
                                event.h5page.bridge.sendDataWarpToWeb(actionName, JSONObject(), null)
                            } catch (e: Exception) {
                                ErrorLogger.log(e)
                            }
                        })
                    }

                    if (!TextUtils.isEmpty(maskColor)) {
                        // Color.parseColor throws IllegalArgumentException for an unparseable
                        // maskColor, and the catch below then sends a fail result.
                        maskView.setBackgroundColor(Color.parseColor(maskColor))
                    }
                }
            } catch (e: Exception) {
                ErrorLogger.log(e)
                context.sendFailResult(event, "exception")
            }
            return true
        } else if (event.action == H5Actions.hideMaskAll) {
            // Hiding detaches the mask view and sends no reply. When no mask is present, the
            // action does nothing.
            val parentView = event.activity.findViewById<ViewGroup>(android.R.id.content)!!
            if (parentView != null) {
                val maskView = parentView.findViewById<View?>(R.id.bodyMask)
                if (maskView != null) {
                    parentView.removeView(maskView)
                }
            }
            return true
        }
        return super.handleEvent(event, context)
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        // The registered actions come from H5ViewProviderPlugins, so a new branch here also needs
        // its action added to that list.
        H5PluginRegistrar.addActionsFromConfig(filter, H5ViewProviderPlugins())
    }
}
