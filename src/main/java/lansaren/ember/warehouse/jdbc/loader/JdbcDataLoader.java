/*
 * Buffers records into a JDBC insert batch and sends it when the row count reaches batchLimit, on
 * flush, or on close. Subclasses bind one record's columns to the insert statement in doAppend and
 * read a resume position through the select statement in doSelect. The loader owns the connection
 * it is given: close first flushes pending rows, then closes the connection even if that flush
 * throws.
 */
package lansaren.ember.warehouse.jdbc.loader;

import java.sql.Connection;
import java.sql.PreparedStatement;

public abstract class JdbcDataLoader<T> implements AutoCloseable {

    protected final Connection connection;
    protected final PreparedStatement select;
    protected final PreparedStatement insert;
    protected final long term;
    protected final int batchLimit;

    /**
     * Rows added since the last executeBatch; it is reset only after executeBatch returns, so rows
     * from a failed batch stay counted.
     */
    private int batchSize;

    protected JdbcDataLoader(Connection connection, PreparedStatement select, PreparedStatement insert,
                             long term, int batchLimit) {
        this.connection = connection;
        this.select = select;
        this.insert = insert;
        this.term = term;
        this.batchLimit = batchLimit;
    }

    public long select() throws Exception {
        return doSelect();
    }

    public void append(T record) throws Exception {
        doAppend(insert, record);
        insert.addBatch();
        // A limit of 1 or below makes every append execute the batch at once.
        if (++batchSize >= batchLimit) {
            flush();
        }
    }

    public void flush() throws Exception {
        if (batchSize > 0) {
            insert.executeBatch();
            batchSize = 0;
        }
    }

    @Override
    public void close() throws Exception {
        try {
            flush();
        } finally {
            connection.close();
        }
    }

    protected abstract long doSelect() throws Exception;

    protected abstract void doAppend(PreparedStatement query, T record) throws Exception;
}
