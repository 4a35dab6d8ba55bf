/*
 * Keeps a local SQLite copy of per-login data (stored logins, account info, credit status,
 * contacts, message threads and their messages) and converts it to and from the app's model
 * objects. One shared helper creates or repairs the schema on first open and on version change. It
 * compares each declared table against what SQLite reports and drops and rebuilds any table that
 * differs. The data methods bracket their work with openDB and closeDB, which share a reference
 * count: nested calls reuse one open connection, and the database closes only when the last caller
 * releases it. Rows in the side tables are keyed by an iduser value, which dellUser treats as the
 * id of a users row and clears before removing that row.
 */
package org.tordabex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

import org.tordabex._Main;
import org.tordabex.myobject.DbColumn;
import org.tordabex.myobject.DbTable;
import org.tordabex.myobject.Message;
import org.tordabex.myobject.User;
import org.tordabex.myobject.UserContacts;
import org.tordabex.myobject.UserCredit;
import org.tordabex.myobject.UserInfo;

/**
 * Extends SQLiteOpenHelper, so the platform calls onCreate or onUpgrade the first time the
 * database is opened for writing, which happens inside openDB.
 */
public class DbSetting extends SQLiteOpenHelper
{
	/**
	 * Shared instance handed out by getInstance; it stays null until the first call.
	 */
	private static DbSetting ourInstance = null;
    /**
     * Context given at construction; dellUser casts its application context to _Main to reach the
     * current user.
     */
    Context cnt = null;
    /**
     * Connection reused across nested openDB calls; set back to null when closeDB performs the
     * real close.
     */
    private SQLiteDatabase db;
    /**
     * Number of openDB calls not yet matched by closeDB; the connection is closed when this drops
     * to zero.
     */
    private int open = 0;

    /**
     * Synchronized so two threads calling at once cannot both build a helper; the context from the
     * first call is kept and later arguments are ignored.
     */
    public synchronized static DbSetting getInstance(Context cnt)
    {
        if (ourInstance == null) ourInstance = new DbSetting(cnt);

        return ourInstance;
    }

    public DbSetting(Context cnt)
    {
        // Database file named dbSetting at schema version 8; raising the version makes the
        // platform call onUpgrade on the next open.
        super(cnt, "dbSetting", null, 8);
        this.cnt = cnt;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // A fresh database has no tables, so checkTable takes the create branch for every
        // definition.
        checkTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // There is no step-by-step migration. The same schema check runs, and only tables whose
        // columns no longer match are dropped and rebuilt, losing their rows.
        checkTable(db);
    }

    /**
     * Missing tables are created. A table lacking a declared column, or with a different declared
     * type, is dropped and created again. Matching tables keep their data, and extra columns
     * present only in the database do not trigger a rebuild.
     */
    public void checkTable(SQLiteDatabase db)
    {
        Log.d("checkTable", "checkTable");

        DbTable[] dbTables = {

                new DbTable("users", true, new DbColumn[] {
                        new DbColumn("login", "text"),
                        new DbColumn("pass", "text")
                }),

                new DbTable("users_info", true, new DbColumn[] {
                        new DbColumn("iduser", "integer"),
                        new DbColumn("account_id", "integer"),
                        new DbColumn("days_remain", "integer"),
                        new DbColumn("fio", "text"),
                        new DbColumn("balance", "float"),
                        new DbColumn("full_cost", "float"),
                        new DbColumn("block", "integer"),
                        new DbColumn("inet_state", "integer"),
                        new DbColumn("adm_block_state", "integer"),
                        new DbColumn("discount_period_end", "long"),
                        new DbColumn("tc_id", "integer"),
                        new DbColumn("lastupdate", "long")
                        }),

                new DbTable("users_credit", true, new DbColumn[] {
                        new DbColumn("iduser", "integer"),
                        new DbColumn("is_avail", "integer"),
                        new DbColumn("reject_reason", "text"),
                        new DbColumn("lastupdate", "long")
                        }),

                new DbTable("users_contacts", true, new DbColumn[] {
                        new DbColumn("iduser", "integer"),
                        new DbColumn("contacts", "text"),
                        new DbColumn("lastupdate", "long")
                        }),

                new DbTable("users_thread", true, new DbColumn[] {
                        new DbColumn("iduser", "integer"),
                        new DbColumn("closed", "integer"),
                        new DbColumn("group_id", "integer"),
                        new DbColumn("header", "text"),
                        new DbColumn("last_post_time", "long"),
                        new DbColumn("new_posts", "integer"),
                        new DbColumn("notice", "integer"),
                        new DbColumn("thread_id", "integer"),
                        new DbColumn("read_only", "integer")
                        }),

                new DbTable("users_message", true, new DbColumn[] {
                        new DbColumn("iduser", "integer"),
                        new DbColumn("add_time", "long"),
                        new DbColumn("msg_text", "text"),
                        new DbColumn("sender_name", "text"),
                        new DbColumn("thread_id", "integer")
                        }),

        };

        for (DbTable table : dbTables)
        {
            boolean recreate = false;
            boolean create = false;

            // Looks the table up by name in sqlite_master; any returned row means it exists.
            Cursor cursor = db.query("sqlite_master", null, "name LIKE ?", new String[]{table.name}, null, null, null);
            if (cursor.moveToFirst())
            {
                // таблица есть, проверим столбцы
                HashMap<String, String> columns = new HashMap<String, String>();

                // table_info returns one row per existing column with its name and its declared
                // type as written at creation. The table name is concatenated into the SQL, which
                // works here because it comes from the fixed list above.
                Cursor cursor_table = db.rawQuery("PRAGMA table_info(" + table.name + ")", null);
                if (cursor_table.moveToFirst())
                {
                    do
                    {
                        // Maps each column name to its declared type, for example days_remain to
                        // integer.
                        columns.put(cursor_table.getString(cursor_table.getColumnIndex("name")), cursor_table.getString(cursor_table.getColumnIndex("type")));
                    }
                    while (cursor_table.moveToNext());
                }
                cursor_table.close();

                // Stops at the first mismatch because one is enough to rebuild the whole table.
                for (DbColumn column : table.columns)
                {
                    String type = columns.get(column.name);

                    // For example, if users_credit lacked reject_reason, the lookup returns null
                    // here and the table is rebuilt.
                    if (type == null)
                    {
                        Log.d("checkTable", "Столбца в таблице нет (Таблица: " + table.name+ ", Столбец: " + column.name + ")");

                        recreate = true;
                        break;
                    }
                    else if (!type.equals(column.type))
                    {
                        Log.d("checkTable", "Не совпал тип (Таблица: " + table.name+ ", Столбец: " + column.name + ", Тип: " + type + ")");

                        recreate = true;
                        break;
                    }
                }
            }
            else
            {
                Log.d("checkTable", "Таблицы нет (Таблица: " + table.name + ")");

                create = true;
            }

            // Closed after the column check so the sqlite_master cursor is released on both
            // branches.
            cursor.close();

            if (recreate)
            {
                Log.d("checkTable", "Удаляем " + table.name);
                // Dropping discards every stored row in that table before it is recreated empty.
                db.execSQL("DROP TABLE " + table.name);
            }

            // A table that never existed and one just dropped both go through the same create
            // path.
            if (create || recreate)
            {
                Log.d("checkTable", "Создаем " + table.name);

                StringBuilder qry = new StringBuilder();
                // Each column contributes its name, its type and any params, joined by commas, for
                // example "iduser integer, is_avail integer".
                qry.append("create table ").append(table.name).append(" (");

                for (int i = 0; i < table.columns.length; i++)
                {
                    // The separator goes before every column except the first, so no trailing
                    // comma appears before the closing parenthesis.
                    if (i > 0) qry.append(", ");
                    qry.append(table.columns[i].name).append(" ").append(table.columns[i].type);
                    if (table.columns[i].params != null)
                    {
                        qry.append(" ").append(table.columns[i].params);
                    }
                }

                qry.append(");");

                db.execSQL(qry.toString());

                // These follow-up statements run only right after a create, so they never re-run
                // against an unchanged table.
                if (table.defQueries != null)
                {
                    for (String defQuery : table.defQueries)
                    {
                        db.execSQL(defQuery);
                    }
                }
            }
        }
    }

    /**
     * The first caller, or any caller after the connection was closed, opens a writable connection
     * and resets the count to 1; later callers share it and raise the count. Trace: addThreads
     * opens (count 1), its dellThreads call opens (2) and closes (1), and its final closeDB brings
     * the count to 0 and closes. msg only labels the log line.
     */
    public synchronized SQLiteDatabase openDB(String msg)
    {
        if (db == null || !db.isOpen())
        {
            Log.d("dbSetting", "База открылась (" + msg + ")");
            // This may run onCreate or onUpgrade, so the schema check happens on first use rather
            // than at construction.
            db = this.getWritableDatabase();
            open = 1;
        }
        else
        {
            open++;
        }

        return db;
    }

    /**
     * Must be called exactly once per openDB. The connection closes only when the count reaches
     * zero, so a caller that skips this keeps the database open for every other caller.
     */
    public synchronized void closeDB(String msg)
    {
        open--;

        if (db != null && db.isOpen())
        {
            if (open == 0)
            {
                Log.d("dbSetting", "База закрылась (" + msg + ")");
                db.close();
                // Cleared so the next openDB sees null and reopens.
                db = null;
            }
        }
    }

    /**
     * Returns null when no row exists for the user; otherwise copies the first matching row.
     * inet_state becomes true for any nonzero value.
     */
    public UserInfo getUserInfo(int idUser)
    {
        UserInfo userInfo = null;

        SQLiteDatabase db = openDB("getUserInfo");
        Cursor cursor = db.query("users_info", null, "iduser = ?", new String[] { String.valueOf(idUser) }, null, null, null);
        if (cursor.moveToFirst())
        {
            userInfo = new UserInfo();

            userInfo.account_id = cursor.getInt(cursor.getColumnIndex("account_id"));
            userInfo.days_remain = cursor.getInt(cursor.getColumnIndex("days_remain"));
            userInfo.fio = cursor.getString(cursor.getColumnIndex("fio"));
            userInfo.balance = cursor.getFloat(cursor.getColumnIndex("balance"));
            userInfo.full_cost = cursor.getFloat(cursor.getColumnIndex("full_cost"));
            userInfo.block = cursor.getInt(cursor.getColumnIndex("block"));
            userInfo.inet_state = cursor.getInt(cursor.getColumnIndex("inet_state")) == 0 ? false : true;
            userInfo.adm_block_state = cursor.getInt(cursor.getColumnIndex("adm_block_state"));
            userInfo.discount_period_end = cursor.getLong(cursor.getColumnIndex("discount_period_end"));
            userInfo.tc_id = cursor.getInt(cursor.getColumnIndex("tc_id"));
            userInfo.lastupdate = cursor.getLong(cursor.getColumnIndex("lastupdate"));
        }
        cursor.close();

        closeDB("getUserInfo");

        return userInfo;
    }

    /**
     * Upsert: inserts when the user has no row yet, otherwise overwrites every column of the
     * existing rows. inet_state is stored as 1 or 0.
     */
    public void setUserInfo(int idUser, UserInfo userInfo)
    {
        ContentValues contentvalues = new ContentValues();

        contentvalues.put("iduser", idUser);
        contentvalues.put("account_id", userInfo.account_id);
        contentvalues.put("days_remain", userInfo.days_remain);
        contentvalues.put("fio", userInfo.fio);
        contentvalues.put("balance", userInfo.balance);
        contentvalues.put("full_cost", userInfo.full_cost);
        contentvalues.put("block", userInfo.block);
        contentvalues.put("inet_state", userInfo.inet_state ? 1 : 0);
        contentvalues.put("adm_block_state", userInfo.adm_block_state);
        contentvalues.put("discount_period_end", userInfo.discount_period_end);
        contentvalues.put("tc_id", userInfo.tc_id);
        contentvalues.put("lastupdate", userInfo.lastupdate);

        SQLiteDatabase db = openDB("setUserInfo");
        Cursor cursor = db.query("users_info", null, "iduser = ?", new String[] { String.valueOf(idUser) }, null, null, null);
        // The query is used only for its row count, so the cursor is never moved.
        if (cursor.getCount() == 0)
        {

            db.insert("users_info", null, contentvalues);
        }
        else
        {
            db.update("users_info", contentvalues, "iduser = ?", new String[] { String.valueOf(idUser) });
        }

        cursor.close();
        closeDB("setUserInfo");
    }

    /**
     * Private and used by dellUser; the existence check only skips the delete when there is
     * nothing to remove.
     */
    private void dellUserInfo(int idUser)
    {
        SQLiteDatabase db = openDB("dellUserInfo");
        Cursor cursor = db.query("users_info", null, "iduser = ?", new String[] { String.valueOf(idUser) }, null, null, null);
        if (cursor.getCount() > 0)
        {
            db.delete("users_info", "iduser = ?", new String[]{String.valueOf(idUser)});
        }
        cursor.close();
        closeDB("dellUserInfo");
    }

    /**
     * Returns null when nothing is stored; is_avail becomes true for any nonzero value.
     */
    public UserCredit getUserCredit(int idUser)
    {
        UserCredit userCredit = null;

        SQLiteDatabase db = openDB("getUserCredit");
        Cursor cursor = db.query("users_credit", null, "iduser = ?", new String[] { String.valueOf(idUser) }, null, null, null);
        if (cursor.moveToFirst())
        {
            userCredit = new UserCredit();

            userCredit.reject_reason = cursor.getString(cursor.getColumnIndex("reject_reason"));
            userCredit.is_avail = cursor.getInt(cursor.getColumnIndex("is_avail")) == 0 ? false : true;
            userCredit.lastupdate = cursor.getLong(cursor.getColumnIndex("lastupdate"));
        }
        cursor.close();
        closeDB("getUserCredit");

        return userCredit;
    }

    /**
     * Same insert-or-update pattern as setUserInfo, but it decides by whether the cursor has a
     * first row instead of by count.
     */
    public void setUserCredit(int idUser, UserCredit userCredit)
    {
        ContentValues contentvalues = new ContentValues();

        contentvalues.put("iduser", idUser);
        contentvalues.put("is_avail", userCredit.is_avail == true ? 1 : 0);
        contentvalues.put("reject_reason", userCredit.reject_reason);
        contentvalues.put("lastupdate", userCredit.lastupdate);

        SQLiteDatabase db = openDB("setUserCredit");
        Cursor cursor = db.query("users_credit", null, "iduser = ?", new String[] { String.valueOf(idUser) }, null, null, null);
        if (!cursor.moveToFirst())
        {
            db.insert("users_credit", null, contentvalues);
        }
        else
        {
            db.update("users_credit", contentvalues, "iduser = ?", new String[] { String.valueOf(idUser) });
        }

        cursor.close();
        closeDB("setUserCredit");
    }


    /**
     * Private helper of dellUser that removes the credit row for the id.
     */
    private void dellUserCredit(int idUser)
    {
        SQLiteDatabase db = openDB("dellUserCredit");
        Cursor cursor = db.query("users_credit", null, "iduser = ?", new String[] { String.valueOf(idUser) }, null, null, null);
        if (cursor.moveToFirst())
        {
            db.delete("users_credit", "iduser = ?", new String[]{String.valueOf(idUser)});
        }
        cursor.close();
        closeDB("dellUserCredit");
    }

    /**
     * Returns the stored contacts text and its lastupdate, or null when the user has none.
     */
    public UserContacts getUserContacts(int idUser)
    {
        UserContacts userContacts = null;

        SQLiteDatabase db = openDB("getUserContacts");
        Cursor cursor = db.query("users_contacts", null, "iduser = ?", new String[] { String.valueOf(idUser) }, null, null, null);
        if (cursor.moveToFirst())
        {
            userContacts = new UserContacts();

            userContacts.contacts = cursor.getString(cursor.getColumnIndex("contacts"));
            userContacts.lastupdate = cursor.getLong(cursor.getColumnIndex("lastupdate"));
        }
        cursor.close();
        closeDB("getUserContacts");

        return userContacts;
    }

    /**
     * Insert-or-update keyed on iduser, with the same pattern as setUserInfo.
     */
    public void setUserContacts(int idUser, UserContacts userContacts)
    {
        ContentValues contentvalues = new ContentValues();

        contentvalues.put("iduser", idUser);
        contentvalues.put("contacts", userContacts.contacts);
        contentvalues.put("lastupdate", userContacts.lastupdate);

        SQLiteDatabase db = openDB("setUserContacts");
        Cursor cursor = db.query("users_contacts", null, "iduser = ?", new String[] { String.valueOf(idUser) }, null, null, null);
        if (cursor.getCount() == 0)
        {
            db.insert("users_contacts", null, contentvalues);
        }
        else
        {
            db.update("users_contacts", contentvalues, "iduser = ?", new String[] { String.valueOf(idUser) });
        }
        cursor.close();

        closeDB("setUserContacts");
    }

    /**
     * Private helper of dellUser that removes the contacts row.
     */
    private void dellUserContacts(int idUser)
    {
        SQLiteDatabase db = openDB("dellUserContacts");
        Cursor cursor = db.query("users_contacts", null, "iduser = ?", new String[] { String.valueOf(idUser) }, null, null, null);
        if (cursor.getCount() > 0)
        {
            db.delete("users_contacts", "iduser = ?", new String[]{String.valueOf(idUser)});
        }
        cursor.close();
        closeDB("dellUserContacts");
    }

    /**
     * Returns null, not an empty array, when the user has no threads. Rows come unread first, then
     * newest first, because new_posts is stored as 1 or 0 and sorted descending. Booleans read
     * back as true only for the value 1, which matches what the writers store. read_only is
     * neither read nor written here.
     */
    public org.tordabex.myobject.Thread[] getThreads(int idUser) {
        org.tordabex.myobject.Thread[] threads = null;

        SQLiteDatabase db = openDB("getThreads");

        Cursor cursor = db.query("users_thread", null, "iduser = ?", new String[]{String.valueOf(idUser)},
                null, null, "new_posts DESC, last_post_time DESC");
        if (cursor.moveToFirst())
        {
            threads = new org.tordabex.myobject.Thread[cursor.getCount()];

            // Walks the cursor by index and advances it at the end of each pass, so array order
            // follows the ORDER BY clause.
            for (int i = 0; i < cursor.getCount(); i++)
            {
                threads[i] = new org.tordabex.myobject.Thread();

                threads[i].closed = cursor.getInt(cursor.getColumnIndex("closed")) == 1 ? true : false;
                threads[i].group_id = cursor.getInt(cursor.getColumnIndex("group_id"));
                threads[i].header = cursor.getString(cursor.getColumnIndex("header"));
                threads[i].last_post_time = cursor.getLong(cursor.getColumnIndex("last_post_time"));
                threads[i].new_posts = cursor.getInt(cursor.getColumnIndex("new_posts")) == 1 ? true : false;
                threads[i].notice = cursor.getInt(cursor.getColumnIndex("notice")) == 1 ? true : false;
                threads[i].thread_id = cursor.getInt(cursor.getColumnIndex("thread_id"));
                // Set on every object built from stored rows here and in getThread.
                threads[i].is_local_data = true;

                cursor.moveToNext();
            }
        }
        cursor.close();
        closeDB("getThreads");

        return threads;
    }

    /**
     * Replaces the user's whole thread list: existing thread rows are removed, then each given
     * thread is inserted. Message rows are left alone and thread.messages is ignored. threads must
     * not be null, since the loop dereferences it.
     */
    public void addThreads(int idUser, org.tordabex.myobject.Thread[] threads)
    {
        // Opened before dellThreads so that call's own open and close only move the count, and the
        // connection stays open for the inserts.
        SQLiteDatabase db = openDB("addThreads");

        dellThreads(idUser);

        for (org.tordabex.myobject.Thread thread : threads)
        {
            ContentValues contentvalues = new ContentValues();

            contentvalues.put("iduser", idUser);
            contentvalues.put("closed", thread.closed == true ? 1 : 0);
            contentvalues.put("group_id", thread.group_id);
            contentvalues.put("header", thread.header);
            contentvalues.put("last_post_time", thread.last_post_time);
            contentvalues.put("new_posts", thread.new_posts == true ? 1 : 0);
            contentvalues.put("notice", thread.notice == true ? 1 : 0);
            contentvalues.put("thread_id", thread.thread_id);

            db.insert("users_thread", null, contentvalues);
        }
        closeDB("addThreads");
    }

    public void dellThreads(int idUser) {
        SQLiteDatabase db = openDB("dellThreads");

        db.delete("users_thread", "iduser = ?", new String[]{String.valueOf(idUser)});
        closeDB("dellThreads");
    }

    /**
     * Looks the thread up by thread_id alone, regardless of user, and returns null when it is
     * unknown. With only_thread false it also loads the thread's messages oldest first. When there
     * are no messages, or only_thread is true, messages is not assigned.
     */
    public org.tordabex.myobject.Thread getThread(int thread_id, boolean only_thread)
    {
        org.tordabex.myobject.Thread thread = null;

        SQLiteDatabase db = openDB("getThread");

        Cursor cursor = db.query("users_thread", null, "thread_id = ?", new String[] { String.valueOf(thread_id) },
                null, null, null);
        if (cursor.moveToFirst())
        {
            thread = new org.tordabex.myobject.Thread();

            thread.closed = cursor.getInt(cursor.getColumnIndex("closed")) == 1 ? true : false;
            thread.group_id = cursor.getInt(cursor.getColumnIndex("group_id"));
            thread.header = cursor.getString(cursor.getColumnIndex("header"));
            thread.last_post_time = cursor.getLong(cursor.getColumnIndex("last_post_time"));
            thread.new_posts = cursor.getInt(cursor.getColumnIndex("new_posts")) == 1 ? true : false;
            thread.notice = cursor.getInt(cursor.getColumnIndex("notice")) == 1 ? true : false;
            thread.thread_id = cursor.getInt(cursor.getColumnIndex("thread_id"));
            thread.is_local_data = true;

            if (!only_thread)
            {
                // Runs while the thread cursor is still open; both cursors use the connection kept
                // open by the count.
                Cursor cursor_msg = db.query("users_message", null, "thread_id = ?",
                        new String[]{String.valueOf(thread_id)}, null, null, "add_time");
                if (cursor_msg.moveToFirst())
                {
                    thread.messages = new Message[cursor_msg.getCount()];

                    for (int i = 0; i < cursor_msg.getCount(); i++)
                    {
                        thread.messages[i] = new Message();

                        thread.messages[i].add_time = cursor_msg.getLong(cursor_msg.getColumnIndex("add_time"));
                        thread.messages[i].msg_text = cursor_msg.getString(cursor_msg.getColumnIndex("msg_text"));
                        thread.messages[i].sender_name = cursor_msg.getString(cursor_msg.getColumnIndex("sender_name"));
                        thread.messages[i].thread_id = cursor_msg.getInt(cursor_msg.getColumnIndex("thread_id"));
                        thread.messages[i].is_local_data = true;

                        cursor_msg.moveToNext();
                    }
                }
                cursor_msg.close();
            }
        }
        cursor.close();
        closeDB("getThread");

        return thread;
    }

    /**
     * A thread not yet stored falls through to addThread, which also writes any attached messages.
     * Otherwise only the thread row's columns are overwritten, and stored messages stay as they
     * are.
     */
    public void updThread(int idUser, org.tordabex.myobject.Thread thread) // метод будет обновлять только тему
    {
        // Passing only_thread as true avoids loading messages just to test whether the thread
        // exists.
        org.tordabex.myobject.Thread db_thread = getThread(thread.thread_id, true);

        if (db_thread == null)
        {
            addThread(idUser, thread);
            return;
        }

        SQLiteDatabase db = openDB("updThread");

        ContentValues contentvalues = new ContentValues();

        contentvalues.put("iduser", idUser);
        contentvalues.put("closed", thread.closed == true ? 1 : 0);
        contentvalues.put("group_id", thread.group_id);
        contentvalues.put("header", thread.header);
        contentvalues.put("last_post_time", thread.last_post_time);
        contentvalues.put("new_posts", thread.new_posts == true ? 1 : 0);
        contentvalues.put("notice", thread.notice == true ? 1 : 0);
        contentvalues.put("thread_id", thread.thread_id);

        db.update("users_thread", contentvalues, "thread_id = ?", new String[]{String.valueOf(thread.thread_id)});

        closeDB("updThread");
    }

    /**
     * Any earlier copy of the thread and its messages is removed first, so repeated calls with the
     * same thread_id do not duplicate rows.
     */
    public void addThread(int idUser, org.tordabex.myobject.Thread thread) // метод будет добавлять тему и ее сообщения
    {
        SQLiteDatabase db = openDB("addThread");

        dellThread(thread.thread_id);

        ContentValues contentvalues = new ContentValues();

        contentvalues.put("iduser", idUser);
        contentvalues.put("closed", thread.closed == true ? 1 : 0);
        contentvalues.put("group_id", thread.group_id);
        contentvalues.put("header", thread.header);
        contentvalues.put("last_post_time", thread.last_post_time);
        contentvalues.put("new_posts", thread.new_posts == true ? 1 : 0);
        contentvalues.put("notice", thread.notice == true ? 1 : 0);
        contentvalues.put("thread_id", thread.thread_id);

        db.insert("users_thread", null, contentvalues);

        if (thread.messages != null)
        {
            for (Message msg : thread.messages)
            {
                contentvalues = new ContentValues();

                contentvalues.put("iduser", idUser);
                contentvalues.put("add_time", msg.add_time);
                contentvalues.put("msg_text", msg.msg_text);
                contentvalues.put("sender_name", msg.sender_name);
                // Each message is stored under its own thread_id, and getThread and dellThread
                // find messages by that value. A message whose thread_id differs from the thread's
                // is therefore not grouped with it.
                contentvalues.put("thread_id", msg.thread_id);

                db.insert("users_message", null, contentvalues);
            }
        }
        closeDB("addThread");
    }

    /**
     * Deletes by thread_id across all users, removing the thread row and every message row
     * carrying that id.
     */
    public void dellThread(int thread_id) // метод будет удалять тему и ее сообщения
    {
        SQLiteDatabase db = openDB("dellThread");

        db.delete("users_thread", "thread_id = ?", new String[]{String.valueOf(thread_id)});
        db.delete("users_message", "thread_id = ?", new String[]{String.valueOf(thread_id)});

        closeDB("dellThread");
    }

    /**
     * Removes every message row stored under the user, whichever thread it belongs to.
     */
    public void dellMessages(int idUser)
    {
        SQLiteDatabase db = openDB("dellMessages");

        db.delete("users_message", "iduser = ?", new String[]{String.valueOf(idUser)});

        closeDB("dellMessages");
    }

    /**
     * Looks the user up by the id column and returns null when there is no such row.
     */
    public User getUser(int idUser)
    {
        User user = null;

        SQLiteDatabase db = openDB("getUser");
        Cursor cursor = db.query("users", null, "id = ?", new String[] { String.valueOf(idUser) }, null, null, null);
        if (cursor.moveToFirst())
        {
            user = new User();

            user.id = cursor.getInt(cursor.getColumnIndex("id"));
            user.login = cursor.getString(cursor.getColumnIndex("login"));
            user.pass = cursor.getString(cursor.getColumnIndex("pass"));
        }
        cursor.close();
        closeDB("getUser");

        return user;
    }

    /**
     * Returns every stored login sorted by login text, or null when the table is empty.
     */
    public User[] getUsers()
    {
        User[] users = null;

        SQLiteDatabase db = openDB("getUsers");
        Cursor cursor = db.query("users", null, null, null, null, null, "login");
        if (cursor.moveToFirst())
        {
            users = new User[cursor.getCount()];

            for (int i = 0; i < cursor.getCount(); i++)
            {
                users[i] = new User();

                users[i].id = cursor.getInt(cursor.getColumnIndex("id"));
                users[i].login = cursor.getString(cursor.getColumnIndex("login"));
                users[i].pass = cursor.getString(cursor.getColumnIndex("pass"));

                cursor.moveToNext();
            }
        }
        cursor.close();
        closeDB("getUsers");

        return users;
    }

    /**
     * Upsert by login: a new login is inserted and its row id returned, while an existing login
     * has its pass overwritten and keeps its id. Example: two calls with the same login and
     * different passwords return the same id both times.
     */
    public int addUser(String login, String password)
    {
        int iduser = -1;

        ContentValues contentvalues = new ContentValues();

        contentvalues.put("login", login);
        contentvalues.put("pass", password);

        SQLiteDatabase db = openDB("addUser");

        Cursor cursor = db.query("users", null, "login = ?", new String[] { login }, null, null, null);

        if (cursor.getCount() == 0)
        {
            // insert returns a long row id, or -1 on failure, and that value is narrowed to int
            // and returned as is.
            iduser = (int)db.insert("users", null, contentvalues);
        }
        else if (cursor.moveToFirst())
        {
            iduser = cursor.getInt(cursor.getColumnIndex("id"));
            db.update("users", contentvalues, "id = ?", new String[] { String.valueOf(iduser) });
        }
        cursor.close();

        closeDB("addUser");

        return iduser;
    }

    /**
     * Returns -1 when the login is not stored, the same value a failed insert yields in addUser.
     */
    public int getUserID(String login)
    {
        int iduser = -1;

        SQLiteDatabase db = openDB("getUserID");

        Cursor cursor = db.query("users", null, "login = ?", new String[] { login }, null, null, null);
        if (cursor.moveToFirst())
        {
            iduser = cursor.getInt(cursor.getColumnIndex("id"));
        }
        cursor.close();

        closeDB("getUserID");

        return iduser;
    }

    /**
     * An unknown login resolves to -1, so the deletes that follow match no rows.
     */
    public void dellUser(String login)
    {
        dellUser(getUserID(login));
    }

    /**
     * Removes the user's rows from every side table, clears the app's current user if it is this
     * one, then deletes the users row. Each step opens and closes the database on its own, so the
     * connection may open and close several times.
     */
    public void dellUser(int iduser)
    {
        dellUserInfo(iduser);
        dellUserCredit(iduser);
        dellUserContacts(iduser);
        dellThreads(iduser);
        dellMessages(iduser);

        // The application object must be a _Main, or this cast throws ClassCastException.
        _Main _m = (_Main)cnt.getApplicationContext();

        User cu = _m.getCurrentUser();
        // Compared by id so that only the account being removed is cleared, and it is cleared
        // before its users row goes.
        if (cu != null && cu.id == iduser) _m.setCurrentUser(null);

        SQLiteDatabase db = openDB("dellUser");
        Cursor cursor = db.query("users", null, "id = ?", new String[] { String.valueOf(iduser) }, null, null, null);
        // The delete is skipped when the id has no row, for example -1 from an unknown login.
        if (cursor.getCount() > 0)
        {
            db.delete("users", "id = ?", new String[]{String.valueOf(iduser)});
        }
        cursor.close();
        closeDB("dellUser");
    }
}
