/*
 * Holds one lazily opened MQ queue manager connection, built from a property table that the
 * setters fill. The constructor seeds the table with the JVM system properties as they are at that
 * moment. Each setter then writes one key and skips a null argument, so null leaves any earlier
 * value in place. getMQQueueManager connects on first use and returns that same connection until
 * destroy clears it. Both methods synchronize on one lock, so a connect and a destroy never
 * interleave. Settings changed after the first connect only take effect after destroy.
 */
package com.melvavio.comm.mq;

import com.melvavio.service.error.ServiceError;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;

import java.security.KeyStore;
import java.util.Collection;
import java.util.Hashtable;

/**
 * 是 MQQueueManager 的代理类
 **/
public class CommMqQmgr {
    /**
     * The shared connection; null means not connected. Read and written only while holding lock.
     */
    private MQQueueManager mqQueueManager;
    private final Object lock = new Object();
    /**
     * Handed as-is to the MQQueueManager constructor; a later put under the same key replaces the
     * earlier value, including one copied from the system properties.
     */
    private Hashtable<String,Object> properties = new Hashtable<>();
    private String queueManagerName;

    private Collection<KeyStore> crls = null;

    public CommMqQmgr(){
        // This is a snapshot: system properties set after construction are not copied into the
        // table.
        for(Object key : System.getProperties().keySet()) {
            properties.put(key.toString(), System.getProperty((String) key));
        }
    }

    public String getQueueManagerName() {
        return queueManagerName;
    }

    public void setQueueManagerName(String queueManagerName) {
        this.queueManagerName = queueManagerName;
    }


    public void setCcsid(Integer ccsid) {
        if(null != ccsid) {
            properties.put("CCSID", ccsid);
        }
    }

    public void setChannel(String channel) {
        if(null != channel) {
            properties.put("channel", channel);
        }
    }
    public void setConnectOptions(String connectOptions) {
        if(null != connectOptions) {
            properties.put("connectOptions", connectOptions);
        }
    }

    public void setHostname(String hostname) {
        if(null != hostname) {
            properties.put("hostname", hostname);
        }
    }



    public void setPassword(String password) {
        if(null !=password) {
            properties.put("password", password);
        }
    }
    public void setPort(Integer port) {
        if(null != port) {
            properties.put("port", port);
        }
    }

    public void setUserId(String userId) {
        if(null != userId) {
            properties.put("userID", userId);
        }
    }


    public void setUseMqcspAuthentication(Boolean useMqcspAuthentication) {
        if(null != useMqcspAuthentication) {
            properties.put("Use MQCSP authentication",useMqcspAuthentication);
        }
    }

    public void setCcdt(String ccdt) {
        if(null != ccdt) {
            properties.put("CCDT URL", ccdt);
        }
    }

    public void setSslCipherSuite(String sslCipherSuite) {
        if(null != sslCipherSuite) {
            properties.put("SSL Cipher Suite", sslCipherSuite);
        }
    }

    public void setSslPeerName(String sslPeerName) {
        if(null != sslPeerName) {
            properties.put("SSL Peer Name", sslPeerName);
        }
    }
    /**
     * Only the exact, case-sensitive values "client" and "bindings" are mapped; any other value
     * leaves the transport entry unchanged.
     */
    public void setTransport(String transport) {
        if(null != transport) {
            if(transport.equals("client")){
                properties.put("transport", "MQSeries Client");
            }else if(transport.equals("bindings")){
                properties.put("transport", "MQSeries Bindings");
            }
        }
    }

    /**
     * Unlike the typed setters there is no null check here, and Hashtable throws
     * NullPointerException for a null key or value.
     */
    public void setProperties(String key ,Object value) {
        properties.put(key,value);
    }

    /**
     * Close comes before disconnect. If either throws, the error is handled; the field is cleared
     * either way, so the next getMQQueueManager connects again.
     */
    public void destroy() {
        // Shares its lock with getMQQueueManager, so a connection being opened is never closed
        // halfway.
        synchronized (lock) {
            try {
                if (null != mqQueueManager) {

                    mqQueueManager.close();
                    mqQueueManager.disconnect();
                }
            }catch (MQException e){
                ServiceError.get().handle(e);
            }finally {
                mqQueueManager = null;
            }
        }
    }

    public MQQueueManager getMQQueueManager() throws MQException {
        synchronized (lock){
            // If the constructor throws MQException the field stays null, so the next call tries
            // to connect again.
            if(null == mqQueueManager) {
                mqQueueManager = new MQQueueManager(queueManagerName, properties);
            }
            return mqQueueManager;
        }
    }
}
