package org.eclipse.paho.client.mqttv3;

import org.eclipse.paho.client.mqttv3.internal.wire.MqttPingReq;

/**
 * The app's MQTT client: a blocking MqttClient that can also send a keep-alive ping on demand
 * (it sits in Paho's package to reach the client's communication layer).
 */
public class MqttClient2 extends MqttClient {

    public MqttClient2(String serverURI, String clientId, MqttClientPersistence persistence) throws MqttException {
        super(serverURI, clientId, persistence);
    }

    /**
     * Sends a PINGREQ now, whatever the time since the last traffic.
     */
    public void pingreq() throws MqttException {
        // Checked first so a disconnected client fails with the usual reason code.
        if (!isConnected())
            throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        // Returns once the ping is queued; nothing here waits for the broker's answer.
        aClient.comms.sendNoWait(new MqttPingReq(), new MqttToken(getClientId()));
    }
}
