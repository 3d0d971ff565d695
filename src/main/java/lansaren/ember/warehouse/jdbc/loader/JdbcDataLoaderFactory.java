/*
 * Builds a loader by opening a connection from connectUrl, making sure the database and version
 * table exist, and comparing the stored version with tableVersion. When the data table is missing
 * or its version differs, it drops and recreates the table and writes the new version. It then
 * prepares the select and insert statements and hands them, with the open connection, to the
 * subclass create. Subclasses supply the URL and all SQL text, and the setters must run before
 * create because connectUrl and the queries read these fields. If setup fails the connection is
 * closed; on success the returned loader owns it.
 */
package lansaren.ember.warehouse.jdbc.loader;

import lansaren.anvil.util.annotation.Optional;
import lansaren.ember.warehouse.api.loader.DataLoaderContext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public abstract class JdbcDataLoaderFactory<T extends JdbcDataLoader> {

    protected final String tableName;
    protected final int tableVersion;

    @Optional
    protected String host = "localhost";

    /**
     * Left at 0 unless set; the ClickHouse subclass then builds its URL with port 8123, as its
     * test shows.
     */
    @Optional
    protected int port;

    @Optional
    protected String username;

    @Optional
    protected String password;

    /**
     * Has no default and is not marked optional, so it must be set before create.
     */
    protected String databaseName;

    @Optional
    protected String versionTableName = "Versions";

    @Optional
    protected int batchLimit = 1024;

    protected JdbcDataLoaderFactory(String tableName, int tableVersion) {
        this.tableName = tableName;
        this.tableVersion = tableVersion;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public void setBatchLimit(int batchLimit) {
        this.batchLimit = batchLimit;
    }

    public T create(DataLoaderContext context) throws Exception {
        Connection connection = DriverManager.getConnection(connectUrl());
        try (Statement statement = connection.createStatement()) {
            statement.execute(createDatabaseQuery());
            statement.execute(createVersionTableQuery());

            // The sentinel stays when the version table has no row, so it cannot equal a real
            // tableVersion and the table is rebuilt.
            int version = Integer.MIN_VALUE;
            try (ResultSet resultSet = statement.executeQuery(selectVersionQuery())) {
                if (resultSet.next()) {
                    version = resultSet.getInt(1);
                }
            }

            boolean exists;
            try (ResultSet resultSet = statement.executeQuery(existTableQuery())) {
                // The exists query must return a single 1 for a present table; no row or any other
                // value counts as absent.
                exists = resultSet.next() && resultSet.getInt(1) == 1;
            }

            // With stored version 2, tableVersion 3 and the table present, the table is dropped,
            // created and version 3 is written; with stored 3 the existing rows are kept.
            if (!exists || version != tableVersion) {
                if (exists) {
                    statement.execute(dropTableQuery());
                }
                statement.execute(createTableQuery());
                statement.execute(updateVersionQuery(tableVersion));
            }

            return create(context, connection, connection.prepareStatement(selectQuery()), connection.prepareStatement(insertQuery()));
        } catch (Exception e) {
            // The connection is closed before rethrowing so a failed setup leaves nothing open; on
            // the success path it stays open for the loader.
            connection.close();
            throw e;
        }
    }

    protected abstract T create(DataLoaderContext context, Connection connection,
                                PreparedStatement select, PreparedStatement insert) throws Exception;

    protected abstract String connectUrl();

    protected abstract String createDatabaseQuery();

    protected abstract String existTableQuery();

    protected abstract String dropTableQuery();

    protected abstract String createVersionTableQuery();

    protected abstract String selectVersionQuery();

    protected abstract String updateVersionQuery(int version);

    protected abstract String createTableQuery();

    protected abstract String selectQuery();

    protected abstract String insertQuery();
}
