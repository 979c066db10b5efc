package com.belmerix.launcher3.games;

import android.content.Context;

import core.app.main.games.GameDao;

import java.util.HashMap;
import java.util.HashSet;

import k.x.h;
import k.x.k_2;

/**
 * Generated-style schema holder for the single `games` table. The CREATE statement, the column map
 * in g() and the identity string must be changed together.
 */
public final class GamesDatabase_Impl extends GamesDatabase {
    public volatile GameDao gameDao;

    @Override
    public k.z.a.c f(k.x.a databaseConfiguration) {
        // The first string passed at the end of this call is the same value written into
        // room_master_table on create. Keep the two identical whenever the schema changes.
        k_2 openHelper = new k_2(databaseConfiguration, new k_2.a(2) {
            @Override
            public void a(k.z.a.b db) {
                ((k.z.a.f.a) db).e.execSQL("CREATE TABLE IF NOT EXISTS `games` (`title` TEXT NOT NULL, `image_url` TEXT, `url` TEXT, `categories` TEXT, `rating` INTEGER NOT NULL, `orientation` TEXT, `hosted` TEXT, `description` TEXT, `license` TEXT, `source` TEXT, `favorite` INTEGER NOT NULL, `last_opened` INTEGER NOT NULL, PRIMARY KEY(`title`))");
                ((k.z.a.f.a) db).e.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                ((k.z.a.f.a) db).e.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bad3a25fca1441d639b5c7334f4caad6')");
            }

            @Override
            public void b(k.z.a.b db) {
                ((k.z.a.f.a) db).e.execSQL("DROP TABLE IF EXISTS `games`");
                // h may be null, in which case the loop is skipped.
                if (GamesDatabase_Impl.this.h != null) {
                    int size = GamesDatabase_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        // Every registered callback must be non-null
                        GamesDatabase_Impl.this.h.get(i).getClass();
                    }
                }
            }

            @Override
            public void c(k.z.a.b db) {
                if (GamesDatabase_Impl.this.h != null) {
                    int size = GamesDatabase_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        // Every registered callback must be non-null
                        GamesDatabase_Impl.this.h.get(i).getClass();
                    }
                }
            }

            @Override
            public void d(k.z.a.b db) {
                // a_5 is assigned before i(db) and the registered callbacks run, so anything
                // reached from them already sees it set.
                GamesDatabase_Impl.this.a_5 = db;
                GamesDatabase_Impl.this.i(db);
                if (GamesDatabase_Impl.this.h != null) {
                    int size = GamesDatabase_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        GamesDatabase_Impl.this.h.get(i).a(db);
                    }
                }
            }

            @Override
            public void f(k.z.a.b db) {
                k.x.s.b.a(db);
            }

            @Override
            public k_2.b g(k.z.a.b db) {
                // Keep one entry per column of the CREATE statement above, with the same type and
                // nullability. This map is compared against the table as read back from the
                // database.
                HashMap hashMap = new HashMap(12);
                hashMap.put("title", new k.x.s.d_2.a("title", "TEXT", true, 1, null, 1));
                hashMap.put("image_url", new k.x.s.d_2.a("image_url", "TEXT", false, 0, null, 1));
                hashMap.put("url", new k.x.s.d_2.a("url", "TEXT", false, 0, null, 1));
                hashMap.put("categories", new k.x.s.d_2.a("categories", "TEXT", false, 0, null, 1));
                hashMap.put("rating", new k.x.s.d_2.a("rating", "INTEGER", true, 0, null, 1));
                hashMap.put("orientation", new k.x.s.d_2.a("orientation", "TEXT", false, 0, null, 1));
                hashMap.put("hosted", new k.x.s.d_2.a("hosted", "TEXT", false, 0, null, 1));
                hashMap.put("description", new k.x.s.d_2.a("description", "TEXT", false, 0, null, 1));
                hashMap.put("license", new k.x.s.d_2.a("license", "TEXT", false, 0, null, 1));
                hashMap.put("source", new k.x.s.d_2.a("source", "TEXT", false, 0, null, 1));
                hashMap.put("favorite", new k.x.s.d_2.a("favorite", "INTEGER", true, 0, null, 1));
                hashMap.put("last_opened", new k.x.s.d_2.a("last_opened", "INTEGER", true, 0, null, 1));
                k.x.s.d_2 tableInfo = new k.x.s.d_2("games", hashMap, new HashSet(0), new HashSet(0));
                k.x.s.d_2 existingTableInfo = k.x.s.d_2.a(db, "games");
                // Any difference in columns or sets reports failure. The message carries both
                // shapes so the differing column can be read off.
                if (tableInfo.equals(existingTableInfo)) {
                    return new k_2.b(true, null);
                }
                return new k_2.b(false, "games(com.belmerix.launcher3.games.Game).\n Expected:\n" + tableInfo + "\n Found:\n" + existingTableInfo);
            }

            @Override
            public void e(k.z.a.b db) {
            }
        }, "bad3a25fca1441d639b5c7334f4caad6", "e46b9038966b858c9d49e7209880c3ae");
        Context context = databaseConfiguration.b;
        String str = databaseConfiguration.c;
        // A null context is rejected here rather than building a helper without one.
        if (context != null) {
            return databaseConfiguration.a.a(new k.z.a.c.b(context, str, openHelper, false));
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public h e() {
        return new h(this, new HashMap(0), new HashMap(0), "games");
    }
}
