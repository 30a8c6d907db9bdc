/*
 * Gson model of the main config, kept as one JSON string through BaseConfig. fetch turns whatever
 * fetchString returns back into a new object. The @Expose marks matter only to a Gson built to
 * honor them; the plain new Gson() used here reads every field.
 */
package com.galvino.vpn.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The main config: the server list and its timestamp. Only the exposed fields go into the md5 sent
 * to the server; type only says where this copy came from.
 */
public class MainConfig extends BaseConfig {

    @Expose
    private long servers_timestamp;
    @Expose
    private List<ServerListBean> server_list;
    private String type;

    /** The copy stored by store(), or null when none is stored. */
    @Override
    public MainConfig fetch() {
        String value = fetchString();
        // Null and empty both mean nothing is stored; malformed JSON is not caught here and throws
        // from Gson.
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(value, MainConfig.class);
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * May be null when the JSON had no server_list.
     */
    public List<ServerListBean> getServer_list() {
        return server_list;
    }

    public void setServers_timestamp(long servers_timestamp) {
        this.servers_timestamp = servers_timestamp;
    }

    public static class ServerListBean {
        @Expose
        private String client_config1;
        /**
         * Read through getLocalPort, a name that differs from the JSON field.
         */
        @Expose
        private int local_port;

        public String getClient_config1() {
            return client_config1;
        }

        public void setClient_config1(String client_config1) {
            this.client_config1 = client_config1;
        }

        public int getLocalPort() {
            return local_port;
        }
    }
}
