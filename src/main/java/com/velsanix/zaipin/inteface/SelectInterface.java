/*
 * A selection callback that carries the int index of the picked entry plus a String tag.
 */
package com.velsanix.zaipin.inteface;

public interface SelectInterface {

    /**
     *
     * @param index 选中的索引
     */
    void select(int index, String tag);
    
}
