/*
 * Only when comm.savemsg.file.enable is "true", binds the comm.savemsg.file.* properties into a
 * CommSaveMsgFileConfigure bean and copies its receive, send and error paths into a
 * SaveMessageFile bean.
 */
package com.melvavio.comm.support.autoconfigure;

import com.melvavio.comm.support.save.SaveMessageFile;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 收发数据写文件配置类
 */
@Configuration
@ConditionalOnProperty(name="comm.savemsg.file.enable", havingValue="true")
public class CommSaveMsgFileConfiguration {

	/**
	 * Bound from comm.savemsg.file.*. Relaxed binding maps comm.savemsg.file.recv-path or recvPath
	 * onto recvPath.
	 */
	@Bean
	@ConfigurationProperties(prefix="comm.savemsg.file")
	public CommSaveMsgFileConfigure commSaveMsgFileConfigure(){
		// Returned empty; Spring's property binding fills its fields after this method returns and
		// before the bean is injected into saveMessageFile.
		return new CommSaveMsgFileConfigure();
	}

	/**
	 * Created only when comm.savemsg.file.enable is "true".
	 */
	@Bean
	public SaveMessageFile saveMessageFile(CommSaveMsgFileConfigure commSaveMsgConfigure) {
		SaveMessageFile saveMessageFile = new SaveMessageFile();
		// The three paths are copied once, at creation, so later changes to the properties bean do
		// not reach this instance.
		saveMessageFile.setRecvPath(commSaveMsgConfigure.getRecvPath());
		saveMessageFile.setSendPath(commSaveMsgConfigure.getSendPath());
		saveMessageFile.setErrPath(commSaveMsgConfigure.getErrPath());
		return saveMessageFile;
	}
}
