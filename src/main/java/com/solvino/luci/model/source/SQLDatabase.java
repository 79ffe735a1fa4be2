/*
 * Declares the Room database with one DAO accessor, implemented in SQLDatabase_Impl.
 */
package com.solvino.luci.model.source;

import androidx.room.RoomDatabase;

import app.dao.TagDao;

public abstract class SQLDatabase extends RoomDatabase {

    public abstract TagDao getEntryDao();

}
