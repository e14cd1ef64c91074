/*
 * Tests DBAdapter directly against the accounts table: before each test it opens the adapter and
 * inserts mail/alice/pw1 and bank/bob/pw2, and after it closes the adapter. Rows are read back
 * through getFetch and the row count through getCount, while update and delete are keyed on the
 * service name.
 */
package com.valmetec.passwordstore.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    private DBAdapter dba;

    @Before
    public void openWithTwoAccounts() {
        dba = new DBAdapter(RuntimeEnvironment.getApplication());
        dba.open();
        dba.insert(account("mail", "alice", "pw1"));
        dba.insert(account("bank", "bob", "pw2"));
    }

    @After
    public void close() {
        dba.close();
    }

    private static DataValues account(String service, String username, String password) {
        DataValues dv = new DataValues();
        dv.setService(service);
        dv.setUsername(username);
        dv.setPassword(password);
        return dv;
    }

    private String rows() {
        StringBuilder sb = new StringBuilder();
        Cursor c = dba.getFetch();
        while (c.moveToNext()) {
            // Reads each column by name and joins the row as service/username/password followed by
            // a semicolon, in the order the cursor returns the rows.
            sb.append(c.getString(c.getColumnIndex("service"))).append('/')
                    .append(c.getString(c.getColumnIndex("username"))).append('/')
                    .append(c.getString(c.getColumnIndex("password"))).append(';');
        }
        c.close();
        return sb.toString();
    }

    private int count() {
        Cursor c = dba.getCount();
        // getCount gives a cursor whose first column holds the number, so it must be moved to the
        // first row before reading it.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void insertedAccountsAreFetchedAndCounted() {
        assertEquals("mail/alice/pw1;bank/bob/pw2;", rows());
        assertEquals(2, count());
    }

    @Test
    public void updateChangesOnlyTheMatchingService() {
        // Matches on the service: mail gets username carol and password pw3, while bank keeps bob
        // and pw2.
        dba.update("mail", "carol", "pw3");
        assertEquals("mail/carol/pw3;bank/bob/pw2;", rows());
    }

    @Test
    public void deleteRemovesOnlyTheMatchingServiceAndDeleteAllEmpties() {
        // A service that is not stored removes nothing, so both rows remain.
        dba.delete("nothing");
        assertEquals(2, count());
        dba.delete("mail");
        assertEquals("bank/bob/pw2;", rows());
        // deleteall clears the remaining bank row, leaving a count of zero.
        dba.deleteall();
        assertEquals(0, count());
    }

}
