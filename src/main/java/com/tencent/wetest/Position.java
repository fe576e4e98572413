/*
 * A mutable integer x/y pair. The no-argument constructor gives the origin (0, 0).
 */
package com.tencent.wetest;

public class Position {
    Position(){
        x = 0;
        y = 0;
    }
    Position(int x, int y){
        this.x = x;
        this.y = y;
    }
    public int x;
    public int y;
}
