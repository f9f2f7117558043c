// STAND-IN: a stand-in for the app's push server (not the real one), for local runs and tests.
// It speaks what me.prisanix.push.netty.protobuf.NPHelper speaks: TLS on 127.0.0.1, frames of a
// varint32 length and a Common.CommonMessage; 10002 login with a Common.ClientInfo, 10001 ping with a
// Common.SimpleNTP, 30002 push with a CommonPushProtobuf.PushMessage. The API server hands it the
// demand and order messages through Pusher.
//
// Settings: the port (constructor; Main reads -Dpush.port, default 9999), the key store (a PKCS12
// file holding the key pair and the self-signed certificate of CN=127.0.0.1, IP 127.0.0.1:
// stubs/server/push-server.p12, password KEY_STORE_PASSWORD "push-server-pass"), and the app token
// and password it accepts (-Dpush.appToken, -Dpush.appPassword; defaults are the manifest's
// meta-data app_token and app_password). The app's assets/push.bks trusts that certificate.
package stubserver;

import com.google.protobuf.ByteString;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import me.prisanix.protocol.protobuf.Common;
import me.prisanix.protocol.protobuf.CommonPushProtobuf;

public class PushServer implements Pusher {

    public static final String KEY_STORE_PASSWORD = "push-server-pass";

    private static final int PING = 10001;
    private static final int LOGIN = 10002;
    private static final int PUSH = 30002;

    private final int port;
    private final File keyStoreFile;
    private final String keyStorePassword;
    private final String appToken = System.getProperty("push.appToken", "buyer_app_token");
    private final String appPassword = System.getProperty("push.appPassword", "buyer-push-password");

    private SSLServerSocket serverSocket;
    /** Logged-in connections by the buyer's accountToken. */
    private final Map<String, List<Connection>> held = new ConcurrentHashMap<>();
    private final Set<Connection> open = ConcurrentHashMap.newKeySet();

    /** port 0 takes a free port. */
    public PushServer(int port, File keyStoreFile, String keyStorePassword) {
        this.port = port;
        this.keyStoreFile = keyStoreFile;
        this.keyStorePassword = keyStorePassword;
    }

    public void start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, keyStorePassword.toCharArray());
        }
        // The JVM's first TLS provider: the JDK's, or Conscrypt when Robolectric has put it first
        // (the JDK's server side then fails to initialise).
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, keyStorePassword.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        serverSocket = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        // The client's Netty 5.0.0.Alpha2 SslHandler predates TLS 1.3 and at times fails to
        // decrypt the JDK's TLS 1.3 records (AEADBadTagException); TLS 1.2 works with it.
        serverSocket.setEnabledProtocols(new String[] {"TLSv1.2"});
        Thread acceptor = new Thread(this::accept, "push-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        System.out.println("push server on 127.0.0.1:" + getPort());
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        dropConnections();
    }

    /** Closes every client connection; the clients are expected to connect and log in again. */
    public void dropConnections() {
        held.clear();
        for (Connection c : open) {
            c.close();
        }
    }

    public boolean isLoggedIn(String accountToken) {
        List<Connection> list = held.get(accountToken);
        return list != null && !list.isEmpty();
    }

    @Override
    public void push(String accountToken, int type, String title, String content, String data) {
        List<Connection> list = held.get(accountToken);
        if (list == null) {
            return;
        }
        ByteString message = CommonPushProtobuf.PushMessage.newBuilder()
                .setTypeValue(type)
                .setTitle(title)
                .setContent(content)
                .setData(data)
                .build().toByteString();
        for (Connection c : list) {
            try {
                c.send(PUSH, message);
            } catch (IOException e) {
                c.close();
            }
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Connection c = new Connection(serverSocket.accept());
                Thread t = new Thread(c, "push-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class Connection implements Runnable {
        private final Socket socket;
        private String accountToken;

        Connection(Socket socket) {
            this.socket = socket;
            open.add(this);
        }

        @Override
        public void run() {
            try {
                InputStream in = socket.getInputStream();
                Common.CommonMessage msg;
                while ((msg = Common.CommonMessage.parseDelimitedFrom(in)) != null) {
                    long received = System.currentTimeMillis();
                    if (msg.getType() == LOGIN) {
                        Common.ClientInfo info = Common.ClientInfo.parseFrom(msg.getContent());
                        if (!appToken.equals(info.getAppToken()) || !appPassword.equals(info.getAppPassword())) {
                            System.out.println("push: login refused for app token " + info.getAppToken());
                            break;
                        }
                        accountToken = info.getToken();
                        held.computeIfAbsent(accountToken, k -> new CopyOnWriteArrayList<>()).add(this);
                        send(LOGIN, ByteString.EMPTY);
                    } else if (msg.getType() == PING) {
                        Common.SimpleNTP ntp = Common.SimpleNTP.parseFrom(msg.getContent());
                        send(PING, Common.SimpleNTP.newBuilder()
                                .setClientSentTimestamp(ntp.getClientSentTimestamp())
                                .setServerReceiveTimestamp(received)
                                .setServerSentTimestamp(System.currentTimeMillis())
                                .build().toByteString());
                    }
                }
            } catch (IOException e) {
                // the client went away or the connection was dropped
            } finally {
                close();
            }
        }

        synchronized void send(int type, ByteString content) throws IOException {
            OutputStream out = socket.getOutputStream();
            Common.CommonMessage.newBuilder().setType(type).setContent(content).build().writeDelimitedTo(out);
            out.flush();
        }

        void close() {
            open.remove(this);
            if (accountToken != null) {
                List<Connection> list = held.get(accountToken);
                if (list != null) {
                    list.remove(this);
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
