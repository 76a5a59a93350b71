package com.talvirio.kaikaitravel.utils;

import com.talvirio.kaikaitravel.bo.Entity;

/**
 * Hands an entity chosen on one screen back to the screen that asked for it. One listener at a
 * time: the screen that registers last gets the next change.
 */
public class EntityChangeNotifier {
    private static EntityChangeNotifier instance;
    private OnEntityChangedListener listener;

    public interface OnEntityChangedListener {
        void onEntityChanged(Entity entity, boolean isAddition);
    }

    public static synchronized EntityChangeNotifier getInstance() {
        if (instance == null) {
            instance = new EntityChangeNotifier();
        }
        return instance;
    }

    public void registerListener(OnEntityChangedListener listener) {
        // Replaces any earlier listener, which then never hears a change.
        this.listener = listener;
    }

    /** Delivers the change once, then forgets the listener. */
    public void notifyListener(Entity entity, boolean isAddition) {
        OnEntityChangedListener current = listener;
        // Cleared before the call, so a listener that registers again from its callback stays
        // registered for the next change. A second notify without a new registration does nothing.
        listener = null;
        if (current != null) {
            current.onEntityChanged(entity, isAddition);
        }
    }
}
