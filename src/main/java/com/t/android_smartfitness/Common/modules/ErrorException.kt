/*
 * Exception holding a title and description, both empty by default; toString prints both fields.
 */
package com.t.android_smartfitness.Common.modules

data class ErrorException  (
        var title:String = "",
        var description:String = ""
):Exception(){
        override fun toString(): String {
                return "ErrorException(title='$title', description='$description')"
        }
}
