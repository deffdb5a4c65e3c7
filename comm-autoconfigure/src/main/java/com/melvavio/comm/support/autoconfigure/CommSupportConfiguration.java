package com.melvavio.comm.support.autoconfigure;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * 通信组件配置加载类
 */
@Configuration
@Import({CommSaveMsgFileConfiguration.class, CommSaveMsgDbConfiguration.class
		, CommSupportThreadConfiguration.class
, CommServerRun.class, CommReceiveConfiguration.class, CommSendConfiguration.class})
public class CommSupportConfiguration {
}
