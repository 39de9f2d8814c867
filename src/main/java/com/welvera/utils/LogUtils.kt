/*
 * Dumps the logcat buffer to a text file in the app's files directory, passes it to
 * Storage.exportFile for the path to share, and opens a share chooser with a readable URI for it.
 * Any exception is logged and sent to Crashlytics, not thrown.
 */
package com.welvera.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.ShareActionProvider
import androidx.core.content.FileProvider
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.welvera.storage.Storage
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import timber.log.Timber

class LogUtils {
    companion object {
        @JvmStatic
        fun shareLogs(activity: Activity) {
            try {
                // With -d, logcat prints the buffered log and exits, so the read loop ends instead
                // of waiting for new lines.
                val process = Runtime.getRuntime().exec("logcat -d")
                val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))

                val log = StringBuilder()
                var line: String? = ""
                while (bufferedReader.readLine().also { line = it } != null) {
                    log.append(line)
                    log.append(System.lineSeparator())
                }

                val file = File(activity.filesDir, "Elcom_logs.txt")
                val fileOutputStream = FileOutputStream(file)
                // A fixed file name means each call overwrites the previous dump; use closes the
                // stream even if write throws.
                fileOutputStream.use { it.write(log.toString().toByteArray()) }

                val newFile = File(Storage.exportFile(activity, file))
                val sharingIntent = Intent()
                sharingIntent.action = Intent.ACTION_SEND
                sharingIntent.type = "text/plain"
                val fileURI =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider
                            .getUriForFile(activity, activity.packageName + ".provider", newFile)
                    } else {
                        Uri.fromFile(newFile)
                    }
                activity.grantUriPermission(
                    activity.packageName,
                    fileURI,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                val actionProvider = ShareActionProvider(activity)
                actionProvider.setShareIntent(sharingIntent)
                actionProvider.setOnShareTargetSelectedListener { source, intent -> false }
                sharingIntent.putExtra(Intent.EXTRA_STREAM, fileURI)
                // Lets the chosen app read the URI passed in EXTRA_STREAM.
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                activity.startActivity(Intent.createChooser(sharingIntent, "Share logs"))
            } catch (e: Exception) {
                Timber.w("Can not export logs", e)
                Firebase.crashlytics.recordException(e)
            }
        }
    }
}
