/*
 * Gives the Session module a concrete BaseLocalStorage that adds nothing.
 */
package com.t.android_smartfitness.Session.data.local

import com.t.android_smartfitness.Common.data.local.BaseLocalStorage

class LocalStorage :  BaseLocalStorage(){
}
