/*
 * Reference-counted owner of one writable SQLite connection for the three telemetry tables, at
 * schema version 4. Callers use withDatabase, or pair acquire with release. The first acquire
 * opens the database and later ones share it. The release that brings openCount back to zero
 * closes it. onCreate gives each TableName entry the same column list, and onUpgrade rebuilds
 * through that same onCreate.
 */
package telemetry.core

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

class EventDbHelper(context: Context, dbName: String) : SQLiteOpenHelper(context, dbName, null, 4) {


    /**
     * Counts acquires not yet released and changes only inside the synchronized pair. Two acquires
     * take it to 2, and it reaches 0 only after two releases.
     */
    val openCount = AtomicInteger()
    var database: SQLiteDatabase? = null
    val databaseFile: File = context.getDatabasePath(dbName)

    // Closes the shared database once the last user has released it
    @Synchronized
    private fun releaseDatabase() {
        val i = openCount.decrementAndGet()
        if (i == 0) {
            database?.close()
        }
    }

    // The first user opens the writable database, later users share it
    @Synchronized
    private fun acquireDatabase(): SQLiteDatabase {
        if (openCount.incrementAndGet() == 1) {
            database = writableDatabase
        }
        // Never null at this point: it was either just opened or set by an earlier acquire that
        // has not yet been released.
        return database!!
    }

    /**
     * The release call sits in finally, so an exception from f still lowers the count. Public
     * inline code cannot call the private pair, which is why the public acquire and release
     * wrappers exist.
     */
    inline fun <T> withDatabase(f: (SQLiteDatabase) -> T): T = try {
        f(acquire())
    } finally {
        release()
    }

    val dataStore = DataStore.getInstance(
            context
    )

    override fun onCreate(db: SQLiteDatabase?) {
        if (db == null) return

        Logger.debugLog(null, "create table ${TableName.EVENTS.tableName}");
        // EVENTS, CRASH and PROF get identical column lists, so keep all three calls in step when
        // changing a column.
        k.a.a.a.b.a(
                db,
                TableName.EVENTS.tableName, true,
                "_id" to k.a.a.a.h_2.a_4.a(k.a.a.a.h_2.c).a(k.a.a.a.h_2.e_4),
                "data" to k.a.a.a.h_2.b.a(k.a.a.a.h_2.d),
                "created_at" to k.a.a.a.h_2.a_4.a(k.a.a.a.h_2.d),
                "data_length" to k.a.a.a.h_2.a_4.a(k.a.a.a.h_2.d).a(k.a.a.a.h_2.a("0")),
                "is_auto" to k.a.a.a.h_2.a_4.a(k.a.a.a.h_2.d).a(k.a.a.a.h_2.a("0")),
                "is_debug" to k.a.a.a.h_2.a_4.a(k.a.a.a.h_2.d).a(k.a.a.a.h_2.a("0"))
        );

        Logger.debugLog(null, "create table ${TableName.CRASH.tableName}");
        k.a.a.a.b.a(
                db,
                TableName.CRASH.tableName, true,
                "_id" to k.a.a.a.h_2.a_4.a(k.a.a.a.h_2.c).a(k.a.a.a.h_2.e_4),
                "data" to k.a.a.a.h_2.b.a(k.a.a.a.h_2.d),
                "created_at" to k.a.a.a.h_2.a_4.a(k.a.a.a.h_2.d),
                "data_length" to k.a.a.a.h_2.a_4.a(k.a.a.a.h_2.d).a(k.a.a.a.h_2.a("0")),
                "is_auto" to k.a.a.a.h_2.a_4.a(k.a.a.a.h_2.d).a(k.a.a.a.h_2.a("0")),
                "is_debug" to k.a.a.a.h_2.a_4.a(k.a.a.a.h_2.d).a(k.a.a.a.h_2.a("0"))
        );

        Logger.debugLog(null, "create table ${TableName.PROF.tableName}");
        k.a.a.a.b.a(
                db,
                TableName.PROF.tableName, true,
                "_id" to k.a.a.a.h_2.a_4.a(k.a.a.a.h_2.c).a(k.a.a.a.h_2.e_4),
                "data" to k.a.a.a.h_2.b.a(k.a.a.a.h_2.d),
                "created_at" to k.a.a.a.h_2.a_4.a(k.a.a.a.h_2.d),
                "data_length" to k.a.a.a.h_2.a_4.a(k.a.a.a.h_2.d).a(k.a.a.a.h_2.a("0")),
                "is_auto" to k.a.a.a.h_2.a_4.a(k.a.a.a.h_2.d).a(k.a.a.a.h_2.a("0")),
                "is_debug" to k.a.a.a.h_2.a_4.a(k.a.a.a.h_2.d).a(k.a.a.a.h_2.a("0"))
        );
    }

    /**
     * Drops the tables and makes them again.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Neither version argument is read, so every upgrade to version 4 takes this same path
        // whatever the old version was.
        if (db == null) return
        k.a.a.a.b.a(db, TableName.EVENTS.tableName, true);
        k.a.a.a.b.a(db, TableName.CRASH.tableName, true);
        k.a.a.a.b.a(db, TableName.PROF.tableName, true);
        onCreate(db)
    }

    fun release() {
        releaseDatabase()
    }

    fun acquire(): SQLiteDatabase {
        return acquireDatabase()
    }
}
