/*
 * Turns an id and a slot index into a name of the form id_index, for slots 0 through 8.
 */
package com.garviro.cyvod.net.utils;

public class NineUtils {

    /**
     * For (12, 4) the result is "12_4"; any position outside 0..8 keeps the preset suffix, so (12,
     * 9) or (12, -1) gives "12_0".
     */
    public static String getNameByPosition(int positionId,int position){
        String name = positionId + "_0";
        switch (position){
            case 0:
                name = positionId + "_0";
                break;
            case 1:
                name = positionId + "_1";
                break;
            case 2:
                name = positionId + "_2";
                break;
            case 3:
                name = positionId + "_3";
                break;
            case 4:
                name = positionId + "_4";
                break;
            case 5:
                name = positionId + "_5";
                break;
            case 6:
                name = positionId + "_6";
                break;
            case 7:
                name = positionId + "_7";
                break;
            case 8:
                name = positionId + "_8";
                break;
        }

        return name;
    }
}
