/*
 * A serializable command holding one id string, returned by getCmdID.
 */
package io.minofen.tech.rnbaselib.reactnative.commands;

import java.io.Serializable;

public class ReactCommandBase implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    public String getCmdID(){
        return id;
    }
}
