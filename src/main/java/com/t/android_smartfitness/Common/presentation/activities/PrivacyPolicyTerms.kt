/*
 * Activity that shows a web page, taking the url and the header text from the launching intent's
 * "url" and "session" extras. onCreate binds the views, and configWebView then sets a progress
 * listener, a default WebViewClient, and JavaScript and DOM storage before loading the url. The
 * progress bar hides when loading reaches 100, and the back button finishes the activity.
 */
package com.t.android_smartfitness.Common.presentation.activities

import android.os.Bundle
import android.view.View
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import com.t.android_smartfitness.R

class PrivacyPolicyTerms : BaseActivity(), View.OnClickListener {

    lateinit var webView: WebView
    lateinit var back : ImageButton
    lateinit var progress : ProgressBar
    lateinit var session : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature must run before setContentView, or Android throws.
        window.requestFeature(Window.FEATURE_PROGRESS)
        setContentView(R.layout.privacy_policy_terms)

        window.setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON)
        webView = findViewById(R.id.webView)
        back = findViewById(R.id.back)
        progress = findViewById(R.id.progressView)
        session = findViewById(R.id.nameSession)
        back.setOnClickListener(this)
        configWebView()

    }

    fun configWebView(){
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                    // Activity.setProgress expects 0 to 10000, so the WebView's 0 to 100 is scaled
                    // by 100; for example, 45 becomes 4500.
                    setProgress(newProgress * 100)
                if(newProgress == 100)progress.visibility = View.GONE
            }
        }

       // An empty WebViewClient keeps link navigation inside this WebView instead of handing it to
       // an external browser.
       webView.webViewClient = object : WebViewClient() { }
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        val url = intent.getStringExtra("url")
        session.text = intent.getStringExtra("session")
        webView.loadUrl(url)

    }

    override fun onClick(v: View?) {
        if (v != null) {
            when(v.id){
                R.id.back ->{finish()

                }
            }
        }
    }


}
