package com.talvirio.kaikaitravel.bo;

import java.io.Serializable;

/**
 * Base of every parsed server object. Serializable, so screens can hand entities on in intents.
 */
public class Entity implements Serializable {
    /**
     * Fixed for Entity only. Subclasses that declare none get a computed one.
     */
    private static final long serialVersionUID = 1L;

    public Entity() {
    }
}
