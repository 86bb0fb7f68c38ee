/*
 * Lists the three choices for manual mask handling; each carries a display label that toString
 * returns and that get maps back to a constant.
 */
package com.torredor.config;

public enum PTZManualMaskType
{
    NONE("Clear Settings"),
    CURRENT("Keep Current Settings"),
    DEFAULT("Use Default Settings");

    private final String desc;
    PTZManualMaskType(String desc)
    {
        this.desc = desc;
    }


    @Override
    public String toString()
    {
        return desc;
    }


    /**
     * Matches on the trimmed label, not the constant name: get(" Keep Current Settings ") gives
     * CURRENT, while get("CURRENT") or unknown text gives NONE; a null argument throws
     * NullPointerException.
     */
    public static PTZManualMaskType get(String desc)
    {
        for(PTZManualMaskType mmt : PTZManualMaskType.values())
        {
            if(mmt.toString().trim().equals(desc.trim()))
            {
                return mmt;
            }
        }
        return NONE;
    }

}
