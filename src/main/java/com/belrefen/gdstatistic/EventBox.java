/*
 * Routes named events to listeners through one process-wide instance. Each event name maps to an
 * Event that stores listeners under random UUID keys. Each listener also has a flag that says
 * whether it survives a trigger. triggerEvent calls every listener with the params map and then
 * drops the ones registered without that flag. removeEvent and removeAllEvents remove events by
 * name.
 */
package com.belrefen.gdstatistic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 事件帐
 *
 */
public class EventBox {

    private static EventBox instance = null;
    /**
     * Holds one Event per name; an entry is created on the first addEventListener for that name.
     */
    private Map<String, Event> eventHolder = new HashMap<String, Event>();

    private EventBox() {

    }

    /**
     * The lazy creation is inside a lock on the class, so concurrent first calls still get a
     * single instance.
     */
    public static EventBox getInstance() {
        synchronized (EventBox.class) {
            if (instance == null) {
                instance = new EventBox();
            }
            return instance;
        }
    }

    /**
     * 监听一个事件
     *
     * @param eventName
     * @param listener
     * @param isHoldIn 是否持续监听
     * @return listener's ID
     */
    public String addEventListener(String eventName, EventListener listener, boolean isHoldIn) {
        Event evt = eventHolder.get(eventName);
        if (evt == null) {
            evt = new Event();
            eventHolder.put(eventName, evt);
        }
        // The returned UUID key is the only handle that removeEventListener accepts.
        String listenerKey = evt.addListener(listener, isHoldIn);
        return listenerKey;
    }


    /**
     * 监听一个事件
     *
     * @param eventName
     * @param listener
     * @return listener's ID
     */
    public String addEventListener(String eventName, EventListener listener) {
        // Defaults to a one-shot listener that is dropped after its first trigger.
        return addEventListener(eventName, listener, false);
    }

    public void removeEventListener(String eventName, String listenerKey) {
        Event evt = eventHolder.get(eventName);
        if (evt != null) {
            evt.removeListener(listenerKey);
        }
    }

    /**
     * 移除一个指定名字的事件
     *
     * @param eventName
     */
    public void removeEvent(String eventName) {
        // The Event is taken out of the map before its listener maps are cleared, so later
        // triggers for this name do nothing.
        Event evt = eventHolder.remove(eventName);
        if (evt != null) {
            evt.removeAllListner(false);
        }
    }

    /**
     * 移除所有已注册的事件
     */
    public void removeAllEvents() {
        // iterate over a copy of the keys, removeEvent modifies eventHolder
        for (String eventName : new ArrayList<String>(eventHolder.keySet())) {
            removeEvent(eventName);
        }
    }

    /**
     * Does nothing for a name with no registered listeners; params may be null.
     */
    public void triggerEvent(String eventName, Map<String, Object> params) {
        Event evt = eventHolder.get(eventName);
        if (evt != null) {
            evt.trigger(params);
        }
    }

    public void triggerEvent(String eventName) {
        triggerEvent(eventName, null);
    }

    private static String generateEventId() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * 事件
     *
     */
    public static class Event {

        /**
         * Both maps use the same UUID keys; the second stores the keep-after-trigger flag for each
         * listener.
         */
        private Map<String, EventListener> listenerHolder = new HashMap<String, EventListener>();
        private Map<String, Boolean> listenerStatusHolder = new HashMap<String, Boolean>();

        public String addListener(EventListener listener, boolean hold) {
            String eventId = EventBox.generateEventId();
            listenerHolder.put(eventId, listener);
            listenerStatusHolder.put(eventId, hold);
            return eventId;
        }

        public void removeListener(String listenerKey) {
            if (listenerKey == null || listenerKey.equals("")) {
                return;
            }
            listenerHolder.remove(listenerKey);
            listenerStatusHolder.remove(listenerKey);
        }

        /**
         * With enableTrim, the maps are replaced with empty ones; without it, they are set to
         * null.
         */
        public void removeAllListner(boolean enableTrim) {
            if (enableTrim) {
                listenerHolder = new HashMap<String, EventListener>();
                listenerStatusHolder = new HashMap<String, Boolean>();
            } else {
                listenerHolder = null;
                listenerStatusHolder = null;
            }

        }

        public void trigger(Map<String, Object> params) {
            // Declared outside the loop, so if the flag map is null, the value read for an earlier
            // listener is used again.
            Boolean isHold = false;
            java.util.List<String> removeList = new ArrayList<String>();
            for (Map.Entry<String, EventListener> entry : listenerHolder.entrySet()) {
                String key = entry.getKey();
                EventListener listener = entry.getValue();
                listener.onEventTriggered(params);
                if (listenerStatusHolder != null) {
                    isHold = listenerStatusHolder.get(key);
                }
                if (isHold == false) {
                    removeList.add(key);
                }
            }
            // Removals are made after the loop because removing from a HashMap while iterating its
            // entrySet throws ConcurrentModificationException. Example: with A kept and B
            // one-shot, both run and only A remains.
            for (String removeKey : removeList) {
                if (listenerHolder != null) {
                    listenerHolder.remove(removeKey);
                }
                if (listenerStatusHolder != null) {
                    listenerStatusHolder.remove(removeKey);
                }
            }

        }

    }

    /**
     * 事件监听器
     *
     */
    public interface EventListener {

        void onEventTriggered(Map<String, Object> params);

    }

}
