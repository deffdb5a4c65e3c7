/*
 * Stores messages as rows in a JDBC table: the packet bytes, a source of IN, OUT or ERR, the
 * headers as JSON, a random id and the current time. The send and receive paths come from
 * SaveMessage. The two @ErrorHandle methods store the packet carried by a failed send or receive
 * with the source ERR. setDataSource and setTable must both be called before any save.
 */
package com.melvavio.comm.support.save;

import com.alibaba.fastjson.JSON;
import com.melvavio.comm.support.base.ComReceiveException;
import com.melvavio.comm.support.base.ComSendException;
import com.melvavio.service.error.ErrorController;
import com.melvavio.service.error.ErrorHandle;
import com.melvavio.service.error.ServiceError;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ErrorController
public class SaveMessageDatabase extends SaveMessage {
    private final Logger logger = LoggerFactory.getLogger(SaveMessageDatabase.class);

    private ServiceError serviceError = ServiceError.get();


    private DataSource dataSource;
    private String table;

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setTable(String table) {
        this.table = table;
    }

    @Override
    protected void saveOutMsg(byte[] buffer, Map<String, String> head) {
        saveMsg(buffer, "OUT", head);
    }

    @Override
    protected void saveInMsg(byte[] buffer, Map<String, String> head) {
        saveMsg(buffer, "IN", head);
    }

    private void saveMsg(byte[] buffer, String source, Map<String, String> head) {
        // Null or empty packets are skipped, so no row is written for a message without content.
        if (null == buffer || buffer.length == 0) {
            return;
        }
        // The table name is joined into the SQL text as given, while all values go in as
        // parameters.
        String sql = "insert into " + table + " (id, source, message, head, update_time) values (?, ?, ?, ?, ?)";
        try (Connection connection = dataSource.getConnection();
             PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
            preparedStatement.setString(1, genId());
            preparedStatement.setString(2, source);
            preparedStatement.setBytes(3, buffer);
            preparedStatement.setString(4, JSON.toJSONString(head));
            preparedStatement.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
            preparedStatement.executeUpdate();
            // Commits on this connection before try-with-resources closes it; an auto-commit
            // connection has committed already.
            if (!connection.getAutoCommit()) {
                connection.commit();
            }
        } catch (SQLException e) {
            // A failed insert is logged and reported as a SaveMessageException; it is not retried
            // and the plug chain carries on.
            logger.error(e.getMessage(), e);
            serviceError.handle(new SaveMessageException(buffer, head, e));
        }
    }

    @ErrorHandle
    public void saveSendErrMsg(ComSendException e) {
        // The packet and headers come from the exception, so a null or empty packet is skipped as
        // above.
        saveMsg(e.getPkg(), "ERR", e.getInfo());
    }

    @ErrorHandle
    public void saveReceiveErrMsg(ComReceiveException e) {
        saveMsg(e.getPkg(), "ERR", e.getInfo());
    }
}
