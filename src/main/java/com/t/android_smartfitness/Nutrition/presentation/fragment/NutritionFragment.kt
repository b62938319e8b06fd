/*
 * Shows a nutrition web page in a WebView. onViewCreated creates a NutritionPresenter, configures
 * the WebView and then loads the page. The URL is the nutrition base URL from Constants with the
 * presenter's token appended. Nothing is loaded when that token is null.
 */
package com.t.android_smartfitness.Nutrition.presentation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.t.android_smartfitness.Common.presentation.fragment.BaseFragment
import com.t.android_smartfitness.Common.presentation.utils.Constants
import com.t.android_smartfitness.Nutrition.presentation.presenter.NutritionPresenter
import com.t.android_smartfitness.R

class NutritionFragment : BaseFragment() {

    lateinit var presenter: NutritionPresenter
    lateinit var webView: WebView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_nutrition, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = NutritionPresenter()
        webView = view.findViewById(R.id.webView)

        // Configuration must run before the load so the first page already has JavaScript and DOM
        // storage enabled.
        configWebView()
        loadNutritionWebView()
    }

    fun loadNutritionWebView() {
        val tokenMenud = presenter.getTokenMenud()

        if(tokenMenud!=null){
            val url = Constants.urlNutrition() + tokenMenud
            webView.loadUrl(url)
        }

    }

    fun configWebView(){
        webView.webChromeClient = object: WebChromeClient(){}
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // passing it to an external browser.
        webView.webViewClient = object: WebViewClient(){}
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
    }

}
