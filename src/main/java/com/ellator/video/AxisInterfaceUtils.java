/*
 * Builds palette update commands and checks a parsed CGI reply for the white-hot palette.
 */
package com.ellator.video;

import java.util.Map;

public class AxisInterfaceUtils {
    /**
     * Always targets image source I1; the command constants end in "&camera=", so the caller
     * appends the channel number, e.g. WHITE_HOT_COMMAND + 2.
     */
    private static final String PALETTE_COMMAND ="param.cgi?action=update&Image.I1.Appearance.Palette=";

    public static final String WHITE_HOT = "White-hot";
    private static final String BLACK_HOT = "Black-hot";

    public static final String WHITE_HOT_COMMAND =PALETTE_COMMAND + WHITE_HOT
            +"&camera=";
    public static final String BLACK_HOT_COMMAND =PALETTE_COMMAND + BLACK_HOT
            +"&camera=";

    /**
     * Returns true at the first value containing Palette, value= and White-hot, all
     * case-sensitive. Keys are not examined, and null or empty maps give false.
     */
    public static boolean isWhiteHot(Map<String, String> responseMap){

        if ((responseMap == null)||(responseMap.isEmpty()))
            return false;
        for(Map.Entry<String, String> entry : responseMap.entrySet()){
            if (entry == null){
                continue;
            }
            if ((entry.getValue() == null)||(entry.getKey() == null)) continue;
            String key = entry.getKey();
            String value = entry.getValue();

          if (value.contains("Palette")) {
                if (value.contains("value=")) {
                     if(value.contains("White-hot")) {
                        return true;
                    }
                }
            }
        }
        return  false;
    }

}
