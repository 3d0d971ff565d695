/*
 * Supplies the ClickHouse-specific parts of a JDBC data loader factory: a connection URL built
 * from host, port, credentials and three optional timeouts, and the SQL to create the database and
 * to check, drop and version a table. Concrete subclasses fix the table name and version and add
 * the table's own schema and queries. Versions live as appended rows in a separate versions table
 * and are read back by taking the highest one.
 */
package lansaren.ember.warehouse.clickhouse.loader;

import lansaren.anvil.util.annotation.Duration;
import lansaren.anvil.util.annotation.Optional;
import lansaren.ember.warehouse.jdbc.loader.JdbcDataLoader;
import lansaren.ember.warehouse.jdbc.loader.JdbcDataLoaderFactory;

abstract class ClickHouseBaseDataLoaderFactory<T extends JdbcDataLoader> extends JdbcDataLoaderFactory<T> {

    /**
     * Optional duration settings; any left unset stays 0 and is still passed to connectUrl with
     * the others.
     */
    @Optional
    @Duration
    protected long connectionTimeout;

    @Optional
    @Duration
    protected long socketTimeout;

    @Optional
    @Duration
    protected long dataTransferTimeout;

    public ClickHouseBaseDataLoaderFactory(String tableName, int tableVersion) {
        super(tableName, tableVersion);

        // Defaults the port to ClickHouse's own; it has to follow super(...), which Java requires
        // to come first.
        this.port = ClickHouse.DEFAULT_PORT;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public long getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(long socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public long getDataTransferTimeout() {
        return dataTransferTimeout;
    }

    public void setDataTransferTimeout(long dataTransferTimeout) {
        this.dataTransferTimeout = dataTransferTimeout;
    }

    @Override
    protected String connectUrl() {
        return ClickHouse.connectUrl(host, port, username, password, connectionTimeout, socketTimeout, dataTransferTimeout);
    }

    @Override
    protected String createDatabaseQuery() {
        // create database if not exists DatabaseName;
        return "create database if not exists " + databaseName;
    }

    @Override
    protected String existTableQuery() {
        // EXISTS TABLE DatabaseName.TableName;
        return "exists table " + databaseName + '.' + tableName;
    }

    @Override
    protected String dropTableQuery() {
        // DROP TABLE DatabaseName.TableName;
        return "drop table " + databaseName + '.' + tableName;
    }

    /**
     * Ordering the MergeTree by (Name, Version) keeps each table's version rows sorted together.
     */
    @Override
    protected String createVersionTableQuery() {
        // CREATE TABLE IF NOT EXISTS DatabaseName.Versions (Name String, Version Int32) ENGINE = MergeTree() ORDER BY (Name, Version);
        return "create table if not exists " + databaseName + '.' + versionTableName + " (Name String, Version Int32) engine = MergeTree() order by (Name, Version)";
    }

    /**
     * Yields at most one row, the highest recorded version: with rows 3 and 4 for this table it
     * returns 4, and no row if the table was never versioned.
     */
    @Override
    protected String selectVersionQuery() {
        // SELECT Version FROM DatabaseName.Versions WHERE Name = TableName ORDER BY Version DESC LIMIT 1;
        return "select Version from " + databaseName + '.' + versionTableName + " where Name = " + '\'' + tableName + '\'' + " order by Version desc limit 1";
    }

    /**
     * A version is recorded by appending a row, not by changing one, which is why
     * selectVersionQuery takes the highest value.
     */
    @Override
    protected String updateVersionQuery(int version) {
        // INSERT INTO DatabaseName.Versions (Name, Version) VALUES (TableName, Version);
        return "insert into " + databaseName + '.' + versionTableName + " (Name, Version) values " + '(' + '\'' + tableName + '\'' + ", " + version + ')';
    }
}
