package app.resources.data;

import androidx.room.RoomDatabase;

public class RssFeedDaoImpl implements RssFeedDao {
    final RoomDatabase database;

    public RssFeedDaoImpl(RoomDatabase database) {
        this.database = database;
    }
}
