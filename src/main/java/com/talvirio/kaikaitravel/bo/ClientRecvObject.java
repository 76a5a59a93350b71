package com.talvirio.kaikaitravel.bo;

/**
 * Result of parsing one server answer: whether it succeeded, its code, its message and the
 * parsed data (an Entity or a List of Entity). The shared constants stand for the client-side
 * failures, with the codes NetErrorHandler knows.
 */
public class ClientRecvObject {
    /**
     * Shared failure results: success is false, message and data are null, and only the error code
     * tells them apart.
     */
    public static final ClientRecvObject clientRecvObjectConnectError = new ClientRecvObject(false, 10000);
    public static final ClientRecvObject clientRecvObjectDataParseError = new ClientRecvObject(false, 10002);
    public static final ClientRecvObject clientRecvObjectDataNoEnough = new ClientRecvObject(false, 10003);

    private boolean success;
    private int errorCode;
    private String message;
    private Object clientData;

    /**
     * Sets only the outcome and the code. message and clientData stay null until their setters
     * run.
     */
    public ClientRecvObject(boolean success, int errorCode) {
        this.success = success;
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getClientData() {
        return clientData;
    }

    public void setClientData(Object clientData) {
        this.clientData = clientData;
    }
}
