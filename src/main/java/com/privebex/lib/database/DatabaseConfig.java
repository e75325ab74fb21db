/*
 * Supplies the fixed file name that DatabaseHandler passes to SQLiteOpenHelper.
 */
package com.privebex.lib.database;

/** Name of the payment SDK's database (the older file "skynetV2" is copied to it once). */
public final class DatabaseConfig {

    private DatabaseConfig() {
    }

    public static String getDatabaseName() {
        return "privebex_pay.db";
    }
}
