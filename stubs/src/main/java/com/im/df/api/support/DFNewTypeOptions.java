// Stand-in for the host application's API: the options of a new item.
package com.im.df.api.support;

public class DFNewTypeOptions {

    private String newDFItemName;

    public String getNewDFItemName() {
        return newDFItemName;
    }

    public void setNewDFItemName(String newDFItemName) {
        this.newDFItemName = newDFItemName;
    }
}
