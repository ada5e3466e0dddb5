// Stand-in for the maker's packing of configuration files and server answers: its format and key cannot be had, so nothing unpacks.
package com.yl.pack;

public class YLPacker {

    /** Always null: no packed text is accepted, so the licence check stays in force. */
    public static String unpack(String packed) {
        return null;
    }
}
