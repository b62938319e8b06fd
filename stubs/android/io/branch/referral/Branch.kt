// Stand-in for Branch SDK (io.branch.referral): reads the link parameters from the launch Uri's "data" query parameter.
package io.branch.referral

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import org.json.JSONException
import org.json.JSONObject

class Branch private constructor(val context: Context) {

    interface BranchReferralInitListener {
        fun onInitFinished(referringParams: JSONObject?, error: BranchError?)
    }

    class InitSessionBuilder internal constructor(private val activity: Activity) {
        private var callback: BranchReferralInitListener? = null
        private var data: Uri? = null

        fun withCallback(callback: BranchReferralInitListener) = apply { this.callback = callback }

        fun withData(data: Uri?) = apply { this.data = data }

        /** Calls back once on the main thread; a launch without link data gives empty parameters. */
        fun init() {
            // Without a callback this stub does nothing, while the SDK still opens a session; the
            // SDK also resolves links through Branch's servers and adds keys such as
            // +clicked_branch_link.
            val listener = callback ?: return
            var params: JSONObject? = null
            var error: BranchError? = null
            try {
                params = data?.getQueryParameter("data")?.let { JSONObject(it) } ?: JSONObject()
            } catch (e: JSONException) {
                error = BranchError("Invalid link data: ${e.message}")
            }
            if (logging) Log.d("BranchSDK", "init ${activity.localClassName} params=$params error=${error?.message}")
            Handler(Looper.getMainLooper()).post { listener.onInitFinished(params, error) }
        }
    }

    companion object {
        private var instance: Branch? = null
        private var logging = false

        @JvmStatic
        fun enableLogging() {
            logging = true
        }

        @JvmStatic
        fun getAutoInstance(context: Context): Branch =
            instance ?: Branch(context.applicationContext).also { instance = it }

        @JvmStatic
        fun sessionBuilder(activity: Activity) = InitSessionBuilder(activity)
    }
}
