package stubs;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.Properties;

/**
 * Starts every stand-in of stubs/ on free local ports and points the app at them through the
 * system properties labs.api, labs.feed (the Discover feed URL), labs.search (the search host),
 * labs.mqtt and labs.su: the back end ({@link Backend}), the search service
 * ({@link SearchService}, its key store made with keytool and trusted via
 * javax.net.ssl.trustStore), the Moquette MQTT broker in process, and the root shell stubs/su
 * (copied beside a fresh folder that plays the device's /, with XposedBridge.jar seeded).
 * Run from the project folder (stubs/seed.json and stubs/su are read from there).
 */
public final class Stands {
    public static Backend backend;
    public static SearchService search;
    public static Server broker;
    /** The folder that plays the device's / for stubs/su. */
    public static File suRoot;

    private Stands() {
    }

    public static synchronized void start() throws Exception {
        if (backend != null) return;
        File dir = Files.createTempDirectory("labs-stands").toFile();
        File seed = new File("stubs/seed.json");
        char[] pass = "changeit".toCharArray();
        File keys = new File(dir, "search.p12"), trust = new File(dir, "trust.p12");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "search",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keys.getPath(),
                "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
        KeyStore ks = KeyStore.getInstance("PKCS12"), ts = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, pass);
        }
        ts.load(null, pass);
        ts.setCertificateEntry("search", ks.getCertificate("search"));
        try (OutputStream out = new FileOutputStream(trust)) {
            ts.store(out, pass);
        }
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        backend = new Backend(seed).start();
        search = new SearchService(backend.seed, keys, pass).start();

        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Properties mq = new Properties();
        mq.setProperty("host", "127.0.0.1");
        mq.setProperty("port", String.valueOf(port));
        mq.setProperty("websocket_port", "disabled");
        mq.setProperty("allow_anonymous", "true");
        mq.setProperty("persistence_enabled", "false");
        mq.setProperty("telemetry_enabled", "false");
        mq.setProperty("data_path", new File(dir, "mqtt").getPath());
        broker = new Server();
        broker.startServer(new MemoryConfig(mq));

        suRoot = new File(dir, "root");
        new File(suRoot, "system/framework").mkdirs();
        new File(suRoot, "system/framework/XposedBridge.jar").createNewFile();
        File su = new File(dir, "su");
        Files.copy(new File("stubs/su").toPath(), su.toPath(), StandardCopyOption.REPLACE_EXISTING);
        su.setExecutable(true);

        System.setProperty("labs.api", backend.url());
        System.setProperty("labs.feed", backend.url() + "/feed/?json=1&page=1");
        System.setProperty("labs.search", search.host());
        System.setProperty("labs.mqtt", "tcp://127.0.0.1:" + port);
        System.setProperty("labs.su", su.getPath());
    }

    public static synchronized void stop() {
        if (backend == null) return;
        backend.stop();
        search.stop();
        broker.stopServer();
        backend = null;
    }

    /** Publishes a message on the broker, as the store's push side does. */
    public static void publish(String topic, String payload) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false).qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build(), "stands");
    }

    /**
     * A test's own call: marks the item paid for the user, and tells each Bitcoin address issued
     * for it over MQTT (payments/{address}), as a paid-in-full payment would.
     */
    public static void markPaid(String username, String uuid) {
        for (String address : backend.markPaid(username, uuid))
            publish("payments/" + address, "{\"status\":\"paid_in_full\",\"uuid\":\"" + uuid + "\"}");
    }

    public static void main(String[] args) throws Exception {
        start();
        for (String k : new String[]{"labs.api", "labs.feed", "labs.search", "labs.mqtt", "labs.su"})
            System.out.println(k + "=" + System.getProperty(k));
        System.out.println("su root: " + suRoot);
        Thread.currentThread().join();
    }
}
