package telemetry.core

import android.content.SharedPreferences

/** no-op lambda */
val NoOpPrefsAction: (SharedPreferences) -> Unit = {}
