package com.belrito.base.view

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.belrito.theme8.activity.Theme8ProductDetailActivity

/** Back from the full-screen video: the pager shows the page it returned. */
class VideoResultCallback(private val activity: Theme8ProductDetailActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            activity.imagePager?.currentItem = result.data!!.getIntExtra("media_position", 0)
        }
    }
}
