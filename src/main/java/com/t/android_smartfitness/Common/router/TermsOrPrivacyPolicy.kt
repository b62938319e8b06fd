/*
 * Selects which document CommonRouter.goToPolicyAndTerms opens.
 */
package com.t.android_smartfitness.Common.router

enum class TermsOrPrivacyPolicy{
    terms,
    privacyPolicy,
}
