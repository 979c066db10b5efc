package app.resources.data;

/** The third DAO of RssFeedDatabase, for the blocked-sources and settings screens; no caller uses a member yet. */
public interface RssFeedDao {
}
