/*
 * An empty serializable base type with a fixed serialization version.
 */
package io.minofen.tech.rnbaselib.jsonbean;

import java.io.Serializable;

public class DataBaseItem implements Serializable {
    private static final long serialVersionUID = 1L;

}
