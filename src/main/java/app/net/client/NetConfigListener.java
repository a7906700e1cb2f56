/*
 * Declares a receiver for NetParams together with an integer code getter.
 */
package app.net.client;

import app.net.client.log.NetParams;

public interface NetConfigListener {

    void setParams(NetParams params);

    int getCode();

}
