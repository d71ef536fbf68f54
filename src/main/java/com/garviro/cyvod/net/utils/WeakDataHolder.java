/*
 * Process-wide registry that maps string ids to objects through weak references, so a stored value
 * can still be garbage collected. Once that happens, a read returns null.
 */
package com.garviro.cyvod.net.utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WeakDataHolder {

    /**
     * volatile lets the double-checked lock below publish a fully constructed instance to other
     * threads.
     */
    private static volatile WeakDataHolder instence;

    private Map<String,WeakReference<Object>> map=new HashMap<>();

    public static WeakDataHolder getInstence(){
        if (instence==null){

            synchronized (WeakDataHolder.class){
                if (instence==null){

                    instence=new WeakDataHolder();
                }
            }
        }

        return  instence;
    }


    public synchronized void saveData(String id,Object object){
        // Saving under an existing id replaces the earlier reference.
        map.put(id,new WeakReference<Object>(object));
    }

    public synchronized Object getData(String id){

        WeakReference<Object> ref=map.get(id);

        return ref.get();
    }
}
