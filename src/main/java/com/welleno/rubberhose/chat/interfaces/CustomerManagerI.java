package com.welleno.rubberhose.chat.interfaces;

public interface CustomerManagerI
{
    /**
     * Determine whether a group can be expanded and contracted
     */
    boolean isExpanable(int groupPostion);
}
