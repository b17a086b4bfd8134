/*
 * Connection states for an account connector, with codes 0 to 3 in declaration order.
 */
package com.bellalor.volume.enums;

public enum AccountConnectorState {
    IDLE(0),
    CONNECTING(1),
    CONNECTED(2),
    DISCONNECTED(3);

    /**
     * The 0 initializer is overwritten by the constructor for every constant.
     */
    private int _state = 0;

    private AccountConnectorState(int state){
        _state = state;
    }

    public int getState(){
        return _state;
    }

}
