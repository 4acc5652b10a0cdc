package telemetry.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

/**
 * Only checks the permission, not whether any network is reachable.
 */
object NetworkPolicy {
    /**
     * True when the app holds the INTERNET permission.
     */
    fun isSendingAllowed(context: Context): Boolean =
            context.packageManager.checkPermission(Manifest.permission.INTERNET, context.packageName) == PackageManager.PERMISSION_GRANTED
}
