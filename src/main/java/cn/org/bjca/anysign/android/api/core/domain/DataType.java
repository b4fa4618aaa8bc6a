/*
 * Formats for attached data. Each constant carries the name written into the message, e.g.
 * IMAGE_PNG gives "image/png"; all audio and video formats use the media/ prefix.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 数据格式，mime 为报文中的格式名
 */
public enum DataType {
    IMAGE_PNG("image/png"), IMAGE_GIF("image/gif"), IMAGE_JPEG("image/jpeg"),
    MEDIA_AU("media/au"), MEDIA_AIFF("media/aiff"), MEDIA_WAVE("media/wave"), MEDIA_MIDI("media/midi"),
    MEDIA_MP4("media/mp4"), MEDIA_M4V("media/m4v"), MEDIA_3G2("media/3g2"), MEDIA_3GP("media/3gp"),
    MEDIA_3GP2("media/3gp2"), MEDIA_3GPP("media/3gpp");

    public final String mime;

    DataType(String mime) {
        this.mime = mime;
    }
}
