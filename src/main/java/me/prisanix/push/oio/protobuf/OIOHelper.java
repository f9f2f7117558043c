/*
 * Declares a no-argument connect method whose empty body opens no connection and keeps no state.
 */
package me.prisanix.push.oio.protobuf;

public class OIOHelper {

    public void connect() {

    }
}
