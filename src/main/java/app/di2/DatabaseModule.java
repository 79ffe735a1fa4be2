/*
 * Builds the Room database named "database" with the app's migrations and main-thread queries
 * allowed, and hands back only its recording DAO. Each provideDao call builds a new database
 * object.
 */
package app.di2;

import android.app.Application;

import androidx.room.Room;

import com.solvino.luci.model.source.SQLDatabase;

import app.dao.Migrations;
import app.dao.RecordingDao;

/**
 * Provide database access
 */
public final class DatabaseModule {

    public final RecordingDao provideDao(Application application) {
        return Room.databaseBuilder(application.getApplicationContext(), SQLDatabase.class, "database")
                .allowMainThreadQueries()
                .addMigrations(Migrations.getMigrations())
                .build()
                .getEntryDao();
    }

}
