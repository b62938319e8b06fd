// Stand-in for BlurView 1.6 (eightbitlab.com.blurview): blur algorithms, held by BlurView only as a setting.
package eightbitlab.com.blurview

import android.content.Context

interface BlurAlgorithm

class RenderScriptBlur(val context: Context) : BlurAlgorithm
