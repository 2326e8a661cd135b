/*
 * Saves or clears a debug H5 address under "key_h5_url" through MMKVUtils and confirms with a
 * toast that a saved address takes effect only after an app restart.
 */
package com.zalnelin.quzhua.moudle.login

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.talrera.util.MMKVUtils

class H5DebugUrlActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        val Cur_Url: String = "Cur_Url"

        @JvmStatic
        fun saveUrl(et: EditText, activity: H5DebugUrlActivity, v: View) {
            // Null text becomes empty and whitespace is trimmed, so input of only spaces is stored
            // as "" and shows the cleared message.
            val url = et.text?.toString()?.trim().orEmpty()
            MMKVUtils.putString("key_h5_url", url)
            Toast.makeText(
                activity,
                if (url.isEmpty()) "已清空调试 H5 地址，请重启app才生效" else "已保存调试 H5 地址，请重启app才生效",
                Toast.LENGTH_SHORT,
            ).show()
            // Saving closes the passed activity; clearUrl leaves it open.
            activity.finish()
        }

        @JvmStatic
        fun clearUrl(et: EditText, activity: H5DebugUrlActivity, v: View) {
            et.setText("")
            MMKVUtils.putString("key_h5_url", "")
            Toast.makeText(activity, "已清空调试 H5 地址", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity finishes as soon as it is created.
        finish()
    }


    fun dpToPx(dp: Int): Int {
        val scale = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to nearest: 5dp at density 1.5 gives 7.5 + 0.5 = 8,
        // not 7.
        return (dp * scale + 0.5f).toInt()
    }
}
