/*
 * Names for the menu markup (a "menus" root tag, "menu" item tags and their attributes) and the
 * separators, flag letters and field positions for two pipe-delimited strings: an update record
 * and a url with a type prefix.
 */
package com.lanvelix.cbframework.common.menu;

public interface CBMenuConst {

    public static final String TAG_MENU                       = "menu";

    public static final String TAG_MENUROOT                   = "menus";

    public static final String ATTR_ID                        = "id";

    public static final String ATTR_VERSION                   = "version";

    public static final String ATTR_MINVER                    = "minver";

    public static final String ATTR_LASTUPDATE                = "lastUpdate";

    public static final String ATTR_PUBLIC                    = "public";

    public static final String ATTR_URL                       = "url";

    public static final String ATTR_TITLE                     = "title";

    public static final String ATTR_REF                       = "ref";

    public static final String ATTR_ICON                      = "icon";

    public static final String ATTR_TIP                       = "tip";

    public static final String ATTR_DISABLE                   = "disable";

    public static final String ATTR_DISABLEMSG                = "disableMsg";

    public static final String ATTR_VISIT                     = "visit";

    public static final String ATTR_UPDATE                    = "update";

    public static final String ATTR_UPDATECOUNT               = "updateCount";

    /**
     * Use this literal "|" when joining the fields of an update record.
     */
    public static final String SEPARATOR_UPDATE               = "|";

    /**
     * The escaped form is for String.split, which takes a regex; a bare "|" would match the empty
     * string and split between every character.
     */
    public static final String SEPARATOR_UPDATE_PATTERN       = "\\|";

    public static final String FLAG_UPDATETYPE_INSTALL        = "i";

    public static final String FLAG_UPDATETYPE_UPDATE         = "u";

    public static final String FLAG_UPDATETYPE_BROKEN         = "b";

    public static final String FLAG_UPDATESTATE_REQUIRED      = "r";

    /**
     * This is the same letter as FLAG_UPDATETYPE_INSTALL, so a flag can only be read correctly by
     * its field position, type at INDEX_UPDATE_TYPE and state at INDEX_UPDATE_STATE.
     */
    public static final String FLAG_UPDATESTATE_DOING         = "i";

    public static final String FLAG_UPDATESTATE_DONE          = "d";

    public static final String FLAG_UPDATESTATE_FAILED        = "f";

    /**
     * An update record splits into exactly this many fields. For example, "u|r|text|x" gives type
     * "u" at 0, state "r" at 1, message "text" at 2 and progress "x" at 3.
     */
    public static final int INDEXCOUNT_UPDATE                 = 4;

    public static final int INDEX_UPDATE_TYPE                 = 0;

    public static final int INDEX_UPDATE_STATE                = 1;

    public static final int INDEX_UPDATE_MESSAGE              = 2;

    public static final int INDEX_UPDATE_PROGRESS             = 3;

    public static final String URL_PREFIX_SEPARATOR           = "|";

    /**
     * Escaped for the same regex reason as SEPARATOR_UPDATE_PATTERN; the text before the first
     * separator is one of the four prefixes below.
     */
    public static final String URL_PREFIX_SEPARATOR_PATTERN   = "\\|";

    public static final String URL_PREFIX_NATIVE              = "native";

    public static final String URL_PREFIX_HTML                = "html";

    public static final String URL_PREFIX_APP                 = "app";

    public static final String URL_PREFIX_WEB                 = "web";

}
