package com.tencent.wetest;

/**
 * The automation agent that owns element queries and text tasks.
 */
class Robot {
}
