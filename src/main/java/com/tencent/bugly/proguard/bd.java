/*
 * Pairs a URL, passed on to the bb_2 constructor, with a JSON object kept in dk; dl starts as
 * null.
 */
package com.tencent.bugly.proguard;

import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class bd extends bb_2 {

  public JSONObject dk;
  public JSONObject dl = null;
  
  public bd(@NotNull URL url, JSONObject json) {
    super(url);
    this.dk = json;
  }

}
