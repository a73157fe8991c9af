/*
 * Compares the installed version code with a code the server sends.
 */
package app.oral.exam.util

import androidx.core.content.pm.PackageInfoCompat
import com.obdeno.suanshu.App

class VersionUtils {
    companion object {

        /**
         * True when the app's versionCode is below lowVerCode; false when lowVerCode is no number.
         */
        fun isForceUpdate(lowVerCode: String?): Boolean {
            // " 12 " trims to 12, so an app at versionCode 10 gets true and one at 12 gets false.
            val low = lowVerCode?.trim()?.toLongOrNull() ?: return false
            val app = App.instance
            val info = app.packageManager.getPackageInfo(app.packageName, 0)
            return PackageInfoCompat.getLongVersionCode(info) < low
        }
    }
}
