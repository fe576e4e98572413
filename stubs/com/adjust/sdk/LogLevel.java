// Stand-in for the Adjust SDK (not part of this project): keeps and logs what it is given; events sent before
// onCreate are dropped, as the SDK drops them.
package com.adjust.sdk;

public enum LogLevel { WARN }
