// Stand-in for the table builder that EventDbHelper calls under these names (served by no
// registry): a small working replacement that builds and runs the SQL.
package k.a.a.a

import android.database.sqlite.SQLiteDatabase

/**
 * A column type, or a modifier; a() appends a modifier.
 */
class SqlType(val text: String) {
    fun a(modifier: SqlType) = SqlType("$text ${modifier.text}")
}

object h_2 {
    val a_4 = SqlType("INTEGER")
    val b = SqlType("TEXT")
    val c = SqlType("PRIMARY KEY")
    val d = SqlType("NOT NULL")
    val e_4 = SqlType("AUTOINCREMENT")

    fun a(value: String) = SqlType("DEFAULT $value")
}

object b {
    /** CREATE TABLE [IF NOT EXISTS] table (column type modifiers, ...) */
    fun a(db: SQLiteDatabase, table: String, ifNotExists: Boolean, vararg columns: Pair<String, SqlType>) {
        val ifPart = if (ifNotExists) "IF NOT EXISTS " else ""
        db.execSQL("CREATE TABLE $ifPart$table (${columns.joinToString { "${it.first} ${it.second.text}" }})")
    }

    /** DROP TABLE [IF EXISTS] table */
    fun a(db: SQLiteDatabase, table: String, ifExists: Boolean) {
        db.execSQL("DROP TABLE ${if (ifExists) "IF EXISTS " else ""}$table")
    }
}
