/*
 * Maps the one-byte operation codes of the client protocol to named commands, each optionally
 * paired with a filter string taken from MobyKBroadcastReceiver. getOpCode turns an incoming byte
 * into a command, and getFilter then gives the paired string, which is null for commands declared
 * without one.
 */
package com.zenravel.client.android.mobyk.enums;

import com.zenravel.client.android.mobyk.broadcast.MobyKBroadcastReceiver;

public enum AppCommand {

    /**
     * Codes are written in hex; each constant's second argument is its filter, null where no
     * MobyKBroadcastReceiver constant is attached.
     */
    VERSION(0x01, null), COUNT_USERS(0x02, null), EXIT_ROOM(0x03, null), PING(0x04, null), PROTOCOLE_VERSION(0x05, null), IS_IN_APPLICATION(0x0A, null), JOIN_CLIENT_APPLICATION(0x0C, MobyKBroadcastReceiver.JOIN_APPLICATION), USER_APPLICATIONS(0x15, MobyKBroadcastReceiver.USER_APPLICATIONS),

    FONT_LIST(0x1B, null), COUNT(0x1D, null), APPLICATION_TEMPLATE(0x1E, MobyKBroadcastReceiver.APPLICATION_TEMPLATE),

    APPLICATION_METAS(0x21, null), APPLICATION_MOBYT_FAMILY(0x23, null), SKIN_LIBRARY(0x24, null), APPLICATION_INFO(0x28, null), MOBYT_FAMILY(0x2A, null), SKIN(0x2D, MobyKBroadcastReceiver.SKIN), USER_NO_AUTHORIZED(0x4C, null), PARSING_ERROR(0x4D, null), REQUEST_ERROR(0x4E, null), RESPONSE_ERROR(0x4F, null), USER_ALREADY_IN_APPLICATION(0x50, null), CREATE_APPLICATION_ERROR(0x51, null), NO_APPLICATION_AVAILABLE(0x52, null), NO_APP_BUILDER_AVAILABLE(0x53, null), CREATE_BYTE_BUFFER_ERROR(0x58, null), JSON_ERROR(0x59, null), SQL_ERROR(0x5A, null),

    NO_APPLICATION_METAS(0x62, null), MOBYT_FAMILY_ERROR(0x68, null), SKIN_ERROR(0x71, null),

    SKIN_EOF(0x74, null), APPLICATION_METAS_EOF(0x75, null), APPLICATION_MOBYT_FAMILY_EOF(0x77, null), SKIN_LIBRARY_EOF(0x78, null), FONT_ERROR(0x80, null), SKIN_LIBRARY_ERROR(0x8A, null), APPLICATION_TEMPLATE_EMPTY(0x8F, null),

    USER_APPLICATIONS_EOF(0x92, null), SCREEN_RESOLUTIONS_ERROR(0x97, null), SCREEN_RESOLUTIONS_EOF(0x98, null), COUNT_ERROR(0x9E, null),

    APPLICATION_INFO_ERROR(0xA3, null), FONT_LIST_ERROR(0xA5, null), FONT_LIST_EOF(0xA6, null), APPLICATION_STRUCTURE_ERROR(0xA7, null), FONT(0xB3, null),

    SKIN_CHUNK(0xB5, null), FONT_CHUNK(0xB9, null), SCREEN_RESOLUTIONS(0xD2, null),

    ROOT_VIEW(0xDA, MobyKBroadcastReceiver.ROOT_VIEW), VIEW(0xDB, MobyKBroadcastReceiver.VIEW),

    VIEW_ERROR(0xE7, null), ROOT_VIEW_ERROR(0xE9, null),

    TEST(0xF0, null), EXIT(0x1F4, null), MODULE_FOOTER_FACADE(0x258, MobyKBroadcastReceiver.MODULE_FOOTER_FACADE), MODULE_FACADE(0x259, MobyKBroadcastReceiver.MODULE_FACADE), MODULE_HEADER_FACADE(0x25A, MobyKBroadcastReceiver.MODULE_HEADER_FACADE), MODULE_BODY_FACADE(0x25B, MobyKBroadcastReceiver.MODULE_BODY_FACADE), MOBYT_LIST_FACADE(0x25C, MobyKBroadcastReceiver.MOBYT_LIST_FACADE), MOBYT_LIST_FACADE_ERROR(0x25D, MobyKBroadcastReceiver.MOBYT_LIST_FACADE_ERROR), BROADCAST(0x25E, null), LOGIN_FAILED(0x25F, MobyKBroadcastReceiver.LOGIN_FAILED), CLEAR_WAITING_REQUEST(0x260, null), MODULE_SUBHEADER_FACADE(0x261, MobyKBroadcastReceiver.MODULE_SUBHEADER_FACADE), MODULE_EMPTY_FACADE(0x262, MobyKBroadcastReceiver.MODULE_EMPTY_FACADE), REFERENTIEL_LIST_FACADE(0x263, MobyKBroadcastReceiver.REFERENTIEL_LIST_FACADE), EXECUTE_POST_ACTION(0x264, MobyKBroadcastReceiver.EXECUTE_POST_ACTION), LOAD_MEDIA_PICKER(0x265, MobyKBroadcastReceiver.LOAD_MEDIA_PICKER), SEND_MESSAGE(0x266, MobyKBroadcastReceiver.SEND_MESSAGE);

    private final int value;

    /**
     * Set only by the constructor and may be null.
     */
    private String filter;

    /**
     * Codes need to be distinct, because getOpCode returns the first constant in declaration order
     * whose code matches.
     */
    private AppCommand(int value, String filter) {
        this.value = value;
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }

    /**
     * Returns the numeric code that getOpCode compares against the masked byte.
     */
    public int getValue() {
        return value;
    }

    /**
     * Returns null when no constant matches. A null argument fails with a NullPointerException
     * when it is unboxed for the mask.
     */
    public static AppCommand getOpCode(Byte op) {
        // The mask maps the signed byte into 0..255, so byte -38 (0xDA) becomes 218 and matches
        // ROOT_VIEW; without it, any byte above 0x7F would widen to a negative int and match
        // nothing.
        int values = op & 0xFF;
        for (AppCommand app : AppCommand.values()) {
            if (app.getValue() == values)
                return app;
        }
        return null;
    }

}
