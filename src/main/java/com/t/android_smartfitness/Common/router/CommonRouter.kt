/*
 * Opens the PrivacyPolicyTerms activity for one legal document. It picks that document's URL
 * constant and page title, puts them in the intent extras "url" and "session", and starts the
 * activity from the given context.
 */
package com.t.android_smartfitness.Common.router

import android.content.Context
import android.content.Intent
import com.t.android_smartfitness.Common.presentation.activities.PrivacyPolicyTerms
import com.t.android_smartfitness.Common.presentation.utils.Constants

class CommonRouter {
    companion object{
        fun goToPolicyAndTerms(context: Context, policyTerms:TermsOrPrivacyPolicy) {
            val privacyPolicyTerms = Intent(context, PrivacyPolicyTerms::class.java)
            var url = ""
            var sessionPage = ""
            // The when covers both enum values, so the empty initial strings never reach the
            // intent.
            when (policyTerms) {
                TermsOrPrivacyPolicy.terms -> {
                    url = Constants.TERMSOFUSE
                    sessionPage = "Terms of Use"
                }
                TermsOrPrivacyPolicy.privacyPolicy -> {
                    url = Constants.PRIVACYPOLICY
                    sessionPage = "Privacy Policy"
                }
            }
            privacyPolicyTerms.putExtra("url", url)
            privacyPolicyTerms.putExtra("session", sessionPage)
            context.startActivity(privacyPolicyTerms)
        }
    }


}
