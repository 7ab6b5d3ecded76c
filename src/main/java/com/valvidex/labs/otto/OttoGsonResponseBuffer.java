/*
 * Subscribes to the bus between startSaving and stopAndProcess. stopAndProcess unregisters first,
 * so the messages it re-posts from messagesSaved are not caught again by this buffer, then clears
 * the list.
 */
package com.valvidex.labs.otto;

import com.valvidex.labs.BaseHandler;
import com.valvidex.labs.Hub;

import java.util.ArrayList;

public class OttoGsonResponseBuffer extends BaseHandler {
    private ArrayList messagesSaved;

    public OttoGsonResponseBuffer(){
        messagesSaved = new ArrayList();
    }

    public void startSaving(){
        Hub.getEventBus().register(this);
    }

    public void stopAndProcess() {
       safeUnregister();
        for (Object message : messagesSaved) {
            Hub.getEventBus().post(message);
        }
        messagesSaved.clear();
    }

    /**
     * Any exception from unregister, such as for an object that is not registered, is ignored.
     */
    private void safeUnregister(){
        try {
            Hub.getEventBus().unregister(this);
        }
        catch (Exception e){}

    }
}
