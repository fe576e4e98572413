/*
 * Describes a UI element search by contained text, class type and index, bound to its owning
 * Robot; the defaults are empty strings and index 0.
 */
package com.tencent.wetest;

class ElementQuery {
    ElementQuery(Robot robot){
        owner = robot;
        containText = "";
        classType = "";
        index = 0;
    }
    @Override
    public String toString(){
        return "containtext: "+containText+" classType: "+classType+" index: "+index;
    }
    public String containText;
    public String classType;
    public int index;
    final Robot owner;
}
