/*
 * Persists small values in one private SharedPreferences file, opened through the application
 * singleton under ConstantsKey.KEY, and serializes one object to a fixed file. Each setter edits
 * and commits synchronously on the calling thread. Getters fall back to defaults, so an absent key
 * reads as null, 0 or false depending on the type. The object save and read share the path
 * Constants.DIRECTORY whatever key is passed, so each save replaces the previous one.
 */
package com.t.android_smartfitness.Common.data.local

import android.content.Context.MODE_PRIVATE
import android.util.Log
import com.t.android_smartfitness.Common.presentation.BaseApplication
import com.t.android_smartfitness.Common.presentation.utils.Constants
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationWorkout
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

open class BaseLocalStorage {
    
    /**
     * Read at construction, so an instance can only be created after BaseApplication has been
     * constructed and has set instance.
     */
    var context: BaseApplication = BaseApplication.instance
    var shared =  context.getSharedPreferences(ConstantsKey.KEY, MODE_PRIVATE)

     fun save(value: String, dataKey: String) {
        shared?.let {
            val editor = it.edit()
            editor.putString(dataKey, value)
            editor.commit()
        }
    }
    fun saveLong(key: String, value: Long) {
        shared?.let {
            val editor = it.edit()
            editor.putLong(key, value)
            editor.commit()
        }
    }
    fun saveBoolean(key: String, value: Boolean) {
        shared?.let {
            val editor = it.edit()
            editor.putBoolean(key, value)
            editor.commit()
        }
    }
    fun removeData(key: String) {
        shared?.let {
            val editor = it.edit()
            editor.remove(key)
            editor.commit()
        }
    }


     fun getData(name: String): String? {
        return shared.getString(name, null)
    }
    // A stored value whose lower 32 bits are zero is reported as missing
    fun getLong(name: String): Long? {
        // An absent key also reads as the default 0 and so returns null.
        return shared.getLong(name, 0)?.let {
            if(it.toInt() != 0)it
            else null
        }
    }
    /**
     * An absent key reads as false, the same as a stored false.
     */
    fun getBoolean(key: String): Boolean{
        return shared.getBoolean(key, false)
    }

    fun getBooleanSubscription(key : String): Boolean {
        return shared.getBoolean(key,false)
    }

    /**
     * Any IOException is caught and ignored, so the caller gets no sign that the write failed.
     */
    fun saveObject(obj : Any,key : String){
        try {

            val fos = FileOutputStream(File(Constants.DIRECTORY))
            val os = ObjectOutputStream(fos)
            os.writeObject(obj)
            fos.close()
            os.close()

        }catch (e: IOException){


        }


    }

    /**
     * Throws IOException if nothing has been saved yet, and the cast throws ClassCastException
     * when the stored object is not a PresentationWorkout.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    fun getObject (key : String) :   PresentationWorkout{

            val fis = FileInputStream(File(Constants.DIRECTORY))
            val input = ObjectInputStream(fis)

        val result  = input.readObject() as PresentationWorkout
        Log.e("result",result.toString())
            input.close()
            fis.close()

         return result

    }

    fun removeAll(): Boolean {
        shared?.let {
            val editor = it.edit()
            editor.clear()
            editor.commit()
            return true
        }
        return false
    }

    fun saveInt(key: String, value: Int) {
        shared?.let {
            val editor = it.edit()
            editor.putInt(key, value)
            editor.commit()
        }
    }

    /**
     * Returns 0, never null, for an absent key.
     */
    fun getInt(name: String): Int? {
        return shared.getInt(name, 0)
    }
}
