/*
 * Holds MQ connection settings with defaults and builds a fresh CommMqQmgr from them on each
 * getCommMqQmgr call. The fields are copied into the proxy through its setters, which drop nulls.
 * Then, if propPath is set, every entry of that properties file is put into the proxy's table and
 * overrides same-named keys. Last, the key store, trust store and cipher-mapping settings are
 * written as JVM-wide system properties. Those affect every later SSL connection in the process
 * and stay set after the call. getMQQueueManager builds a new proxy each time and opens a new
 * connection; no proxy keeps it, so the caller must disconnect it.
 */
package com.melvavio.comm.mq;

import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CommMqQmgr 的工厂类
 **/
public class CommMqQmgrFactory {
    private final Logger logger = LoggerFactory.getLogger(CommMqQmgrFactory.class);

    private String queueManagerName = "QueueManager";
    /**
     * Passed on as the "CCSID" entry; setting it to null leaves CCSID out of the proxy's table.
     */
    private Integer ccsid = 819;
    private String channel = null;
    private String connectOptions;
    private String hostname = null;
    private String password = null;
    private Integer port = null;
    private String userId = null;
    /**
     * Defaults to false rather than null, so the proxy always gets this entry unless it is set to
     * null.
     */
    private Boolean useMqcspAuthentication = false;
    private Integer waitInterval = 60_000;
    /**
     * 获取句柄失败后重连等待时间
     */
    private Integer retryInterval = 60_000;
    /**
     * 获取句柄失败后重连次数
     */
    private Integer retryTimeMax = 5;
    private String ccdt = null;
    /**
     * Either "classpath:" followed by a resource path, or a plain path that is tried first as a
     * classpath resource and then as a file.
     */
    private String propPath = null;
    private String sslCipherSuite = null;
    private String sslPeerName = null;
    /**
     * This field and the store settings below go to javax.net.ssl system properties, not into the
     * proxy's table.
     */
    private String keyStoreFile = null;
    private String keyStoreType = null;
    private String keyStorePassword = null;
    private String transport = null;
    private String trustStore = null;
    private String trustStoreType = null;
    private String trustStoreProvider = null;
    private String trustStorePasswd = null;
    /**
     * A string, not a Boolean, because it is written directly as a system property; with the
     * "false" default that property is set on every getCommMqQmgr call.
     */
    private String useIBMCipherMappings = "false";
    private MqIsNeedReconnect mqIsNeedReconnect;



    public String getQueueManagerName() {
        return queueManagerName;
    }

    public void setQueueManagerName(String queueManagerName) {
        this.queueManagerName = queueManagerName;
    }

    public Integer getCcsid() {
        return ccsid;
    }

    public void setCcsid(Integer ccsid) {
        this.ccsid = ccsid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getConnectOptions() {
        return connectOptions;
    }

    public void setConnectOptions(String connectOptions) {
        this.connectOptions = connectOptions;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }



    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getUseMqcspAuthentication() {
        return useMqcspAuthentication;
    }

    public void setUseMqcspAuthentication(Boolean useMqcspAuthentication) {
        this.useMqcspAuthentication = useMqcspAuthentication;
    }

    public Integer getWaitInterval() {
        return waitInterval;
    }

    public void setWaitInterval(Integer waitInterval) {
        this.waitInterval = waitInterval;
    }

    public Integer getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(Integer retryInterval) {
        this.retryInterval = retryInterval;
    }

    public Integer getRetryTimeMax() {
        return retryTimeMax;
    }

    public void setRetryTimeMax(Integer retryTimeMax) {
        this.retryTimeMax = retryTimeMax;
    }

    public String getCcdt() {
        return ccdt;
    }

    public void setCcdt(String ccdt) {
        this.ccdt = ccdt;
    }

    public String getPropPath() {
        return propPath;
    }

    public void setPropPath(String propPath) {
        this.propPath = propPath;
    }

    public String getSslCipherSuite() {
        return sslCipherSuite;
    }

    public void setSslCipherSuite(String sslCipherSuite) {
        this.sslCipherSuite = sslCipherSuite;
    }

    public String getSslPeerName() {
        return sslPeerName;
    }

    public void setSslPeerName(String sslPeerName) {
        this.sslPeerName = sslPeerName;
    }

    public String getKeyStoreFile() {
        return keyStoreFile;
    }

    public void setKeyStoreFile(String keyStoreFile) {
        this.keyStoreFile = keyStoreFile;
    }

    public String getKeyStoreType() {
        return keyStoreType;
    }

    public void setKeyStoreType(String keyStoreType) {
        this.keyStoreType = keyStoreType;
    }

    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    public void setKeyStorePassword(String keyStorePassword) {
        this.keyStorePassword = keyStorePassword;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public String getTrustStore() {
        return trustStore;
    }

    public void setTrustStore(String trustStore) {
        this.trustStore = trustStore;
    }

    public String getTrustStoreType() {
        return trustStoreType;
    }

    public void setTrustStoreType(String trustStoreType) {
        this.trustStoreType = trustStoreType;
    }

    public String getTrustStoreProvider() {
        return trustStoreProvider;
    }

    public void setTrustStoreProvider(String trustStoreProvider) {
        this.trustStoreProvider = trustStoreProvider;
    }

    public String getTrustStorePasswd() {
        return trustStorePasswd;
    }

    public void setTrustStorePasswd(String trustStorePasswd) {
        this.trustStorePasswd = trustStorePasswd;
    }

    public String getUseIBMCipherMappings() {
        return useIBMCipherMappings;
    }

    public void setUseIBMCipherMappings(String useIBMCipherMappings) {
        this.useIBMCipherMappings = useIBMCipherMappings;
    }

    public MqIsNeedReconnect getMqIsNeedReconnect() {
        return mqIsNeedReconnect;
    }

    public void setMqIsNeedReconnect(MqIsNeedReconnect mqIsNeedReconnect) {
        this.mqIsNeedReconnect = mqIsNeedReconnect;
    }

    public MQQueueManager getMQQueueManager() throws MQException {
        return getCommMqQmgr().getMQQueueManager();
    }
    /**
     * Returns an unconnected proxy; the connection opens on that proxy's first getMQQueueManager
     * call.
     */
    public CommMqQmgr getCommMqQmgr(){
        CommMqQmgr mqClient = new CommMqQmgr();
        mqClient.setQueueManagerName(queueManagerName);
        mqClient.setUseMqcspAuthentication(useMqcspAuthentication);
        mqClient.setUserId(userId);
        mqClient.setCcsid(ccsid);

        mqClient.setPort(port);
        mqClient.setChannel(channel);
        mqClient.setPassword(password);
        mqClient.setHostname(hostname);
        mqClient.setConnectOptions(connectOptions);
        mqClient.setCcdt(ccdt);
        mqClient.setSslCipherSuite(sslCipherSuite);
        mqClient.setSslPeerName(sslPeerName);
        mqClient.setTransport(transport);

        // The file is read after the setters, so a file key such as "hostname" replaces the field
        // value. Any failure is wrapped in RuntimeException and no proxy is returned. A missing
        // classpath resource gives a null stream, which load rejects, so it also ends up here.
        if (null != propPath) {
            try {
                Properties properties = new Properties();
                try (InputStream inputStream = getInputStream()) {
                    properties.load(inputStream);
                }
                // Values go in as Strings, even for keys that the typed setters store as Integer
                // or Boolean; stringPropertyNames lists only String keys and values.
                for(String name : properties.stringPropertyNames()){
                    mqClient.setProperties(name,properties.get(name));
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // Set after the proxy was constructed, so they are not in its copied table. They are
        // process-wide and stay set for all later connections, including ones built by other
        // factories.
        if(null != keyStoreFile){
            System.setProperty("javax.net.ssl.keyStore", keyStoreFile);
        }
        if(null != keyStoreType){
            System.setProperty("javax.net.ssl.keyStoreType", keyStoreType);
        }
        if(null != keyStorePassword){
            System.setProperty("javax.net.ssl.keyStorePassword", keyStorePassword);
        }
        if(null != trustStore){
            System.setProperty("javax.net.ssl.trustStore", trustStore);
        }
        if(null != trustStoreType){
            System.setProperty("javax.net.ssl.trustStoreType",  trustStoreType);
        }
        if(null != trustStoreProvider){
            System.setProperty("javax.net.ssl.trustStoreProvider",  trustStoreProvider);
        }
        if(null != trustStorePasswd){
            System.setProperty("javax.net.ssl.trustStorePassword",  trustStorePasswd);
        }

        // True unless the setter was given null, because the field defaults to "false".
        if (null != useIBMCipherMappings) {
            System.setProperty("com.ibm.mq.cfg.useIBMCipherMappings", useIBMCipherMappings);
        }

        return mqClient;
    }



    /**
     * Example: "classpath:mq.properties" is looked up only on the classpath as "mq.properties" and
     * may give null. "conf/mq.properties" is tried as a resource, then as a file relative to the
     * working directory, and FileNotFoundException is thrown if neither exists.
     */
    private InputStream getInputStream() throws FileNotFoundException {
        if(propPath.startsWith("classpath:")){
            String path = propPath.substring("classpath:".length());
            return this.getClass().getClassLoader().getResourceAsStream(path);
        }
        InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propPath);
        if(null == inputStream){
            inputStream = new FileInputStream(new File(propPath));
        }
        return inputStream;
    }

    @Override
    public String toString() {
        // The three passwords print as "******" when set and as empty when null; every other field
        // is printed as it is, with null shown as "null".
        return "CommMqQmgrFactory{" +
                "queueManagerName='" + queueManagerName + '\'' +
                ", ccsid=" + ccsid +
                ", channel='" + channel + '\'' +
                ", connectOptions='" + connectOptions + '\'' +
                ", hostname='" + hostname + '\'' +
                ", password='" + ((null != password) ? "******" : "") + '\'' +
                ", port=" + port +
                ", userId='" + userId + '\'' +
                ", useMqcspAuthentication=" + useMqcspAuthentication +
                ", waitInterval=" + waitInterval +
                ", ccdt='" + ccdt + '\'' +
                ", propPath='" + propPath + '\'' +
                ", sslCipherSuite='" + sslCipherSuite + '\'' +
                ", sslPeerName='" + sslPeerName + '\'' +
                ", keyStoreFile='" + keyStoreFile + '\'' +
                ", keyStoreType='" + keyStoreType + '\'' +
                ", keyStorePassword='" + ((null != keyStorePassword) ? "******" : "") + '\'' +
                ", transport='" + transport + '\'' +
                ", trustStore='" + trustStore + '\'' +
                ", trustStoreType='" + trustStoreType + '\'' +
                ", trustStoreProvider='" + trustStoreProvider + '\'' +
                ", trustStorePasswd='" + ((null != trustStorePasswd) ? "******" : "") + '\'' +
                ", useIBMCipherMappings='" + useIBMCipherMappings + '\'' +
                '}';
    }
}
