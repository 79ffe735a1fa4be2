package app.di2;

import android.app.Application;

import androidx.room.i_2;

import com.solvino.luci.model.source.SQLDatabase;

import app.dao.Migrations;
import app.dao.RecordingDao;

/**
 * Provide database access
 */
public final class DatabaseModule {

    /**
     * Every call runs the whole builder chain again, so a caller wanting one shared DAO has to
     * keep the result itself.
     */
    public final RecordingDao provideDao(Application application) {
        return i_2.a(application.getApplicationContext(), SQLDatabase.class, "database")
                .b()
                .a(Migrations.getMigrations())
                .c()
                .getEntryDao();
    }

}
