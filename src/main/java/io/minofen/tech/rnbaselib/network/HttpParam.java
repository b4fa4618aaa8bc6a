package io.minofen.tech.rnbaselib.network;

/**
 * A request parameter or header. Type 1 is a field; type 3 makes the value the whole body.
 */
public class HttpParam {
    public static final int TYPE_FIELD = 1;
    public static final int TYPE_BODY = 3;

    private final String name;
    private final String value;
    private final int type;

    public HttpParam(String name, String value) {
        this(name, value, TYPE_FIELD);
    }

    public HttpParam(String name, String value, int type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
