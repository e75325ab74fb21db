/*
 * Writes rows into the three payment tables through one DatabaseHandler, closes it, then reads
 * them back with SQL through a second handler on the same application, so the rows must persist
 * between helpers. It checks a filtered sum of paid records, the stored item pair, and that
 * deleting one order leaves only the other.
 */
package com.privebex.lib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The payment database's tables, used as PaymentPlugin, MethodsSyncer, ItemsSyncer and PendingOrders use them. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
    @Test
    public void theThreeTablesKeepTheirRowsForTheNextHelper() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Parameters bind in column order: date, method, amount.
        String paid = "INSERT INTO p_paid_records(_date, _method, _amount_paid) VALUES(?, ?, ?)";
        db.execute(paid, new Object[]{"2024-05-01 10:00:00", 35, 2.5f});
        db.execute(paid, new Object[]{"2024-05-02 09:00:00", 35, 1.0f});
        // Another method, so this row is left out of the sum below.
        db.execute(paid, new Object[]{"2024-05-01 12:00:00", 31, 8.0f});
        assertTrue(db.insert("p_items_pd", values("_identifier", "com.demo.unlock", "_deid", "dev-1")) > 0);
        // insert returns the new row id, so the later order must get the larger one.
        long first = db.insert("p_orders_to_c", values("method", "35", "type", "1", "price", "2.0", "extras", "{}"));
        long second = db.insert("p_orders_to_c", values("method", "79", "type", "1", "price", "6.0", "extras", "{}"));
        assertTrue(second > first);
        // Deletes by id and expects exactly one row affected.
        assertEquals(1, db.delete("p_orders_to_c", "_id = " + first, null));
        // Closed before the second helper opens, so the reads below come from what was stored.
        db.close();

        DatabaseHandler next = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Only the first row matches both method 35 and the day prefix, giving 2.5; the next day's
        // 1.0 and method 31's 8.0 are excluded.
        assertEquals("2.5", one(next, "SELECT SUM(_amount_paid) FROM p_paid_records WHERE _method = ? AND _date LIKE ?", "35", "2024-05-01%"));
        assertEquals("com.demo.unlock|dev-1", one(next, "SELECT _identifier || '|' || _deid FROM p_items_pd"));
        // One order remains, the second, with its id, method and price joined by |.
        assertEquals(second + "|79|6.0", one(next, "SELECT _id || '|' || method || '|' || price FROM p_orders_to_c"));
        next.close();
    }

    /**
     * Takes alternating column names and values; an odd count throws on the missing value.
     */
    private static ContentValues values(String... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            v.put(pairs[i], pairs[i + 1]);
        }
        return v;
    }

    /** The value of a query that must give one row. */
    private static String one(DatabaseHandler db, String sql, String... args) {
        // No arguments become null, the form rawQuery takes for a query without placeholders; the
        // cursor closes when the block ends.
        try (Cursor c = db.rawQuery(sql, args.length == 0 ? null : args)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(0);
        }
    }
}
