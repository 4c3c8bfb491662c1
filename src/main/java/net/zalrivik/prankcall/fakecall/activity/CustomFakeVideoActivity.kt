/*
 * Lets the user build a custom fake video contact from a typed name, a picked avatar image and a
 * picked video. Both media are chosen with ACTION_GET_CONTENT, and the results come back in
 * onActivityResult. It stores the picked paths in mAvatar and mVideo, and Glide adds a
 * center-cropped bitmap of the avatar in mBitmap. The save button checks the name, the avatar,
 * whether the name is already in the DAO, and the video, in that order. It then copies both media
 * into the app's FAKE_CALL folder and inserts a Celebrity tagged CUSTOM. Throughout, an empty
 * string marks both a choice not yet made and a copy that failed.
 */
package net.zalrivik.prankcall.fakecall.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

import net.zalrivik.prankcall.fakecall.R
import net.zalrivik.prankcall.fakecall.ads.MyApp
import net.zalrivik.prankcall.fakecall.database.dao.CelebrityDao
import net.zalrivik.prankcall.fakecall.extensions.isStoragePermissionGranted
import net.zalrivik.prankcall.fakecall.extensions.REQUEST_STORAGE_PERMISSION
import net.zalrivik.prankcall.fakecall.extensions.requestStoragePermission
import net.zalrivik.prankcall.fakecall.extensions.showNotice
import net.zalrivik.prankcall.fakecall.model.Celebrity
import net.zalrivik.prankcall.fakecall.utils.Constants
import net.zalrivik.prankcall.fakecall.widget.PathUtil

class CustomFakeVideoActivity : BaseActivity() {

    /**
     * The two request codes are what let onActivityResult tell an avatar result from a video
     * result; any other code goes to super.
     */
    private val PICK_IMAGE_REQUEST_CODE = 100
    private val PICK_VIDEO_REQUEST_CODE = 101
    /**
     * Paths resolved from the picker URIs; they stay empty until a pick succeeds, and the save
     * handler reads empty as "not chosen yet".
     */
    private var mAvatar = ""
    private var mVideo = ""
    /**
     * Set only when Glide finishes decoding the picked avatar; when present it is saved as a PNG
     * instead of copying the original file.
     */
    private var mBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_fake_video)
        // The modulo runs on the counter before it is incremented, so with the default of 3 the ad
        // loads at counts 0, 3, 6 and so on. A stored value of 0 makes the modulo throw, and the
        // empty catch then skips both the ad and the increment.
        try {
            // Native ad is shown only on every N-th screen open
            if (MyApp.nativeclickcount % MyApp.preferences.getInt(MyApp.nativecount, 3) == 0) {
                Constants.nativeLoad1(this, findViewById(R.id.fl_adplaceholder))
            }
            MyApp.nativeclickcount++;
        } catch (e: Exception) {
        }
        initView()
        handleEvents()
    }

    private fun handleEvents() {
        findViewById<View>(R.id.btnBack).setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.ivClear).setOnClickListener {
            findViewById<EditText>(R.id.edtName).setText("")
        }

        findViewById<View>(R.id.btnEditAvatar).setOnClickListener {
            if (isStoragePermissionGranted(this)) {
                pickImageFromGallery()
            } else {
                requestStoragePermission(this)
            }
        }

        findViewById<View>(R.id.lnUpload).setOnClickListener {
            pickVideoFromGallery()
        }

        findViewById<View>(R.id.btnEditVideo).setOnClickListener {
            pickVideoFromGallery()
        }

        // Opens the preview of the picked video, passing mVideo under the key "PATH".
        findViewById<View>(R.id.cvVideo).setOnClickListener {
            var intent = Intent(this, PreviewActivity::class.java)
            intent.putExtra("PATH", mVideo)
            // The check for a count above 0 keeps the modulo from dividing by zero. In this code
            // only the direct-start branch advances interclickcount.
            if (MyApp.preferences.getInt(MyApp.intercount, 3) > 0
                && MyApp.interclickcount % (MyApp.preferences.getInt(MyApp.intercount, 3)) == 0) {
                Constants.loadAndShowInterAds(this, intent, false)
            } else {
                MyApp.interclickcount++;
                startActivity(intent)
            }
        }

        // The checks run in a fixed order: name, then avatar, then duplicate name, then video.
        // Media are copied only after all four pass, so a rejected save leaves no files behind.
        findViewById<View>(R.id.btnSave).setOnClickListener {
            val name: String = findViewById<EditText>(R.id.edtName).text.toString().trim()
            if (findViewById<EditText>(R.id.edtName).text.toString().trim().isNotEmpty()) {
                if (mAvatar == "") {
                    showNotice(this, R.string.txt_enter_avatar)
                    return@setOnClickListener
                }
                val celebrityDao: CelebrityDao? = getCelebrityDao()

                // If getCelebrityDao returns null, the click does nothing and shows no notice.
                celebrityDao?.let { dao ->
                    val existingCelebrity: Celebrity? = dao.isExistName(name)

                    if (existingCelebrity != null) {
                        showNotice(this@CustomFakeVideoActivity, R.string.txt_the_name_exist)
                    } else {
                        if (mVideo == "") {
                            showNotice(this@CustomFakeVideoActivity, R.string.txt_enter_video)
                            return@let
                        }

                        // The Glide bitmap is preferred and written as a new PNG. Without it the
                        // raw picked image file is copied as-is.
                        var avatar: String = if (mBitmap != null) {
                            saveBitmap(mBitmap!!)
                        } else {
                            saveToPhoneStorage(mAvatar)
                        }

                        var video: String = saveToPhoneStorage(mVideo)

                        // Both helpers return an empty string on failure, so either failed copy
                        // blocks the insert.
                        if (avatar == "" || video == "") {
                            showNotice(this, R.string.txt_upload_fail)
                        } else {
                            // The saved avatar path fills both image fields. The CUSTOM category
                            // is the one FakeMessageActivity filters out of Constants.videos.
                            dao.insert(Celebrity(avatar, name, video, 0, avatar, 0, 0, false, "CUSTOM"))
                            showNotice(this, R.string.txt_add_contact_success)
                            finish()
                        }
                    }
                }
            } else {
                showNotice(this@CustomFakeVideoActivity, R.string.txt_enter_the_name)
            }
        }
    }

    /**
     * Writes the bitmap as a PNG named after the current time in milliseconds inside the FAKE_CALL
     * folder. It returns the file path, or an empty string on failure.
     */
    private fun saveBitmap(bitmap: Bitmap): String {
        var filePath = createRootFolderIfNotExist()
        val file = File(filePath, "${System.currentTimeMillis()}.png")
        try {
            FileOutputStream(file).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.flush()
            }
            return file.path // Trả về đường dẫn của file đã lưu
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return ""
        } catch (e: Exception) {
            e.printStackTrace()
            file.delete()
            return ""
        }
    }

    /**
     * Builds the path of the FAKE_CALL folder under the app-specific external files directory,
     * with a trailing slash. If mkdirs fails, the path is still returned, and the later file write
     * then fails.
     */
    private fun createRootFolderIfNotExist(): String {
        var filePath = StringBuilder().append(getExternalFilesDir(null)?.absoluteFile?.absolutePath).append("/FAKE_CALL/").toString()
        val folder = File(filePath)
        if (!folder.exists()) {
            if (folder.mkdirs()) {
                Log.d("122222333333333333", "Create file path")
            }
        }
        return filePath
    }


    /**
     * Copies the file at filePath into the FAKE_CALL folder under a time-based name. It returns
     * the new absolute path, or an empty string when the source is missing or the copy fails.
     */
    private fun saveToPhoneStorage(filePath: String): String {
        try {
            val rootFolder = createRootFolderIfNotExist()
            val srcFile = File(filePath)
            if (!srcFile.exists()) {
                return ""
            }

            val fileName = srcFile.name
            // The extension is taken after the last dot, so "movie.final.mp4" gives "mp4", and the
            // copy becomes, for example, "1700000000000.mp4".
            val fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1)
            val newFileName = "${System.currentTimeMillis()}.$fileExtension"
            val destFile = File(rootFolder, newFileName)

            try {
                FileInputStream(srcFile).use { inputStream ->
                    FileOutputStream(destFile).use { outputStream: OutputStream ->
                        val buffer = ByteArray(1024)
                        var length: Int
                        // read returns -1 at end of stream, which stops the loop. Each pass writes
                        // only the bytes actually read.
                        while (inputStream.read(buffer).also { length = it } > 0) {
                            outputStream.write(buffer, 0, length)
                        }
                        outputStream.flush()
                    }
                }
                Log.d("122222333333333333", "File saved to: ${destFile.absolutePath}")
            } catch (e: IOException) {
                Log.d("122222333333333333", "Error saving file: ${e.message}")
                e.printStackTrace()
                // Removes a partly copied file so no broken file remains in the folder.
                destFile.delete()
                return ""
            }

            return destFile.absolutePath  // Trả về đường dẫn mới của file đã copy
        } catch (e: IOException) {
            Log.d("122222333333333333", "Error saving file: ${e.message}")
            e.printStackTrace()
            return ""
        }
    }


    private fun pickVideoFromGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "video/*"
        startActivityForResult(intent, PICK_VIDEO_REQUEST_CODE)
    }


    private fun pickImageFromGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Both branches require RESULT_OK and non-null data, so a cancelled picker leaves the
        // earlier choice in place.
        if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // This asks for read access on the picked URI for the app's own package before
            // PathUtil resolves it to a file path.
            grantUriPermission(packageName, data.data, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            mAvatar = PathUtil.getPath(this, data.data)
            // A failed load must not leave an earlier image's bitmap to be saved for this one.
            mBitmap = null

            Log.d("444444444", mAvatar)

            // centerCropTransform shapes the bitmap that is both shown and later saved.
            // onLoadFailed is not overridden, so the error drawable never reaches this target, and
            // a failed decode just leaves mBitmap null.
            Glide.with(this).asBitmap().load(mAvatar).error(R.drawable.ic_profile).apply(RequestOptions.centerCropTransform()).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    mBitmap = resource
                    findViewById<CircleImageView>(R.id.ivAvatar).setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }

            })

        } else if (requestCode == PICK_VIDEO_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // Swaps the upload prompt for the video card once a video has been chosen.
            findViewById<View>(R.id.lnUpload).visibility = View.GONE
            findViewById<View>(R.id.csVideo).visibility = View.VISIBLE

            grantUriPermission(packageName, data.data, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            mVideo = PathUtil.getPath(this, data.data)

            Log.d("444444444", mVideo)
            // Glide draws a frame of the picked video into ivVideo as its thumbnail.
            Glide.with(this).load(mVideo).error(R.drawable.ic_profile).into(findViewById<ImageView>(R.id.ivVideo))
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On a storage permission grant the image picker opens straight away.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // Only the first grant result is checked; a denial does nothing.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImageFromGallery()
            }
        }
    }

    private fun initView() {

    }
}
