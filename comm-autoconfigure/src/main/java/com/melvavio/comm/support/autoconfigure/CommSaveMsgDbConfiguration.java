/*
 * Active only when comm.savemsg.db.enable is "true". It binds comm.savemsg.db.* properties into
 * CommSaveMsgDbConfigure and builds a SaveMessageDatabase from that table name and the
 * application's DataSource.
 */
package com.melvavio.comm.support.autoconfigure;

import com.melvavio.comm.support.save.SaveMessageDatabase;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 收发信息写数据库配置类
 */
@Configuration
@ConditionalOnProperty(name="comm.savemsg.db.enable", havingValue="true")
public class CommSaveMsgDbConfiguration {

	/**
	 * Required, so with saving enabled startup fails unless a DataSource bean exists.
	 */
	@Autowired
	private DataSource dataSource;

	@Bean
	@ConfigurationProperties(prefix="comm.savemsg.db")
	public CommSaveMsgDbConfigure commSaveMsgDbConfigure() {
		return new CommSaveMsgDbConfigure();
	}

	/**
	 * Spring passes the bound configure bean here, so the table comes from comm.savemsg.db.table.
	 */
	@Bean
	public SaveMessageDatabase saveMessageDb(CommSaveMsgDbConfigure commSaveMsgDbConfigure) {
		SaveMessageDatabase saveMessageDatabase = new SaveMessageDatabase();
		saveMessageDatabase.setTable(commSaveMsgDbConfigure.getTable());
		saveMessageDatabase.setDataSource(dataSource);
		return saveMessageDatabase;
	}
}
